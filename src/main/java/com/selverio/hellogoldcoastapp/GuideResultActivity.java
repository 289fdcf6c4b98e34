/*
 * Shows the advertisers of one category in a searchable list. onCreate reads the permalink and
 * category extras and, if a network is active, starts GetXml on the list URL with the permalink
 * appended. GetXml fetches the XML off the UI thread and keeps only items whose show_in_phone_app
 * is Y. It then binds them to the ListView and lets the search box filter that adapter. The
 * progressDialog field is shared by the task and onDestroy, and the navigation handlers each
 * replace this screen and finish it without an animation.
 */
package com.selverio.hellogoldcoastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selverio.hellogoldcoastapp.adapter.GuideResultListAdapter;
import com.selverio.hellogoldcoastapp.dao.DatabaseHandler;
import com.selverio.hellogoldcoastapp.model.ListItem;
import com.selverio.util.BadgeView;
import com.selverio.util.XMLParser;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.apache.http.conn.HttpHostConnectException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GuideResultActivity extends Activity {
	// XML NODES
	static final String KEY_ITEM = "item";
	/**
	 * KEY_CATEGORY and the literal "name" read later in doInBackground name the same child
	 * element, so both ListItem strings come from one node.
	 */
	static final String KEY_ID = "ad_id";
	static final String KEY_CATEGORY = "name";
	static final String KEY_IMAGE = "icon";
	static final String KEY_DESC = "desc";
	//XML URL
	static final String URL = "http://www.cityguide.example/mobile/php/index_wip2.php?action=get_advertiser_list&category=";
	
	private TextView header;	
	private ListView lv;
	private ImageView badgeHolder;
	private BadgeView badge;
	private DatabaseHandler dbh;
	/**
	 * Appended to the list URL and forwarded unchanged to the details screen together with
	 * category.
	 */
	private String permalink;
	private String category;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_result_activity);		
		
		permalink = getIntent().getStringExtra("permalink");
		category= getIntent().getStringExtra("category");
		
		// SET HEADER TITLE
		header = (TextView) findViewById(R.id.header);
		header.setText(category);
		
		// GET LIST VIEW
		lv = (ListView)findViewById(R.id.list);
		
		// CHECK CONNECTION
		if (isNetworkConnected()){
			// onPostExecute runs on the UI thread only after onCreate has returned, so lv, dbh and
			// the badge are all assigned by the time results arrive.
			new GetXml().execute(URL+permalink);		
		}else{
			// Without a network no fetch is made, so the list stays without an adapter; the Ok
			// button has a null listener and only closes the dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("Internet Connection not found!").setCancelable( false)
					.setNegativeButton("Ok", null).show();        
	    }

		// FAV BADGE COUNTER
		dbh = new DatabaseHandler(this);
		badgeHolder = (ImageView) findViewById(R.id.badge_holder);
		// The badge stays hidden until updateFavoriteCounter finds favorites.
		badgeHolder.setVisibility(View.GONE);
		badge = new BadgeView(this, badgeHolder);	
		badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		
		// UPDATE BADGE
		updateFavoriteCounter();
	}
	
	
	/**
	 * Any active network counts as connected; whether the server answers is known only when
	 * getXmlFromUrl returns XML.
	 */
	private boolean isNetworkConnected() {
		  ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		  NetworkInfo ni = cm.getActiveNetworkInfo();
		  return (ni != null);
	}
	
	/**
	 * Takes a View so it can serve as a click handler, and shares the back behaviour with the
	 * hardware key.
	 */
	public void hitBack(View view){
		 onBackPressed();
	}
	
	@Override
	public void onBackPressed() {
		// Back opens GuideActivity explicitly and finishes this screen rather than returning to
		// whatever launched it; the zero transition after finish suppresses the animation.
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
	
	
	/**
	 * Each goto method starts its target, finishes this activity and turns off the transition, so
	 * these screens replace one another.
	 */
	public void gotoGuide(View view){		
		Intent intent = new Intent(view.getContext(), GuideActivity.class);
		intent.putExtra("date", "2012-9-4");
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
	public void gotoCalendar(View view){		
		Intent intent = new Intent(view.getContext(), CalendarActivity.class);
		intent.putExtra("date", "2012-9-4");
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
	public void gotoNearBy(View view){		
		Intent intent = new Intent(view.getContext(), NearbyActivity.class);
		startActivity(intent);
		finish();		
		overridePendingTransition(0, 0);
	}
	public void gotoFavorites(View view){		
		Intent intent = new Intent(view.getContext(), MyFavoritesActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
	public void gotoVisitorInfo(View view){
		Intent intent = new Intent(view.getContext(), VisitorInfoActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
	
	public void updateFavoriteCounter(){
		// The count is compared as text: for example, 3 becomes "3" and shows the badge, while 0
		// becomes "0" and hides the holder.
		String count = Integer.toString(dbh.getTotalFavorites());			
		if(!count.equals("0")){
			badgeHolder.setVisibility(View.VISIBLE);
			badge.setText(count);
			badge.show();
		}else{
			badgeHolder.setVisibility(View.GONE);
		}
	}

	
	/**
	 * Created in onPreExecute and dismissed in both onPostExecute and onDestroy, so it may be
	 * dismissed more than once.
	 */
	private ProgressDialog progressDialog;

	// Rotating or closing the screen while it loads must not leave the spinner's window behind.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * Takes the full URL as its single parameter and returns the kept items; an empty list means
	 * there is nothing to show.
	 */
	private class GetXml extends AsyncTask<String, Void, ArrayList<ListItem>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(GuideResultActivity.this); 
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
			progressDialog.setMessage("Loading...");
			// Not cancelable, so the spinner blocks the screen until onPostExecute dismisses it.
			progressDialog.setCancelable(false);
			progressDialog.show();			     
	    }
		@SuppressWarnings("deprecation")
		@Override
		protected ArrayList<ListItem>  doInBackground(String... params) {				
				
				// Created before the fetch and always returned, so onPostExecute gets a list even
				// when the fetch fails.
				final ArrayList<ListItem>  _menuItems = new ArrayList<ListItem>();		
				
				XMLParser parser = new XMLParser();
				try{				
					String xml = parser.getXmlFromUrl(params[0]);				
					// A null body is treated as a lost connection and reported on the UI thread
					// instead of being parsed.
					if(xml != null){
						Document doc = parser.getDomElement(xml);
						
						NodeList nl = doc.getElementsByTagName(KEY_ITEM);		
						for (int i = 0; i < nl.getLength(); i++) {
							Element e = (Element) nl.item(i);	
							String show_in_phone_app = parser.getValue(e, "show_in_phone_app");
							// The comparison ignores case, so "y" and "Y" both keep the item and
							// any other value drops it.
							if (show_in_phone_app.equalsIgnoreCase("Y")){
								String categoryname = URLDecoder.decode(parser.getValue(e, KEY_CATEGORY));
								String adId = parser.getValue(e, KEY_ID);
								String imageUrl = URLDecoder.decode(parser.getValue(e, KEY_IMAGE));
								String desc = parser.getValue(e, KEY_DESC);
								/* CLEAN DESC */
								desc = desc.replace("%95", "");
								desc = desc.replace("%92", "'");
								desc= URLDecoder.decode(desc);					
								String name = URLDecoder.decode(parser.getValue(e, "name"));
								ListItem li = new ListItem(categoryname, adId, imageUrl,desc, name);	
								_menuItems .add(li);
							}
						}
						
					}else{
						// dialogs must be shown from the UI thread
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								AlertDialog.Builder builder = new AlertDialog.Builder(GuideResultActivity.this);
								builder.setMessage("Internet Connection not found! Please try again.").setCancelable( false)
										.setNegativeButton("Ok", null).show();       
							}
						});
						
					}
						
				}catch(HttpHostConnectException e){
					// A refused connection is only logged: no dialog is shown, and the empty list
					// leaves the screen unfilled.
					e.printStackTrace();
				}
				
				return _menuItems;
		}	
		
		@Override
		protected void onPostExecute(final ArrayList<ListItem> result) {
			super.onPostExecute(result);
				// Dismissed before the size check, so the spinner closes on both the empty and the
				// filled path.
				progressDialog.dismiss();	
				// With no items, neither the adapter nor the search listeners are set, so typing
				// in the search box does nothing.
				if(result.size() != 0){
				    final GuideResultListAdapter listAdapter = new GuideResultListAdapter(GuideResultActivity.this, R.layout.list_item_result, result);
				     lv.setAdapter(listAdapter);
				     lv.setTextFilterEnabled(true);
				     
				     lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {						
							// The ad id is read from the task's result list at the tapped
							// position.
							String adId  = result.get(position).adId;
							Intent intent = new Intent(view.getContext(), GuideResultDetailsActivity.class);
							intent.putExtra("ad_id", adId);
							intent.putExtra("category", category);
							intent.putExtra("permalink", permalink);
							// Passing category and permalink lets the details screen carry the
							// same values; finish removes this list from the stack.
							startActivity(intent);
							overridePendingTransition(0, 0);
							finish();
						}
					});
				     
				    EditText searchText = (EditText)findViewById(R.id.searchText); 
				    searchText.addTextChangedListener(new TextWatcher(){

						@Override
						public void afterTextChanged(Editable cs) {}

						@Override
						public void beforeTextChanged(CharSequence s, int start,int count, int after) {}

						@Override
						public void onTextChanged(CharSequence s, int start, int before,int count) {							
							// Every keystroke refilters the adapter with the full current text;
							// the matching rules live in GuideResultListAdapter.
							listAdapter.getFilter().filter(s);
						}	
				    });

				    searchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				        @Override
				        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				            boolean handled = false;
				            // The keyboard's search action applies the filter again with the
				            // current text and returns true to consume the event; other actions
				            // fall through as unhandled.
				            if (actionId == EditorInfo.IME_ACTION_SEARCH) { 
								EditText searchString = (EditText)findViewById(R.id.searchText);
				            	listAdapter.getFilter().filter(searchString.getText().toString());

				                handled = true;
				            }
				            return handled;
				        }
				    });
				}
			
		}
	}//END MAIN ASYNC
	
	
}
