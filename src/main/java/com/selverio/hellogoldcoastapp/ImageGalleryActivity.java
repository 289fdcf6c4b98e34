/*
 * Downloads a list of preview coupons as XML, then pages through their images in a ViewPager, with
 * one ImageGalleryFragment per coupon. onCreate checks for an active network and either starts the
 * GetXml background task or shows an alert and loads nothing. GetXml shows a spinner and parses
 * every coupon element off the UI thread. When it completes, it stores the result in listCoupon
 * and only then binds MyFragmentPagerAdapter, whose page count and page contents both read that
 * field.
 */
package com.selverio.hellogoldcoastapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;

import com.selverio.hellogoldcoastapp.model.Coupon;
import com.selverio.util.XMLParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ImageGalleryActivity extends FragmentActivity {

	// url to make request
	final static String URL = "http://www.app-backend.example/mobile/php/index_wip2.php?action=get_preview_coupons";
	// XML node keys
	static final String KEY_ITEM = "coupon"; // parent node
	static final String KEY_ID = "id";
	static final String KEY_IMAGE = "image";
	static final String KEY_PERMALINK = "permalink";
	static final String KEY_CATEGORY = "category";

	/**
	 * Set only in onPostExecute, and the adapter is created right after, so getCount and getItem
	 * never read it before it is assigned.
	 */
	private List<Coupon> listCoupon;

	private ViewPager mViewPager;
	private MyFragmentPagerAdapter mMyFragmentPagerAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.photo_gallery);

		// Locate the viewpager
		mViewPager = (ViewPager) findViewById(R.id.viewpager);

		// Any active network counts as connected here. With none, the user gets a non-cancelable
		// alert and the pager is left without an adapter.
		if (isNetworkConnected()) {
			// Download the XML file
			new GetXml().execute(URL);
		} else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(
					ImageGalleryActivity.this);
			dialog.setMessage("Internet Connection not found!");
			dialog.setCancelable(false);
			dialog.setNegativeButton("Ok", null);
			dialog.show();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_about_wellness, menu);
		return true;
	}

	/**
	 * Public with a View argument so it can serve as a click handler; it just runs the normal back
	 * behaviour.
	 */
	public void hitBack(View view) {
		onBackPressed();
	}

	/**
	 * Stays null until a download starts; created in onPreExecute and dismissed both when the task
	 * finishes and in onDestroy.
	 */
	private ProgressDialog progressDialog;

	// Rotating or closing the screen while it loads must not leave the spinner's window behind.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	private class GetXml extends AsyncTask<String, Void, ArrayList<Coupon>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(ImageGalleryActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
		}

		/**
		 * Fetches from the URL constant. A failed connection is logged and leaves xml null, so an
		 * empty list comes back and the pager ends up with zero pages. This local list shadows the
		 * activity field, which is set later from the returned value.
		 */
		protected ArrayList<Coupon> doInBackground(String... params) {

			ArrayList<Coupon> listCoupon = new ArrayList<Coupon>();
			// XMLParser
			XMLParser parser = new XMLParser();
			String xml = null;
			try {
				xml = parser.getXmlFromUrl(URL); // getting XML from URL
			} catch (HttpHostConnectException e1) {
				e1.printStackTrace();
			}

			if (xml != null) {
				Document doc = parser.getDomElement(xml); // getting DOM element

				NodeList nl = doc.getElementsByTagName(KEY_ITEM);

				Coupon coupon = null;
				// looping through all coupon nodes <coupon>
				for (int i = 0; i < nl.getLength(); i++) {
					// Each coupon element yields one Coupon holding only its image and desc child
					// values, in document order, which becomes the page order.
					coupon = new Coupon();

					Element e = (Element) nl.item(i);
					// adding each coupon to coupon object
					coupon.setImage(parser.getValue(e, KEY_IMAGE));
					coupon.setDescription(parser.getValue(e, "desc"));
					listCoupon.add(coupon);
				}
			}
			return listCoupon;
		}

		@Override
		protected void onPostExecute(ArrayList<Coupon> result) {
			super.onPostExecute(result);

			// Keep the results for the adapter
			listCoupon = result;

			// Pass the results into MyFragmentPagerAdapter
			mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(
					getSupportFragmentManager());

			// Binds the Adapter to the ViewPager
			mViewPager.setAdapter(mMyFragmentPagerAdapter);

			progressDialog.dismiss();
		}
	}

	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// The page index maps straight to the list index. The fragment gets the index as its
			// title and the list size for its label, e.g. index 2 of 5 coupons shows 3/5.
			String imgUrl = listCoupon.get(index).getImage();
			return new ImageGalleryFragment("" + index, index, imgUrl,
					listCoupon.size(), ImageGalleryActivity.this);
		}

		@Override
		public int getCount() {
			return listCoupon.size();
		}
	}

	/**
	 * Returns false only when the system reports no active network; whether that network is
	 * actually connected is not checked.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();

		return ni != null;
	}
}
