/*
 * Lists events with the event title as the row title and the start date text as the info line,
 * shown exactly as stored.
 */
package com.selverio.hellogoldcoastapp.adapter;

import android.content.Context;

import com.selverio.hellogoldcoastapp.model.FavoriteEvent;

import java.util.List;

public class FavoritesEventListAdapter extends FavoritesListAdapter<FavoriteEvent> {

	public FavoritesEventListAdapter(Context context, int layoutResourceId, List<FavoriteEvent> objects) {
		super(context, layoutResourceId, objects);
	}

	@Override
	String getTitle(FavoriteEvent item) {
		return item.getTitle();
	}

	@Override
	String getInfo(FavoriteEvent item) {
		return item.getStartDate();
	}
}
