/*
 * Adds a DisplayImage overload that first shows a placeholder drawable and tags the view with the
 * url. It then lets the inherited loader fetch the image, passing the activity stored at
 * construction.
 */
package com.selverio.hellogoldcoastapp.gallery;

import android.app.Activity;
import android.widget.ImageView;

/** util's ImageLoader with a drawable shown while the image loads. */
public class ImageLoader extends com.selverio.util.ImageLoader {

	private Activity activity;

	public ImageLoader(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	public void DisplayImage(String url, int loadingDrawableId, ImageView view) {
		view.setImageResource(loadingDrawableId);
		view.setTag(url);
		super.DisplayImage(url, activity, view);
	}
}
