/*
 * Shows a place's locations as pins on a map and its phone numbers, email and website as a
 * tappable list, all taken from intent extras. Each GeoIp becomes an overlay item and the map
 * centers on the last one. Each contact becomes a CustomListItem typed by a string, and the click
 * listener uses that type to dial, compose an email or open a browser.
 */
package com.selverio.hellogoldcoastapp;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.selverio.hellogoldcoastapp.adapter.CustomListAdapter;
import com.selverio.hellogoldcoastapp.model.CustomListItem;
import com.selverio.hellogoldcoastapp.model.GeoIp;
import com.selverio.hellogoldcoastapp.model.GeoIpList;
import com.selverio.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends MapActivity {
	private MapView mapView;
	private ListView phoneListView;
	
	private double latitude;
	private double longitude;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contacts_activity);
		
		// The "phoneNumbers", "website", "email" and "geoIpListObject" extras are all dereferenced
		// below, so each must be present.
		List<String> phoneNumbers = getIntent().getStringArrayListExtra("phoneNumbers");
		String website = getIntent().getStringExtra("website");
		String email = getIntent().getStringExtra("email");
		GeoIpList geoIpList = (GeoIpList)getIntent().getSerializableExtra("geoIpListObject");
		
		mapView = (MapView)findViewById(R.id.mapview);
		Drawable pin = getResources().getDrawable(R.drawable.pin);
		MyItemizedOverlay itemizedoverlay = new MyItemizedOverlay(pin, this);
		List<Overlay> mapOverlays = mapView.getOverlays();
		
		GeoPoint centerGeoPoint = null;
		
		for(GeoIp g : geoIpList.getList()) {
			longitude = Double.parseDouble(g.getLongitude());
			latitude = Double.parseDouble(g.getLatitude());
			
			// GeoPoint takes microdegrees: a latitude of 1.5 becomes 1500000, and the cast
			// truncates any further digits.
			GeoPoint point = new GeoPoint((int)(latitude * 1E6), (int)(longitude * 1E6));
			
			OverlayItem overlayitem = new OverlayItem(point, g.getLocationName(), g.getAddress());        
			itemizedoverlay.addOverlay(overlayitem);
			
			// The map is centered on the last location; with an empty list the center stays null.
			centerGeoPoint = point;
		}
        
		// Add the overlay to MapView
		mapOverlays.add(itemizedoverlay);
		
		MapController myMC = mapView.getController();
		mapView.setBuiltInZoomControls(true);
		
		myMC.setCenter(centerGeoPoint);
		myMC.setZoom(10);
		mapView.invalidate();
		
		List<CustomListItem> cliList = new ArrayList<CustomListItem>();
		
		for(String pn : phoneNumbers) {
			// Empty phone strings are skipped.
			if(!pn.equals("")) {
				CustomListItem cli = new CustomListItem();
				cli.setIcon(R.drawable.ic_menu_tel);
				cli.setLabel(pn);
				cli.setType("phoneNumber");
				cliList.add(cli);
			}
		}
		
		phoneListView = (ListView)findViewById(R.id.phoneListView);
		CustomListAdapter cla = new CustomListAdapter(this, R.layout.custom_list_item, cliList);
		
		// Email and website go after the phone numbers, in that order, and only when non-empty.
		if(!email.equals("")) {
			cla.add(new CustomListItem(email, R.drawable.ic_menu_email, "email"));
		}
			
		if(!website.equals("")) {
			cla.add(new CustomListItem(website, R.drawable.ic_menu_web, "website"));
		}
		
		phoneListView.setAdapter(cla);
		
		phoneListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            	CustomListItem cli = (CustomListItem)phoneListView.getItemAtPosition(pos);
                
            	// The type strings set above choose the action, compared case-insensitively.
            	if(cli.getType().equalsIgnoreCase("email")) {
            		Utils.sendEmail(cli.getLabel(), ContactsActivity.this);
            	}
            	
            	if(cli.getType().equalsIgnoreCase("website")) {
            		String url = cli.getLabel();
            		if (!url.startsWith("http://") && !url.startsWith("https://")) {
            		     url = "http://" + url;
            		}
            		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            		startActivity(browserIntent);
            	}
            	
            	if(cli.getType().equalsIgnoreCase("phoneNumber")) {
            		Utils.makeCall(cli.getLabel(), ContactsActivity.this);
            	}
            }

        });
	}
	
	/**
	 * The layout's back button behaves like the device back key.
	 */
	public void hitBack(View view) {
		onBackPressed();
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}
}
