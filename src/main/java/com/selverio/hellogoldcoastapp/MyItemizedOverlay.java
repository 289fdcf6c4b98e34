/*
 * Keeps map pins in a list and serves them to the map's ItemizedOverlay, which reads them through
 * size and createItem. Each addOverlay calls populate so the overlay picks up the new item. A tap
 * opens a non-cancelable dialog showing that pin's title and snippet.
 */
package com.selverio.hellogoldcoastapp;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The pins of ContactsActivity; a tapped pin shows its title and snippet in a dialog.
 */
public class MyItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private Context mContext;

	public MyItemizedOverlay(Drawable defaultMarker, Context context) {
		// boundCenterBottom anchors the marker's bottom centre on each pin's point.
		super(boundCenterBottom(defaultMarker));
		mContext = context;
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		OverlayItem item = mOverlays.get(index);
		new AlertDialog.Builder(mContext)
				.setTitle(item.getTitle())
				.setMessage(item.getSnippet()).setCancelable(false)
				.setNegativeButton("Ok", null).show();
		return true;
	}
}
