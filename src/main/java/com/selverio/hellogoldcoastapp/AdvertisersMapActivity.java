package com.selverio.hellogoldcoastapp;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.selverio.hellogoldcoastapp.adapter.CustomListAdapter;
import com.selverio.hellogoldcoastapp.model.CustomListItem;
import com.selverio.hellogoldcoastapp.model.GeoIp;
import com.selverio.hellogoldcoastapp.model.GeoIpList;
import com.selverio.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class AdvertisersMapActivity extends FragmentActivity {

	private GoogleMap mMap;// this is the Google Map object. Use this to
							// customize the map
	private ListView phoneListView;
	private GeoIpList geoIpList = new GeoIpList();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_advertisers_map);
		geoIpList = (GeoIpList) getIntent().getSerializableExtra(
				"geoIpListObject");
		setUpMapIfNeeded();
	}

	/**
	 * This function handles selection of an item from the menu's options.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean result = false;
		switch (item.getItemId()) {
		case R.id.menu_legal:
			startActivity(new Intent(this, LegalInfoActivity.class));
			result = true;
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * This overrides the creation of the options menu. the information to
	 * create the menu is defined in the menu.xml
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main_legal, menu);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		setUpMapIfNeeded();
	}

	/**
	 * Sets up the map if it is possible to do so (i.e., the Google Play
	 * services APK is correctly installed) and the map has not already been
	 * instantiated.. This will ensure that we only ever call
	 * {@link #setUpMap()} once when {@link #mMap} is not null.
	 * <p>
	 * If it isn't installed {@link SupportMapFragment} (and
	 * {@link com.google.android.gms.maps.MapView MapView}) will show a prompt
	 * for the user to install/update the Google Play services APK on their
	 * device.
	 * <p>
	 * A user can return to this FragmentActivity after following the prompt and
	 * correctly installing/updating/enabling the Google Play services. Since
	 * the FragmentActivity may not have been completely destroyed during this
	 * process (it is likely that it would only be stopped or paused),
	 * {@link #onCreate(Bundle)} may not be called again so we should call this
	 * method in {@link #onResume()} to guarantee that it will be called.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if (mMap == null) {
			// Try to obtain the map from the SupportMapFragment.
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			// Check if we were successful in obtaining the map.
			if (mMap != null) {
				setUpMap();
			}
		}
	}

	/**
	 * This is where we can add markers or lines, add listeners or move the
	 * camera. In this case, a marker is added for each location and the
	 * camera is moved to the last one.
	 * <p>
	 * This should only be called once and when we are sure that {@link #mMap}
	 * is not null.
	 */
	private void setUpMap() {
		setupPhoneNumbers();
		if (geoIpList.getList().size() > 0) {
			double _lat = 0, _long = 0;
			String address = "", locationName = "";
			for (GeoIp g : geoIpList.getList()) {
				_lat = Double.parseDouble(g.getLatitude());
				_long = Double.parseDouble(g.getLongitude());
				locationName = address = ""; // a missing value is empty, not the previous location's
				if (g.getLocationName() != null)
					locationName = g.getLocationName();

				if (g.getAddress() != null)
					address = g.getAddress();

				MarkerOptions mo = new MarkerOptions();
				mo.position(new LatLng(_lat, _long));
				mo.title(locationName);
				mo.snippet(address);
				mMap.addMarker(mo);
			}

			mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

				@Override
				public void onInfoWindowClick(Marker marker) {
					new AlertDialog.Builder(AdvertisersMapActivity.this)
							.setTitle(marker.getTitle())
							.setMessage(marker.getSnippet()).setCancelable(false)
							.setNegativeButton("Ok", null).show();

				}
			});

			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(_lat,
					_long), 8));
		}
	}

	private void setupPhoneNumbers() {
		List<String> phoneNumbers = getIntent().getStringArrayListExtra(
				"phoneNumbers");
		String website = getIntent().getStringExtra("website");
		String email = getIntent().getStringExtra("email");

		List<CustomListItem> cliList = new ArrayList<CustomListItem>();
		CustomListItem cli;
		for (String pn : phoneNumbers) {
			if (!pn.equals("")) {
				cli = new CustomListItem();
				cli.setIcon(R.drawable.ic_menu_tel);
				cli.setLabel(pn);
				cli.setType("phoneNumber");
				cliList.add(cli);
			}
		}

		phoneListView = (ListView) findViewById(R.id.phoneListView);
		CustomListAdapter cla = new CustomListAdapter(this,
				R.layout.custom_list_item, cliList);

		phoneListView.setAdapter(cla);

		phoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {

				final CustomListItem cli = (CustomListItem) phoneListView
						.getItemAtPosition(pos);
				if (cli.getType().equalsIgnoreCase("email")) {
					Utils.sendEmail(cli.getLabel(), AdvertisersMapActivity.this);
				}

				if (cli.getType().equalsIgnoreCase("website")) {
					String url = cli.getLabel();
					if (!url.startsWith("http://") && !url.startsWith("https://"))
						url = "http://" + url;

					Intent browserIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(browserIntent);
				}

				if (cli.getType().equalsIgnoreCase("phoneNumber")) {
					Utils.makeCall(cli.getLabel(), AdvertisersMapActivity.this);
				}

			}

		});
		if (email != null && !email.equals("")) {
			cla.add(new CustomListItem(email, R.drawable.ic_menu_email, "email"));
		}

		if (website != null && !website.equals("")) {
			cla.add(new CustomListItem(website, R.drawable.ic_menu_web,
					"website"));
		}
	}

	public void hitBack(View view) {
		onBackPressed();
	}

	// Instance state is deliberately not saved.
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
}
