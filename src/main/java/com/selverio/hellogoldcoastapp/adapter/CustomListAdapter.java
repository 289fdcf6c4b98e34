/*
 * Fills each contact row from a CustomListItem, setting the icon view from the item's drawable id
 * and the label view from its text.
 */
package com.selverio.hellogoldcoastapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverio.hellogoldcoastapp.R;
import com.selverio.hellogoldcoastapp.model.CustomListItem;

import java.util.List;

/**
 * Contact rows: the item's icon and its label.
 */
public class CustomListAdapter extends ArrayAdapter<CustomListItem> {

	int layoutResourceId;

	public CustomListAdapter(Context context, int layoutResourceId,
			List<CustomListItem> objects) {
		super(context, layoutResourceId, objects);
		this.layoutResourceId = layoutResourceId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		// A row is inflated from the layout given to the constructor only when no recycled view is
		// offered. A recycled row has both its icon and label overwritten, so nothing from its
		// previous item remains.
		if (vi == null)
			vi = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);

		CustomListItem item = getItem(position);
		((ImageView) vi.findViewById(R.id.icon)).setImageResource(item.getIcon());
		((TextView) vi.findViewById(R.id.label)).setText(item.getLabel());
		return vi;
	}
}
