/*
 * A plain holder of a coupon's image and description strings, each with a getter and setter.
 */
package com.selverio.hellogoldcoastapp.model;

public class Coupon {
	private String image;
	private String description;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
