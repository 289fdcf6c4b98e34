/*
 * Seeds the favourites store directly with two places, one event and two coupon sets, then drives
 * the favourites screen. It checks the tab captions with their counts, the badge total, what a row
 * tap opens in each tab, and deleting the first row of each tab by long-press. badge reads the
 * favourites badge for this and other tests.
 */
package com.selverio.hellogoldcoastapp;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.selverio.feed.AppHost;
import com.selverio.hellogoldcoastapp.dao.DatabaseHandler;
import com.selverio.hellogoldcoastapp.model.FavoriteEvent;
import com.selverio.hellogoldcoastapp.model.FavoritePlace;
import com.selverio.util.BadgeView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class FavoritesTest extends AppTestBase {

	/** The favourites badge's text as shown; "" when hidden. */
	static String badge(Activity a) {
		// The BadgeView joins the holder's parent, so it is found among the holder's siblings. It
		// counts as shown only while both the holder and the badge are visible, which matches
		// BadgeView drawing only while its target shows. The result is null when no badge was ever
		// attached.
		View holder = a.findViewById(R.id.badge_holder);
		ViewGroup p = (ViewGroup) holder.getParent();
		for (int i = 0; i < p.getChildCount(); i++)
			if (p.getChildAt(i) instanceof BadgeView)
				return holder.getVisibility() == View.VISIBLE && p.getChildAt(i).getVisibility() == View.VISIBLE
						? ((BadgeView) p.getChildAt(i)).getText().toString() : "";
		return null;
	}

	private static final String IMG = "http://www.cityguide.example/mobile/images/";

	@Test
	public void listsOpensAndDeletesEachKind() throws Exception {
		DatabaseHandler dbh = new DatabaseHandler(RuntimeEnvironment.getApplication());
		for (String name : new String[] { "Surfside Cafe", "Harbour Grill" }) {
			FavoritePlace p = new FavoritePlace();
			p.setTitle(name);
			p.setAdId(name.startsWith("S") ? 101 : 102);
			p.setCategory("Eat & Drink");
			p.setPermalink("eat-drink");
			p.setCreated("2024-06-01 10:00:00");
			p.setIcon(IMG + "logo_101.png");
			dbh.addPlacesToFavorites(p);
		}
		FavoriteEvent e = new FavoriteEvent();
		e.setId(1);
		e.setUserId(1);
		e.setTitle("Farmers Market");
		e.setStartDate("2024-06-04");
		e.setEndDate("2024-06-04");
		e.setStartTime("07:00:00");
		e.setEndTime("12:00:00");
		e.setWhereAt("Carrara Markets");
		e.setNumberDays(1);
		e.setHoliday("N");
		e.setPosted("2024-06-01");
		e.setDescription("Local produce and crafts.");
		dbh.addEventToFavorites(e);
		int[] favIds = new int[2];
		// Each coupon set is one favourite row plus one url row per image, linked by the id that
		// addCouponToFavorites returns. Set k uses coupons 2k+1 and 2k+2, so set 1 holds coupon_3
		// and coupon_4.
		for (int k = 0; k < 2; k++) {
			List<String> urls = Arrays.asList(IMG + "coupon_" + (2 * k + 1) + ".png", IMG + "coupon_" + (2 * k + 2) + ".png");
			favIds[k] = (int) dbh.addCouponToFavorites(urls, k == 0 ? "Surfside Cafe" : "Harbour Grill", "10" + (k + 1));
			for (String url : urls)
				dbh.addCouponUrl(url, Integer.toString(favIds[k]));
		}

		MyFavoritesActivity a = start(MyFavoritesActivity.class, null);
		ListView list = (ListView) a.findViewById(R.id.listEvents);
		assertEquals("Places(2)", ((Button) a.findViewById(R.id.placeButton)).getText());
		assertEquals("Events(1)", ((Button) a.findViewById(R.id.eventButton)).getText());
		assertEquals("Discounts(2)", ((Button) a.findViewById(R.id.discountButton)).getText());
		// The badge shows the total: 2 places + 1 event + 2 coupon sets = 5.
		assertEquals("5", badge(a));

		clickRow(list, 0);
		Intent i = started(a);
		assertEquals(GuideResultDetailsActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("101", i.getStringExtra("ad_id"));
		assertEquals("Eat & Drink", i.getStringExtra("category"));
		assertEquals("eat-drink", i.getStringExtra("permalink"));
		// Details opened from favourites ask for no tab bar.
		assertFalse(i.getBooleanExtra("bottomMenu", true));

		click(a, R.id.eventButton);
		clickRow(list, 0);
		assertEquals("Local produce and crafts.\n\nDate: 2024-06-04\nTime: 7:00 AM to 12:00 PM\nPlace: Carrara Markets",
				alertMessage());
		alert().dismiss();

		click(a, R.id.discountButton);
		clickRow(list, 1);
		i = started(a);
		assertEquals(CouponGalleryActivity.class.getName(), i.getComponent().getClassName());
		// The second coupon row opens that set's urls as read from the store, with the
		// add-to-favourites button turned off.
		assertEquals(dbh.getCoupons(favIds[1]), i.getStringArrayListExtra("couponGallery"));
		assertEquals(2, i.getStringArrayListExtra("couponGallery").size());
		assertFalse(i.getBooleanExtra("showAddToFavButton", true));

		// long-press "Yes" on the first row of each tab, last tab first
		Object[][] cases = { { R.id.discountButton, "Discounts(1)", "4" }, { R.id.eventButton, "Events", "3" },
				{ R.id.placeButton, "Places(1)", "2" } };
		// Each pass deletes one row and expects the badge to drop by one, from 5 to 4, then 3,
		// then 2. With no events left, the Events caption shows no count, while the other tabs
		// show what remains.
		for (Object[] c : cases) {
			click(a, (Integer) c[0]);
			int rows = list.getAdapter().getCount();
			// The long-click listener is called directly with a null view and id 0, so only the
			// position picks the row.
			list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
			alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			AppHost.settle();
			assertEquals(c[1], ((Button) a.findViewById((Integer) c[0])).getText());
			assertEquals(rows - 1, list.getAdapter().getCount());
			assertEquals(c[2], badge(a));
		}
		// Deleting the first coupon set also removed its url rows, while the second set keeps both
		// of its own.
		assertTrue(dbh.getCoupons(favIds[0]).isEmpty());
		assertEquals(2, dbh.getCoupons(favIds[1]).size());
		assertEquals("Harbour Grill", dbh.getFavoritePlaces().get(0).getTitle());
	}
}
