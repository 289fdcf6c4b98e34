/*
 * Shows the device's surroundings on a Google map and pins nearby listings fetched from a server.
 * onResume obtains the map and a LocationClient and connects it. onConnected then asks for
 * high-accuracy updates, and the first onLocationChanged centres the camera and starts a GetXml
 * task with the coordinates in the query. GetXml parses the returned XML into NearBy items off the
 * UI thread, then in onPostExecute turns them into GeoIp entries, adds one marker per entry and
 * shows a dialog when a marker's info window is tapped. The shared progressDialog field is created
 * by the task and dismissed either by the task or by onDestroy.
 */
package com.selverio.hellogoldcoastapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selverio.hellogoldcoastapp.model.GeoIp;
import com.selverio.hellogoldcoastapp.model.GeoIpList;
import com.selverio.hellogoldcoastapp.model.NearBy;
import com.selverio.util.XMLParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.HttpHostConnectException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NearbyActivity extends FragmentActivity implements // GooglePlayClient
		GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener,
		LocationListener {
	/**
	 * Shared by every instance and passed to requestLocationUpdates once the client connects,
	 * asking for updates about every five seconds at high accuracy.
	 */
	private static final LocationRequest REQUEST = LocationRequest.create()
			.setInterval(5000) // 5 seconds
			.setFastestInterval(16) // 16ms = 60fps
			.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

	private GoogleMap mMap;
	private LocationClient mLocationClient;
	/**
	 * Counts location callbacks since this activity object was created. It is never reset, so
	 * pausing and resuming does not trigger a second load.
	 */
	private int callCount = 0;
    
	/**
	 * Tag names read from each XML item by GetXml.
	 */
	static final String KEY_ITEM = "item";
	static final String KEY_ID = "id";
	static final String KEY_CATEGORY = "category";
	static final String KEY_PERMALINK = "permalink";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_nearby);
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        // Only the legal-info item is handled here; every other item falls through to the
        // superclass, whose result is returned.
        if (item.getItemId() == R.id.menu_legal) {
            startActivity(new Intent(this, LegalInfoActivity.class));
            handled = true;
        } 
        else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main_legal, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map is set up before connecting so that mMap is already non-null when the first
		// location arrives, because onLocationChanged skips all its work while mMap is null.
		setUpMapIfNeeded();
		setUpLocationClientIfNeeded();
		// Connecting on every resume pairs with the disconnect in onPause; the outcome arrives
		// later through onConnected or onConnectionFailed.
		mLocationClient.connect();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Guards against a pause that happens before onResume has created the client.
		if (mLocationClient != null) {
			mLocationClient.disconnect();
		}
	}

	/**
	 * Sets up the map if it has not already been instantiated. Called from
	 * {@link #onResume()} so the map is obtained whenever the activity comes
	 * back to the foreground.
	 */
	private void setUpMapIfNeeded() {
        Log.d("#################", "called @setUpMapIfNeeded");
		// Do a null check to confirm that we have not already instantiated the map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map))
					.getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				// enable the "My Location" layer
				mMap.setMyLocationEnabled(true);
				// sets the map type to be "normal"
				mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
			}
		}
	}

	private void setUpLocationClientIfNeeded() {
        Log.d("#################", "called @setUpLocationClientIfNeeded");
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(
					getApplicationContext(), this, // ConnectionCallbacks
					this); // OnConnectionFailedListener
			// connect() has not been called on a freshly built client, so this check is false
			// here; the connection is started in onResume.
			if(mLocationClient.isConnected()) {
				Log.d("####### mLocationClient.getLastLocation #####", "mLocationClient.getLastLocation" + mLocationClient.getLastLocation());
			}
		}
	}

	/** Called when the "showMyLocation" button is clicked. */
	public void showMyLocation(View view) {
		// getLastLocation is only called while the client is connected; before that, a tap does
		// nothing.
		if (mLocationClient != null && mLocationClient.isConnected()) {
			String msg = "Location = " + mLocationClient.getLastLocation();
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
        Log.d("#################", "called @onLocationChanged: " + location);
		callCount++;
		// only the first location update loads the nearby items
		if(callCount == 1) {
		Log.d("##########", "####### we have the locatoin ######");

        if (mMap != null) {
            // Set the map's camera position to the current location of the device.
    		LatLng latLong = new LatLng(location.getLatitude(), location.getLongitude());
            Log.d("@@@@@@@ latitude::: ", "" + latLong.latitude);
            Log.d("@@@@@@@ longitude::: ", "" + latLong.longitude);
            // Zoom level 15 gives a street-level view centred on the device.
            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLong, 15));

          //set-up Retrive XML Process
    		if(isNetworkConnected()) {
    			// The latitude and longitude are concatenated into the query together with a fixed
    			// radius of 1000, whose unit is set by the server.
    			new GetXml().execute("http://www.tourapp.example/mobile/php/index_wip2.php?action=get_ad_nearby&lat=" + latLong.latitude + "&lng=" + latLong.longitude + "&radius=1000");
            } else {
        		new AlertDialog.Builder(this)
        	    .setMessage("Internet Connection not found!")
        	    .setCancelable(false)
        	    .setNegativeButton("Ok",null)
        	    .show();
        	}
        }
		}
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Registers this activity as the listener; updates continue until the disconnect in
		// onPause ends them.
		mLocationClient.requestLocationUpdates(REQUEST, this); // LocationListener
	}

	@Override
	public void onDisconnected() {
		// Do nothing
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// Do nothing
	}
	
	// check network connection
	private boolean isNetworkConnected() {
		// A null NetworkInfo from getActiveNetworkInfo means there is no active network; any other
		// value is taken as online.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return true;
	}
	
	// Handle back button
	@Override
	public void onBackPressed() {
		// The activity exits only after confirmation; "No" just closes the dialog because its
		// listener is null.
		new AlertDialog.Builder(this)
		    .setMessage("Are you sure you want to exit?")
		    .setCancelable(false)
		    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        	NearbyActivity.this.finish();
		        }
		     })
		    .setNegativeButton("No",null)
		    .show();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
		
	// Footer button's action
		public void gotoGuide(View view) {
			Intent intent = new Intent(view.getContext(), GuideActivity.class);
			intent.putExtra("date", "2012-9-4");
			startActivity(intent);
			// Each footer jump finishes this activity so that tabs replace one another instead of
			// stacking, and overridePendingTransition(0, 0) removes the switch animation.
			finish();
			overridePendingTransition(0, 0);
		}

		public void gotoCalendar(View view) {
			Intent intent = new Intent(view.getContext(), CalendarActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
		}

		/**
		 * Left empty, so tapping this footer button keeps the current screen unchanged.
		 */
		public void gotoNearBy(View view) {		
		}

		public void gotoFavorites(View view) {
			Intent intent = new Intent(view.getContext(), MyFavoritesActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
		}
		
		public void gotoVisitorInfo(View view) {
			Intent intent = new Intent(view.getContext(), VisitorInfoActivity.class);
			startActivity(intent);
			finish();
			overridePendingTransition(0, 0);
		}
		
		/**
		 * Unlike the other footer actions, this one does not call finish, so Back returns here.
		 */
		public void gotoAboutHGC(View view) {
			Intent intent = new Intent(NearbyActivity.this, AboutHGCActivity.class);
			startActivity(intent);
			overridePendingTransition(0, 0);
		}
		
	/**
	 * Written by GetXml.onPreExecute and dismissed in onPostExecute or onDestroy; it stays null
	 * until the first fetch starts.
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
	 * Started once, on the first location fix. onPreExecute and onPostExecute run on the UI thread
	 * and doInBackground on a worker thread, with the request URL passed in as params[0].
	 */
	private class GetXml extends AsyncTask<String, Void, ArrayList<NearBy>> {

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(NearbyActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Loading...");
	        // The spinner cannot be cancelled, so it blocks the screen until onPostExecute or
	        // onDestroy dismisses it.
	        progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected ArrayList<NearBy> doInBackground(String... params) {
			ArrayList<NearBy> list = new ArrayList<NearBy>();
			// Creating XMLParser instance
			XMLParser parser = new XMLParser();
			NearBy nb = null;
			// Getting XML from URL
			String xml;
			try {
				xml = parser.getXmlFromUrl(params[0]); // getting XML
				
				// A null response yields an empty list, which onPostExecute treats the same as no
				// results.
				if(xml!=null){

				// Parsing through XML document
				NodeList nl = parser.getDomElement(xml).getElementsByTagName(KEY_ITEM);

				for (int i = 0; i < nl.getLength(); i++) {
					nb = new NearBy();
					Element e = (Element) nl.item(i);

					// The id is parsed as an int; a non-numeric value throws
					// NumberFormatException, which this catch block does not cover.
					nb.setId(Integer.parseInt(parser.getValue(e, KEY_ID)));
					nb.setCategory(parser.getValue(e, KEY_CATEGORY));
					nb.setPermalink(parser.getValue(e, KEY_PERMALINK));
					nb.setTitle(parser.getValue(e, "title"));
					nb.setLatitude(parser.getValue(e, "latitude"));
					nb.setLongitude(parser.getValue(e, "longitude"));
					nb.setAddress(parser.getValue(e, "address")); // decoded once, in onPostExecute
					// The preview text is decoded here with the platform default charset, while
					// the address and title are decoded later as UTF-8.
					nb.setPreviewText(URLDecoder.decode(parser.getValue(e, "preview_txt")));
						
					list.add(nb);
				}
				}
			} catch (HttpHostConnectException e1) {
				e1.printStackTrace();
			}
			return list;
		}

		@Override
		protected void onPostExecute(ArrayList<NearBy> result) {
			super.onPostExecute(result);
			
			// Null or empty results add no markers and set no click listener, but the spinner is
			// still dismissed below.
			if(result!=null && result.size()!=0){
			// Fill list with GeoIP data to add the marker int the MAP
				List<GeoIp> listGip = new ArrayList<GeoIp>();
				
				for(NearBy nb : result) {
					listGip.add(new GeoIp(nb.getLatitude(), nb.getLongitude(), nb.getTitle(), nb.getAddress()));
				}
				
				GeoIpList geoIpList = new GeoIpList();
				geoIpList.setList(listGip);
	
				String address = "";
				String locationName = "";
				// For each entry, the latitude and longitude strings are parsed to doubles (for
				// example "12.5" becomes 12.5), and the decoded title and address become the
				// marker's title and snippet.
				for(GeoIp g: geoIpList.getList()) {
					double _lat = Double.parseDouble(g.getLatitude());
					double _long = Double.parseDouble(g.getLongitude());
					if(g.getLocationName() != null) locationName=g.getLocationName();
					if(g.getAddress() != null) address = g.getAddress();
					
					try {
						// The feed URL-encodes the address and the title once; both are decoded here.
						address = URLDecoder.decode(g.getAddress(), "UTF-8");
						locationName = URLDecoder.decode(g.getLocationName(),"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
		            MarkerOptions mo = new MarkerOptions();
		            mo.position(new LatLng(_lat, _long));
		            mo.title(locationName);
		    		mo.snippet(address);
		            mMap.addMarker(mo);
		        }
		
				// One listener serves all markers; tapping an info window repeats that marker's
				// title and snippet in a modal dialog.
				mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
	                   @Override
	                   public void onInfoWindowClick(Marker marker) {
	                	   new AlertDialog.Builder(NearbyActivity.this)
				   		    .setTitle(marker.getTitle())
				   		    .setMessage(marker.getSnippet())
				   		    .setCancelable(false)
				   		    .setNegativeButton("Ok",null)
				   		    .show();
	                   }
	           	});
			}
			// The spinner is dismissed whether or not any results were found.
			progressDialog.dismiss();
		}
	}
	
}
