/*
 * Holds one saved place. GuideResultDetailsActivity fills in adId, title, category, creation time,
 * permalink and icon url before passing it to addPlacesToFavorites; id stays 0 unless it is set.
 */
package com.selverio.hellogoldcoastapp.model;

/**
 * A saved favorite_places row.
 */
public class FavoritePlace {
	private int id;
	private int adId;
	private String title;
	private String category;
	/**
	 * Creation time as text, in yyyy-MM-dd HH:mm:ss form when GuideResultDetailsActivity creates
	 * the place.
	 */
	private String created;
	private String icon;
	private String permalink;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAdId() {
		return adId;
	}

	public void setAdId(int adId) {
		this.adId = adId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPermalink() {
		return permalink;
	}

	public void setPermalink(String permalink) {
		this.permalink = permalink;
	}
}
