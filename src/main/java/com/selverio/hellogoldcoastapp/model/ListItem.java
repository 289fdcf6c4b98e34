package com.selverio.hellogoldcoastapp.model;

/**
 * One advertiser row of a category's results; read through its public fields.
 */
public class ListItem {
	public String category;
	public String adId;
	public String image;
	public String description;
	public String name;

	public ListItem(String category, String adId, String image, String description, String name) {
		this.category = category;
		this.adId = adId;
		this.image = image;
		this.description = description;
		this.name = name;
	}
}
