/*
 * Shows one zoomable coupon image with a page label such as 3/5. The argument constructor stores
 * the position, the total and the URL-decoded image address both in fields and in the arguments
 * Bundle. onCreate reloads the fields from that Bundle, so a page re-created through the empty
 * constructor gets the same values. onCreateView then inflates the layout and asks ImageLoader to
 * fill the image, showing a loading drawable until it arrives.
 */
package com.selverio.hellogoldcoastapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selverio.hellogoldcoastapp.gallery.ImageLoader;
import com.selverio.hellogoldcoastapp.gallery.TouchImageView;

import java.net.URLDecoder;

public class ImageGalleryFragment extends Fragment {

	TouchImageView img;
	ImageLoader imgLoader;
	Bitmap bmp;
	int pageNum;
	int size;
	String url;

	// The system re-creates the page with this constructor; onCreate reads the fields back.
	public ImageGalleryFragment() {
	}

	public ImageGalleryFragment(String title, int position, String url,
			int size, Activity activity) {
		super();
		pageNum = position;
		this.size = size;
		this.url = URLDecoder.decode(url);
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		// The position is stored as a long, so onCreate reads it with getLong and casts it back to
		// int.
		bundle.putLong("position", position);
		bundle.putInt("size", size);
		bundle.putString("url", this.url);
		// Pass arguments to each fragment
		this.setArguments(bundle);
		imgLoader = new ImageLoader(activity);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageNum = (int) getArguments().getLong("position");
		size = getArguments().getInt("size");
		url = getArguments().getString("url");
		// A page restored through the empty constructor has no loader yet, so one is built here
		// from the hosting activity.
		if (imgLoader == null)
			imgLoader = new ImageLoader(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment, container, false);
		img = (TouchImageView) view.findViewById(R.id.imageView);
		img.setMaxZoom(4f);
		TextView index = (TextView) view.findViewById(R.id.textViewIndex);
		// pageNum is zero-based, so the first page of four reads 1/4.
		index.setText((pageNum + 1) + "/" + size);
		imgLoader.DisplayImage(url, R.drawable.imageloading, img);
		return view;
	}

}
