package com.selverio.hellogoldcoastapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.selverio.hellogoldcoastapp.model.GalleryItem;
import com.selverio.util.ImageLoader;

import java.util.List;

/**
 * One ImageView per coupon preview for a Gallery, loaded from the item's image url.
 */
public class GalleryAdapter extends BaseAdapter {

	private Context context;
	private List<GalleryItem> items;
	private ImageLoader imageLoader;

	public GalleryAdapter(Context context, List<GalleryItem> items) {
		this.context = context;
		this.items = items;
		imageLoader = new ImageLoader(context.getApplicationContext());
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			image.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		String url = items.get(position).getImage();
		// The loader sets the bitmap only while the view is still tagged with its url.
		image.setTag(url);
		imageLoader.DisplayImage(url, context, image);
		return image;
	}
}
