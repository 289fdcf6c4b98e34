package com.selverio.hellogoldcoastapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selverio.hellogoldcoastapp.R;

import java.util.List;

/**
 * Shared row of the favourites lists: a title and a line of info. The list passed in is the
 * adapter's own, so remove() also takes the item out of the caller's list.
 */
abstract class FavoritesListAdapter<T> extends ArrayAdapter<T> {

	int layoutResourceId;

	FavoritesListAdapter(Context context, int layoutResourceId, List<T> objects) {
		super(context, layoutResourceId, objects);
		this.layoutResourceId = layoutResourceId;
	}

	abstract String getTitle(T item);

	// The info line stays empty unless a subclass fills it.
	String getInfo(T item) {
		return "";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null)
			vi = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);

		T item = getItem(position);
		((TextView) vi.findViewById(R.id.title)).setText(getTitle(item));
		((TextView) vi.findViewById(R.id.info)).setText(getInfo(item));
		return vi;
	}
}
