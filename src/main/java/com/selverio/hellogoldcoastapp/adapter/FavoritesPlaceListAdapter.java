/*
 * Lists saved places with the place title as the row title and its category as the info line, in
 * the row layout passed in.
 */
package com.selverio.hellogoldcoastapp.adapter;

import android.content.Context;

import com.selverio.hellogoldcoastapp.model.FavoritePlace;

import java.util.List;

public class FavoritesPlaceListAdapter extends FavoritesListAdapter<FavoritePlace> {

	public FavoritesPlaceListAdapter(Context context, int layoutResourceId, List<FavoritePlace> objects) {
		super(context, layoutResourceId, objects);
	}

	@Override
	String getTitle(FavoritePlace item) {
		return item.getTitle();
	}

	@Override
	String getInfo(FavoritePlace item) {
		return item.getCategory();
	}
}
