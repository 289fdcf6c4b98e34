/*
 * Fetches an XML info feed in the background and shows one item's "details" HTML in a WebView.
 * onCreate first checks for an active network and, without one, only shows an alert. GetXml shows
 * a spinner in onPreExecute, downloads and parses on a worker thread, then loads the result and
 * dismisses the spinner in onPostExecute. The shared progressDialog field lets onDestroy dismiss
 * the spinner if the screen goes away mid-load.
 */
package com.selverio.hellogoldcoastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.selverio.util.XMLParser;

import java.net.URLDecoder;

import org.apache.http.conn.HttpHostConnectException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class AboutHGCActivity extends Activity {

	private WebView webView;

	static final String URL = "http://www.cityguide.example/mobile/php/index_wip2.php?action=get_info";
	// XML node keys
	static final String KEY_ITEM = "item"; // parent node

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_hgc_activity);

		this.webView = (WebView) findViewById(R.id.webView);

		if (isNetworkConnected()) {
			new GetXml().execute(URL);
		} else {

			new AlertDialog.Builder(this)
					.setMessage("Internet Connection not found!")
					.setCancelable(false).setNegativeButton("Ok", null).show();
		}
	}

	/**
	 * Set by GetXml.onPreExecute and null until a load starts, hence the null check in onDestroy.
	 */
	private ProgressDialog progressDialog;

	// Rotating or closing the screen while it loads must not leave the spinner's window behind.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	private class GetXml extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// activate progress dialog
			progressDialog = new ProgressDialog(AboutHGCActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Loading...");
			progressDialog.show();

		}

		@Override
		protected String doInBackground(String... params) {

			XMLParser parser = new XMLParser();
			// Fallback returned when the download yields null or the connection fails with
			// HttpHostConnectException.
			String details = "http://www.cityguide.example/";

			try {
				// The argument passed to execute is not read; the URL constant is fetched
				// directly.
				String xml = parser.getXmlFromUrl(URL);
				if (xml != null) {
					Document doc = parser.getDomElement(xml); // getting DOM
																// element
					NodeList nl = doc.getElementsByTagName(KEY_ITEM);
					// looping through all item nodes <item>
					for (int i = 0; i < nl.getLength(); i++) {
						Element e = (Element) nl.item(i);
						parser.getValue(e, "title");
						// Each item overwrites details, so with several item nodes the last one's
						// decoded value wins, and with none the fallback stays.
						details = URLDecoder.decode(parser
								.getValue(e, "details"));
					}

				}

			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			}

			return details;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			String mime = "text/html";
			String encoding = "utf-8";

			webView.getSettings().setJavaScriptEnabled(false); // the HTML comes over plain HTTP
			webView.loadDataWithBaseURL(null, result, mime, encoding, null);

			// dismiss the dialogue
			progressDialog.dismiss();

		}
	}

	public void hitBack(View view) {
		onBackPressed();
	}

	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when no network is active, so any reported active
		// network counts as connected here.
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return true;
	}
}
