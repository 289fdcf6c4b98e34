/*
 * Loads coupon images and descriptions from a fixed server URL and shows them in a Gallery with a
 * "position/total" counter. onCreate checks connectivity and starts GetXml, which downloads and
 * parses the XML off the UI thread. Its onPostExecute stores the items in the list field, binds a
 * GalleryAdapter and updates the index text as the selection changes. The progressDialog field is
 * shown by the task and dismissed either by the task or by onDestroy.
 */
package com.selverio.hellogoldcoastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.TextView;

import com.selverio.hellogoldcoastapp.adapter.GalleryAdapter;
import com.selverio.hellogoldcoastapp.model.GalleryItem;
import com.selverio.util.XMLParser;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class PreviewCouponActivity extends Activity {
	// XML node keys
	static final String KEY_ITEM = "coupon"; // parent node
	static final String KEY_ID = "id";
	static final String KEY_IMAGE = "image";
	static final String KEY_CATEGORY = "category";
	static final String KEY_PERMALINK = "permalink";

	/**
	 * The request is fixed; doInBackground reads this constant rather than the argument passed to
	 * execute.
	 */
	static final String URL = "http://www.tourapp.example/mobile/php/index_wip2.php?action=get_preview_coupons";
	
	Gallery gallery;
	TextView index;
	List<GalleryItem> list;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_coupon_activity);
        
        gallery = (Gallery) findViewById(R.id.gallery);
        index = (TextView) findViewById(R.id.index);

		if(isNetworkConnected()) {
			new GetXml().execute(URL);
        } else {
    		new AlertDialog.Builder(this)
    	    .setMessage("Internet Connection not found!")
    	    .setCancelable(false)
    	    .setNegativeButton("Ok",null)
    	    .show();
    	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        return true;
    }
    
	/**
	 * Takes a View so it can be bound as a click handler, and it behaves like the Back key.
	 */
	public void hitBack(View v) {
		onBackPressed();
	}
	
	// check network connection
	private boolean isNetworkConnected() {
		// Only a null active network counts as offline; any returned NetworkInfo is taken as
		// online.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return true;
	}
    
	private ProgressDialog progressDialog;

	// Rotating or closing the screen while it loads must not leave the spinner's window behind.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	private class GetXml extends AsyncTask<String, Void, ArrayList<GalleryItem>> {

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(PreviewCouponActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Loading...");
			// This dialog is left cancellable, so Back hides it while the task keeps running.
			progressDialog.show();
		}
		
		@Override
		protected ArrayList<GalleryItem> doInBackground(String... params) {
			
			ArrayList<GalleryItem> list = new ArrayList<GalleryItem>();
			// Creating XMLParser instance
			XMLParser parser = new XMLParser();
			String xml = null;
			try {
				xml = parser.getXmlFromUrl(URL); // getting XML
			} catch (HttpHostConnectException e1) {
				e1.printStackTrace();
			}

			// If the connection failed, xml stays null and an empty list is returned, which gives
			// an empty gallery.
			if(xml !=null){
				// Parsing through XML document
				NodeList nl = parser.getDomElement(xml).getElementsByTagName(KEY_ITEM);

				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);

					// The image value is URL-decoded with the default charset; the description is
					// used exactly as read.
					list.add(new GalleryItem(URLDecoder.decode(parser.getValue(e, KEY_IMAGE)), parser.getValue(e, "desc")));
		
				}
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<GalleryItem> result) {
			super.onPostExecute(result);
	        // The result is kept in the field so the selection listener can read its size.
	        list = result;
			gallery.setAdapter(new GalleryAdapter(PreviewCouponActivity.this, list));
			progressDialog.dismiss();
		
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
						// position is zero-based, so the third item in a list of ten shows "3/10".
						index.setText(position+1 + "/" + list.size());						
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
	}
}
