/*
 * A plain bean for one advertiser near the device, filled through its setters. Latitude and
 * longitude stay as the feed's strings, so a caller that needs numbers for a map must parse them
 * itself.
 */
package com.selverio.hellogoldcoastapp.model;

/**
 * An advertiser near the device, as get_ad_nearby gives it.
 */
public class NearBy {
	private int id;
	private String category;
	private String permalink;
	private String title;
	/**
	 * Nothing here parses or range-checks the coordinates, so an empty or malformed value passes
	 * through unchanged to whoever reads it.
	 */
	private String latitude;
	private String longitude;
	private String address;
	private String previewText;

	public void setId(int id) {
		this.id = id;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setPermalink(String permalink) {
		this.permalink = permalink;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setPreviewText(String previewText) {
		this.previewText = previewText;
	}
}
