package com.selverio.hellogoldcoastapp.model;

/**
 * A saved favorite_coupon row; its coupon image urls are read by favoriteId.
 */
public class FavoriteCoupon {
	private int favoriteId;
	private String description;

	public int getFavoriteId() {
		return favoriteId;
	}

	public void setFavoriteId(int favoriteId) {
		this.favoriteId = favoriteId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
