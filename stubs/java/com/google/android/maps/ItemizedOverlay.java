// Stand-in for the Google Maps v1 add-on's ItemizedOverlay: holds the items a subclass makes; nothing is drawn or
// tapped.
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		items.clear();
		for (int i = 0; i < size(); i++)
			items.add(createItem(i));
	}

	protected boolean onTap(int index) {
		return false;
	}

	// puts the drawable's bottom centre on the point
	public static Drawable boundCenterBottom(Drawable balloon) {
		int w = balloon.getIntrinsicWidth();
		balloon.setBounds(-w / 2, -balloon.getIntrinsicHeight(), w - w / 2, 0);
		return balloon;
	}
}
