/*
 * Shows the list of guide categories. When a network is present, it downloads a category XML feed
 * in the background and keeps only the items flagged for the phone. It decodes each kept item into
 * one map and binds the maps to the list through GuideListAdapter. Tapping a row opens
 * GuideResultActivity with that category's permalink and name, then closes this screen. The screen
 * also shows the saved-favorites badge and holds the tab buttons, while Back asks for confirmation
 * before finishing. The shared progressDialog field links the task's spinner to onDestroy, which
 * dismisses it if the screen is torn down mid-load.
 */
package com.selverio.hellogoldcoastapp;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selverio.hellogoldcoastapp.adapter.GuideListAdapter;
import com.selverio.hellogoldcoastapp.dao.DatabaseHandler;
import com.selverio.util.BadgeView;
import com.selverio.util.XMLParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.conn.HttpHostConnectException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GuideActivity extends ListActivity {
	static final String KEY_ID = "id";
	static final String KEY_CATEGORY = "category";
	static final String KEY_IMAGE = "image";
	static final String KEY_PERMALINK = "permalink";
	static final String KEY_ITEM = "item"; // parent node
	static final String URL = "http://www.cityguide.example/mobile/php/index_wip2.php?action=get_listing_category";

	private DatabaseHandler dbh;
	private BadgeView badge;
	private ImageView badgeHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_activity);
		// load the categories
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
	@Override
	public void onBackPressed() {
		// Back does not finish at once. Only Yes in the dialog finishes this screen; No just
		// closes the dialog.
		new AlertDialog.Builder(this)
		.setMessage("Are you sure you want to exit?")
        .setCancelable(false)
        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	GuideActivity.this.finish();
            }
        })
        .setNegativeButton("No", null)
        .show();
	}
	
	// Guide tab: this screen is already the guide
	public void gotoGuide(View v) {
	}

	// Goto Calendar
	public void gotoCalendar(View v) {
		Intent i = new Intent(v.getContext(),CalendarActivity.class);
		startActivity(i);
		// Finishing keeps this screen out of the back stack, and (0,0) removes the transition
		// animation.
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
	
	//goto About HGC
	public void gotoAboutHGC(View v) {
		// Unlike the tab methods, this does not call finish, so the guide stays in the back stack
		// under the about screen.
		Intent i = new Intent(GuideActivity.this,AboutHGCActivity.class);
		startActivity(i);
		overridePendingTransition(0,0);
	}
	
	// update favorite counter
	public void updateFavoriteCounter() {
		// get total favorites from db and set text
		String totalFavorites = Integer.toString(dbh.getTotalFavorites());
		// update badge number and visibility
		if (!totalFavorites.equals("0")) {
			// For example, 2 favorites give "2", so the holder is shown with a badge reading 2; a
			// count of 0 hides it.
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

	private class GetXml extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>>
	{
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			progressDialog = new ProgressDialog(GuideActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Loading...");
			// The spinner cannot be dismissed with Back, so the screen waits until onPostExecute
			// closes it.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected ArrayList<HashMap<String, String>> doInBackground(String... params)
		{
			// The list starts empty and is always returned, so a failed or empty load gives
			// onPostExecute an empty list rather than null.
			ArrayList<HashMap<String, String>> _menuItems = new ArrayList<HashMap<String, String>>();
			// Creating XMLParser instance
			XMLParser parser = new XMLParser();
			try {
				String xml = parser.getXmlFromUrl(URL); // getting XML from URL
				if( xml != null) {
					HashMap<String, String> map;
					// getting DOM element
					NodeList nl = parser.getDomElement(xml).getElementsByTagName(KEY_ITEM);
					// looping through all item nodes <item>
					for (int i = 0; i < nl.getLength(); i++) {
						map = new HashMap<String, String>();
						Element e = (Element) nl.item(i);
						// adding each child node to HashMap key => value
						
						String posted_phone = parser.getValue(e, "posted_phone"); // only categories flagged for the phone app
						// Items whose posted_phone is not Y or y are skipped entirely; for
						// example, 5 items with 2 flagged give a list of 2.
						if(posted_phone.equalsIgnoreCase("Y")) {
						
						String category = "";
						String keyImage = "";
						String keyPermalink = "";
						// If UTF-8 decoding throws, the fields that were not yet decoded stay
						// empty strings, and the item is still added.
						try {
							// the values are URL-encoded
							category = URLDecoder.decode(parser.getValue(e, KEY_CATEGORY),"UTF-8");
							keyImage = URLDecoder.decode(parser.getValue(e, KEY_IMAGE),"UTF-8");
							keyPermalink = URLDecoder.decode(parser.getValue(e, KEY_PERMALINK),"UTF-8");
						} catch (UnsupportedEncodingException e1) {
							e1.printStackTrace();
						}
						// The id is stored as read, without URL decoding.
						map.put(KEY_ID, parser.getValue(e, KEY_ID));
						map.put(KEY_CATEGORY, category);
						map.put(KEY_IMAGE, keyImage);
						map.put(KEY_PERMALINK, keyPermalink);

						_menuItems.add(map);
						}
					}
				} else {
					// dialogs must be shown on the UI thread
					runOnUiThread(new Runnable() {
						public void run() {
							new AlertDialog.Builder(GuideActivity.this)
							.setMessage("Internet Connection not found! Please try again.")
				            .setCancelable(false)
				            .setNegativeButton("Ok", null)
				            .show();
						}
					});
				}
			} catch (HttpHostConnectException e1) {
				// A host connection failure is thrown before any item is read, so it only logs and
				// the empty list is returned.
				e1.printStackTrace();
			}
			return _menuItems;
		}
		
		@Override
		protected void onPostExecute(final ArrayList<HashMap<String, String>> result)
		{
			super.onPostExecute(result); 
			// The spinner is closed first, so it goes away even when there is nothing to show.
			progressDialog.dismiss();
			// An empty result sets no adapter and no click listener, so the list stays blank.
			if (result.size() != 0) {
				GuideListAdapter listAdapter = new GuideListAdapter(GuideActivity.this, result);
				setListAdapter(listAdapter);
				// selecting single ListView item
				ListView lv = getListView();
				// listening to single listitem click
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// getting values from selected ListItem
						// Starting new intent
						Intent in = new Intent(GuideActivity.this,GuideResultActivity.class);
						// position indexes the same list the adapter was built from, so it picks
						// the tapped category's map.
						String permalink = result.get(position).get(KEY_PERMALINK);
						String category = result.get(position).get(KEY_CATEGORY);

						in.putExtra("permalink", permalink);
						in.putExtra("category", category);
						startActivity(in);
						// The category list is closed when a category is chosen, so it is not kept
						// in the back stack.
						finish();
						overridePendingTransition(0,0);
					}
				});
			}
		}
	}
}
