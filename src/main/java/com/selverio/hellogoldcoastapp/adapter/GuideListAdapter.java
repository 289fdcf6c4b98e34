/*
 * Binds a list of string maps to category rows. Each row takes its text from the "category" key
 * and loads the url under "image" into its icon through one shared ImageLoader. Rows are inflated
 * from list_item only when no recycled view is offered.
 */
package com.selverio.hellogoldcoastapp.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverio.hellogoldcoastapp.R;
import com.selverio.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Guide category rows: the map's "category" text and its "image".
 */
public class GuideListAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Public, so callers can reach the same loader instance the rows use.
	 */
	public ImageLoader imageLoader;

	public GuideListAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
		// Built on the application context rather than the activity, though DisplayImage is still
		// passed the activity.
		imageLoader = new ImageLoader(activity.getApplicationContext());
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View vi = convertView;
		if (vi == null)
			vi = activity.getLayoutInflater().inflate(R.layout.list_item, parent, false);

		HashMap<String, String> item = data.get(position);
		((TextView) vi.findViewById(R.id.title)).setText(item.get("category"));
		ImageView image = (ImageView) vi.findViewById(R.id.icon);
		// Re-tagged before loading, so a recycled row never shows an older row's image.
		image.setTag(item.get("image"));
		imageLoader.DisplayImage(item.get("image"), activity, image);
		return vi;
	}
}
