/*
 * An immutable pair of an image url and a description; GalleryAdapter loads the image from it.
 */
package com.selverio.hellogoldcoastapp.model;

public class GalleryItem {
	private String image;
	private String desc;

	public GalleryItem(String image, String desc) {
		this.image = image;
		this.desc = desc;
	}

	public String getImage() {
		return image;
	}

	public String getDesc() {
		return desc;
	}
}
