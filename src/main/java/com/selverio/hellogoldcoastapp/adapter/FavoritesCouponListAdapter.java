/*
 * Lists saved coupons with the description as the row title; the info line keeps the base
 * adapter's empty default.
 */
package com.selverio.hellogoldcoastapp.adapter;

import android.content.Context;

import com.selverio.hellogoldcoastapp.model.FavoriteCoupon;

import java.util.List;

public class FavoritesCouponListAdapter extends FavoritesListAdapter<FavoriteCoupon> {

	public FavoritesCouponListAdapter(Context context, int layoutResourceId, List<FavoriteCoupon> objects) {
		super(context, layoutResourceId, objects);
	}

	@Override
	String getTitle(FavoriteCoupon item) {
		return item.getDescription();
	}
}
