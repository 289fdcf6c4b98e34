/*
 * Drives the two map screens reached from ad 101's contacts button: the fragment-based
 * AdvertisersMapActivity and the MapView-based ContactsActivity, both showing the ad's two
 * locations. Each test builds the contacts intent through contacts(), then checks marker titles,
 * the alert a marker tap opens, and the intent each contact row fires. The static helpers are
 * package-visible, so NearbyTest reuses them on its own map screen.
 */
package com.selverio.hellogoldcoastapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.maps.MapView;

import org.junit.Test;

public class MapsTest extends AppTestBase {

	/** The intent contacts_btn of ad 101's details gives, opened as GuideResultActivity opens it. */
	private static Intent contacts() throws Exception {
		Intent i = new Intent().putExtra("ad_id", "101").putExtra("category", "Eat & Drink").putExtra("permalink", "eat-drink");
		// Starting the details screen loads ad 101; the click only records the intent it starts,
		// which started() then hands back.
		Activity details = start(GuideResultDetailsActivity.class, i);
		click(details, R.id.contacts_btn);
		return started(details);
	}

	/** The map stand-in's marker titles (support-v4 wraps the fragment's view in a frame). */
	static ViewGroup markers(FragmentActivity a) {
		// The fragment's view is the wrapper frame; its first child holds one view per marker, in
		// the order the screen added them.
		return (ViewGroup) ((ViewGroup) a.getSupportFragmentManager().findFragmentById(R.id.map).getView()).getChildAt(0);
	}

	static void assertAlert(String title, String message) {
		assertEquals(title, shadowOf(alert()).getTitle().toString());
		assertEquals(message, alertMessage());
	}

	static void assertRow(Activity a, int pos, String action, String data) throws Exception {
		// started() takes the next recorded intent, so each row must be clicked and checked before
		// the next one.
		clickRow((ListView) a.findViewById(R.id.phoneListView), pos);
		Intent i = started(a);
		assertEquals(action, i.getAction());
		assertEquals(data, i.getDataString());
	}

	@Test
	public void advertisersMap() throws Exception {
		AdvertisersMapActivity map = (AdvertisersMapActivity) follow(contacts());
		ViewGroup markers = markers(map);
		assertEquals(2, markers.getChildCount());
		assertEquals("Surfside Cafe Esplanade", ((TextView) markers.getChildAt(0)).getText().toString());
		// The second marker belongs to the second location, so its alert carries that location's
		// title and address.
		markers.getChildAt(1).performClick();
		assertAlert("Surfside Cafe Broadbeach", "5 Surf Parade, Broadbeach QLD 4218");
		assertEquals(4, ((ListView) map.findViewById(R.id.phoneListView)).getAdapter().getCount());
		// Action and data pairs for the four rows: row p uses rows[2p] and rows[2p+1], so p = 2
		// checks SENDTO with the mailto address.
		String[] rows = { Intent.ACTION_DIAL, "tel:07 5500 0101", Intent.ACTION_DIAL, "tel:0400 000 101",
				Intent.ACTION_SENDTO, "mailto:hello@surfside.example", Intent.ACTION_VIEW, "http://www.surfside.example" };
		for (int p = 0; p < 4; p++)
			assertRow(map, p, rows[2 * p], rows[2 * p + 1]);
		shadowOf(map).clickMenuItem(R.id.menu_legal);
		assertLegal(map);
	}

	static void assertLegal(Activity a) throws Exception {
		Activity legal = follow(started(a));
		assertEquals(LegalInfoActivity.class, legal.getClass());
		assertEquals(GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(legal),
				((TextView) legal.findViewById(R.id.legal_info)).getText().toString());
	}

	@Test
	public void contactsOnOldMap() throws Exception {
		ContactsActivity c = start(ContactsActivity.class, contacts());
		MyItemizedOverlay pins = (MyItemizedOverlay) ((MapView) c.findViewById(R.id.mapview)).getOverlays().get(0);
		assertEquals(2, pins.size());
		// Taps the first pin through the overlay itself; its alert shows that location's title and
		// address.
		pins.onTap(0);
		assertAlert("Surfside Cafe Esplanade", "1 The Esplanade, Surfers Paradise QLD 4217");
		assertRow(c, 3, Intent.ACTION_VIEW, "http://www.surfside.example");
	}
}
