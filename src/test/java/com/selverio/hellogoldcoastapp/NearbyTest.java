/*
 * Tests the nearby screen, which loads the places around its first location update and shows each
 * as a marker whose tap opens an alert, and which reports a lost connection with an alert. The fix
 * helper feeds a location and returns the marker views through MapsTest's helper.
 */
package com.selverio.hellogoldcoastapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selverio.feed.AppHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NearbyTest extends AppTestBase {

	/** Simulates a GPS fix at (lat, 153.43) and returns the marker list the map stand-in shows. */
	private static ViewGroup fix(NearbyActivity n, double lat) throws Exception {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(153.43);
		// The shadow LocationManager delivers the location to the screen's listeners; settle()
		// then lets the load it starts finish before the markers are read.
		shadowOf((LocationManager) n.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		AppHost.settle();
		return MapsTest.markers(n);
	}

	@Test
	public void nearby() throws Exception {
		NearbyActivity n = start(NearbyActivity.class, null);
		fix(n, -28.0);
		ViewGroup markers = fix(n, -28.001); // only the first fix loads
		String[] titles = { "Surfside Cafe", "Harbour Grill", "Beachfront Apartments" };
		// Three markers, not six: the second update at -28.001 added none.
		assertEquals(3, markers.getChildCount());
		for (int i = 0; i < 3; i++)
			assertEquals(titles[i], ((TextView) markers.getChildAt(i)).getText().toString());
		markers.getChildAt(1).performClick(); // a "+" in the address stays
		MapsTest.assertAlert("Harbour Grill", "Berth 1+2, 10 Marina Way, Main Beach QLD 4217");
		markers.getChildAt(2).performClick();
		MapsTest.assertAlert("Beachfront Apartments", "20 Ocean Avenue, Surfers Paradise QLD 4217");
		// Called directly, as a button click would call it, with a null view.
		n.showMyLocation(null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Location = "));
		shadowOf(n).clickMenuItem(R.id.menu_legal);
		MapsTest.assertLegal(n);
	}

	@Test
	public void noNetwork() throws Exception {
		NearbyActivity n = start(NearbyActivity.class, null);
		// With no active network the location update loads nothing: zero markers, and the
		// connection alert instead.
		shadowOf((ConnectivityManager) n.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals(0, fix(n, -28.0).getChildCount());
		assertEquals("Internet Connection not found!", alertMessage());
	}
}
