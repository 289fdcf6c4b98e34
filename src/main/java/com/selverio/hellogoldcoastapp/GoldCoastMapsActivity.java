/*
 * Shows the maps page. When a network is present, it downloads an XML feed in the background and
 * renders the HTML that feed carries in a WebView. It also shows a badge with the number of saved
 * favorites. The GetXml task shares the progressDialog field: onPreExecute creates it,
 * onPostExecute dismisses it, and onDestroy also dismisses it if the activity is destroyed first.
 * Each tab button starts another screen and finishes this one without animation, and Back always
 * goes to the visitor info screen.
 */
package com.selverio.hellogoldcoastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.selverio.hellogoldcoastapp.dao.DatabaseHandler;
import com.selverio.util.BadgeView;
import com.selverio.util.XMLParser;

import java.net.URLDecoder;

import org.apache.http.conn.HttpHostConnectException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GoldCoastMapsActivity extends Activity {
	static final String KEY_ITEM = "item"; // parent node
	static final String URL = "http://www.cityguide.example/mobile/php/index_wip2.php?action=get_maps";
	private DatabaseHandler dbh;
	private BadgeView badge;
	private ImageView badgeHolder;


	private WebView webView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goldcoast_maps_activity);
		webView = (WebView) findViewById(R.id.webView);
		// With no active network the feed is never requested; the WebView stays blank and only the
		// alert is shown.
		if(isNetworkConnected())
			new GetXml().execute(URL);
		else
			new AlertDialog.Builder(this)
			.setMessage("Internet Connection not found!")
            .setCancelable(false)
            .setNegativeButton("Ok", null)
            .show();
		// favorites db
				dbh = new DatabaseHandler(this);
				// The holder is hidden up front and only becomes visible when
				// updateFavoriteCounter sees a non-zero count.
				badgeHolder = (ImageView)findViewById(R.id.badge_holder);
				badgeHolder.setVisibility(View.GONE);
				badge = new BadgeView(this, badgeHolder);
				badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
				updateFavoriteCounter();
	}
	//check the user internet connectivity
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// Any non-null active network counts as connected.
		if (ni == null) {
			return false;
		}
		return true;
	}
	// Goto guide
	public void gotoGuide(View v) {
		Intent i = new Intent(v.getContext(),GuideActivity.class);
		startActivity(i);
		// Finishing keeps this screen out of the back stack, and (0,0) removes the transition
		// animation between tabs.
		finish();
		overridePendingTransition(0,0);
	}

	// Goto calendar
	public void gotoCalendar(View v) {
		Intent i = new Intent(v.getContext(),CalendarActivity.class);
		i.putExtra("date","2012-9-4");
		startActivity(i);
		finish();
		overridePendingTransition(0,0);
	}
	
	// Goto Near By
	public void gotoNearBy(View v) {
		Intent i = new Intent(v.getContext(),NearbyActivity.class);
		startActivity(i);
		finish();
		overridePendingTransition(0,0);
	}

	// Goto favorites
	public void gotoFavorites(View v) {
		Intent i = new Intent(v.getContext(),MyFavoritesActivity.class);
		startActivity(i);
		finish();
		overridePendingTransition(0,0);
	}

	// Goto visitor info
	public void gotoVisitorInfo(View v) {
		Intent i = new Intent(v.getContext(),VisitorInfoActivity.class);
		startActivity(i);
		finish();
		overridePendingTransition(0,0);
	}

	public void hitBack(View v){
		onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// Back does not return to the previous screen: it opens visitor info and closes this one.
		Intent i = new Intent(GoldCoastMapsActivity.this, VisitorInfoActivity.class);
		startActivity(i);
		finish();
		overridePendingTransition(0,0);
	}
	
	// update favorite counter
	public void updateFavoriteCounter() {
		// get total favorites from db and set text
		String totalFavorites = Integer.toString(dbh.getTotalFavorites());
		// update badge number and visibility
		if (!totalFavorites.equals("0")) {
			// For example, 5 favorites give the string "5", which becomes the badge text; "0"
			// hides the holder.
			badgeHolder.setVisibility(View.VISIBLE);
			badge.setText(totalFavorites);
			badge.show();
		} else {
			badgeHolder.setVisibility(View.GONE);
		}
	}

	private ProgressDialog progressDialog;

	// Rotating or closing the screen while it loads must not leave the spinner's window behind.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	private class GetXml extends AsyncTask<String, Void, String>
	{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			progressDialog = new ProgressDialog(GoldCoastMapsActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Loading...");
			progressDialog.show();
		}
		
		/**
		 * This fallback is returned when the fetch fails or the feed has no item nodes, and it is
		 * then shown in the WebView as page content.
		 */
		String details = "http://www.cityguide.example/";
		@Override
		protected String doInBackground(String... params)
		{
			// Creating XMLParser instance
			XMLParser parser = new XMLParser();
			String xml = null;
			try {
				// This fetches the URL constant and ignores params. A host connection failure only
				// logs, so xml stays null and the fallback is used.
				xml = parser.getXmlFromUrl(URL); // getting XML from URL
			} catch (HttpHostConnectException e1) {
				e1.printStackTrace();
			}
			if( xml != null) {
				// getting DOM element
				NodeList nl = parser.getDomElement(xml).getElementsByTagName(KEY_ITEM);
				// looping through all item nodes <item>
				for (int i = 0; i < nl.getLength(); i++) {
					// Each item replaces details, so with several items only the last one's
					// decoded details are displayed.
					Element e = (Element) nl.item(i);
					parser.getValue(e, "title");
					details = URLDecoder.decode(parser.getValue(e, "details")); // the details are URL-encoded
				}
				return details;
			}
			else
				return details;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result); 
			String mime = "text/html";
			String encoding = "utf-8";
			webView.getSettings().setJavaScriptEnabled(false); // the HTML comes over plain HTTP
			// With a null base URL, the HTML string is loaded directly from memory.
			webView.loadDataWithBaseURL(null,result, mime, encoding, null);
					progressDialog.dismiss();
		}
	}
}
