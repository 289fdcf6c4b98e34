/*
 * Lists ListItem rows as name, description and thumbnail, and narrows them by a case-insensitive
 * search in the name. Two lists are kept: origResult, the full list copied at construction, and
 * result, the list currently shown, which getCount and getView read. NameFilter always works from
 * origResult. publishResults swaps in the new result and refills the base ArrayAdapter's own list
 * through clear and add.
 */
package com.selverio.hellogoldcoastapp.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverio.hellogoldcoastapp.R;
import com.selverio.hellogoldcoastapp.model.ListItem;
import com.selverio.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GuideResultListAdapter extends ArrayAdapter<ListItem> {

	static final String KEY_ID = "ad_id";
	static final String KEY_ITEM = "item";
	static final String KEY_CATEGORY = "name"; 
	static final String KEY_DESC = "desc"; 
	static final String KEY_IMAGE = "icon";

	private Context context;

	private ArrayList<ListItem> result;
	List<ListItem> origResult;

	int layoutResourceId;

	private static LayoutInflater inflater = null;

	private Filter filter;
	
	public ImageLoader imageLoader;

	public GuideResultListAdapter(Context context, int layoutResourceId,
			List<ListItem> objects) {
		super(context, layoutResourceId, objects);
		// Separate copies, so replacing result on filtering never changes origResult.
		result = new ArrayList<ListItem>(objects);
		origResult = new ArrayList<ListItem>(objects);
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		imageLoader = new ImageLoader(context.getApplicationContext());
	}
	

	@Override
	public Filter getFilter() {
		// Created on first request and reused after that.
		if (filter == null) {
			filter = new NameFilter();
		}
		return filter;
	}
	
	@Override
	public int getCount() {
		// Counts result rather than the base adapter's list, so rows follow the latest filter.
		return result.size();
	}

	public HashMap<String, String> getItem(HashMap<String, String> hashMap) {
		return hashMap;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View vi = convertView;
		ViewHolder holder;

		// Without a recycled view, a row is inflated and its three views are kept in a ViewHolder
		// tag; recycled views reuse that holder. The context must be an Activity, or the cast
		// throws ClassCastException.
		if (convertView == null) {
			LayoutInflater inflater = ((Activity) this.context)
					.getLayoutInflater();
			vi = inflater.inflate(layoutResourceId, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) vi.findViewById(R.id.name);
			holder.desc = (TextView) vi.findViewById(R.id.info);
			holder.image = (ImageView) vi.findViewById(R.id.imageThumb);
			vi.setTag(holder);
		} else
			holder = (ViewHolder) vi.getTag();

		holder.text.setText(result.get(position).name);
		holder.desc.setText(result.get(position).description);
		holder.image.setTag(result.get(position).image);
		imageLoader.DisplayImage(result.get(position).image, context, holder.image);
		return vi;

	}

	public static class ViewHolder {
		public TextView text;
		public TextView desc;
		public ImageView image;
	}

	private class NameFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Returns a fresh copy of all items, so clearing the search shows the full list again.
			FilterResults results = new FilterResults();
			// We implement here the filter logic
			if (constraint == null || constraint.length() == 0) {
				// No filter implemented we return all the list
				ArrayList<ListItem> list = new ArrayList<ListItem>(origResult);
				results.values = list;
				results.count = list.size();

			} else {
				// We perform filtering operation

				String prefixString = constraint.toString().toLowerCase();
				ArrayList<ListItem> list = new ArrayList<ListItem>(origResult);
				
				ArrayList<ListItem> nlist = new ArrayList<ListItem>();
				int count = list.size();

				for (int i = 0; i < count; i++) {

					ListItem item = list.get(i);
					String value = item.name.toLowerCase();
					if (value.contains(prefixString)) {
						nlist.add(item);
					}
				}

				results.values = nlist;
				results.count = nlist.size();

			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults _results) {
			// Now we have to inform the adapter about the new list filtered
			result = (ArrayList<ListItem>) _results.values;
			clear();
			int count = result.size();
			for(int i = 0; i < count; i++){
				ListItem item = result.get(i);
				add(item);
			}
		}
	}

}
