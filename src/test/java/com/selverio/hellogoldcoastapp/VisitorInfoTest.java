/*
 * Checks the visitor-info menu and the screens it leads to: its two rows open HTML pages whose
 * back press restarts the menu, its four buttons open their screens, the About page survives a
 * rotation mid-load, the coupon previews count and index their images, a Facebook share needs
 * stored credentials, added flags are stored under a key without the raw id, and the guide badge
 * counts favourites.
 */
package com.selverio.hellogoldcoastapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.android.Hackbook;
import com.selverio.feed.AppHost;
import com.selverio.hellogoldcoastapp.dao.DatabaseHandler;
import com.selverio.hellogoldcoastapp.model.FavoritePlace;
import com.selverio.util.FacebookUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class VisitorInfoTest extends AppTestBase {

	/** The HTML the page shows; the feed's pages come over plain HTTP, so they run no script. */
	private static String html(Activity a) {
		WebView page = (WebView) a.findViewById(R.id.webView);
		// The page must set its HTML through loadDataWithBaseURL, the call the shadow records and
		// returns below.
		assertFalse(page.getSettings().getJavaScriptEnabled());
		return shadowOf(page).getLastLoadDataWithBaseURL().data;
	}

	@Test
	public void visitorInfoOpensPagesAndScreens() throws Exception {
		Class<?>[] pages = {GeneralInfoActivity.class, GoldCoastMapsActivity.class};
		String[] labels = {"General Info", "Gold Coast Maps"};
		String[] htmls = {"<h2>General info</h2><p>Emergency: call 000.</p>",
				"<h2>Maps</h2><p>Surfers Paradise, Broadbeach, Burleigh Heads.</p>"};
		for (int i = 0; i < 2; i++) {
			// A new menu screen for each row, so each pass starts from the same state.
			VisitorInfoActivity v = start(VisitorInfoActivity.class, null);
			ListView list = (ListView) v.findViewById(R.id.list);
			// The adapter's items are the row labels themselves, in this order.
			assertEquals(labels[i], list.getAdapter().getItem(i));
			clickRow(list, i);
			Activity page = follow(started(v));
			assertEquals(pages[i], page.getClass());
			assertEquals(htmls[i], html(page));
			// Back on a page starts the menu again, seen through the intent the page records.
			page.onBackPressed();
			assertEquals(VisitorInfoActivity.class.getName(), started(page).getComponent().getClassName());
		}
		String[] buttons = {"About", "Facebook", "Test", "Coupons"};
		Class<?>[] targets = {AboutHGCActivity.class, Hackbook.class, TestActivity.class, ImageGalleryActivity.class};
		VisitorInfoActivity v = start(VisitorInfoActivity.class, null);
		for (int i = 0; i < 4; i++) {
			ArrayList<View> found = new ArrayList<View>();
			// findViewsWithText matches any view whose text contains the word, ignoring case; the
			// first match in tree order is clicked.
			v.getWindow().getDecorView().findViewsWithText(found, buttons[i], View.FIND_VIEWS_WITH_TEXT);
			found.get(0).performClick();
			Activity next = follow(started(v));
			assertEquals(targets[i], next.getClass());
			if (i == 0)
				assertEquals("<h2>About this guide</h2><p>Where to eat, stay and play.</p>", html(next));
		}
	}

	/** Rotated while the About page loads: the old screen's spinner closes, the new screen loads. */
	@Test
	public void rotatingWhileLoadingClosesTheSpinner() throws Exception {
		PausedExecutorService background = new PausedExecutorService();
		// AsyncTasks now queue on this paused executor, so the load started by setup() stays
		// pending across the recreate.
		ShadowPausedAsyncTask.overrideExecutor(background);
		ActivityController<AboutHGCActivity> about = Robolectric.buildActivity(AboutHGCActivity.class).setup();
		// The first screen's spinner; recreate() destroys that screen, which must close it.
		Dialog spinner = ShadowDialog.getLatestDialog();
		about.recreate();
		assertFalse(spinner.isShowing());
		// Running the queued work and settling lets the recreated screen's load finish;
		// about.get() returns the new activity.
		background.runAll();
		AppHost.settle();
		assertEquals("<h2>About this guide</h2><p>Where to eat, stay and play.</p>", html(about.get()));
	}

	@Test
	public void couponPreviewsShowThreeWithIndex() throws Exception {
		ImageGalleryActivity g = start(ImageGalleryActivity.class, null);
		ViewPager pager = (ViewPager) g.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		// Each pager page shows its 1-based position over the count, so the first reads 1/3.
		assertEquals("1/3", ((TextView) pager.getChildAt(0).findViewById(R.id.textViewIndex)).getText().toString());
		PreviewCouponActivity p = start(PreviewCouponActivity.class, null);
		Gallery gallery = (Gallery) p.findViewById(R.id.gallery);
		assertEquals(3, gallery.getAdapter().getCount());
		// Selecting the second image sets the index text to position + 1 over the count.
		gallery.setSelection(1);
		AppHost.settle();
		assertEquals("2/3", ((TextView) p.findViewById(R.id.index)).getText().toString());
	}

	@Test
	public void facebookShareAndFlag() throws Exception {
		Activity a = start(TestActivity.class, null);
		FacebookUtil fb = new FacebookUtil("tips", null);
		fb.share(a, "www.surfside.example", "Surfside Cafe", "Breakfast");
		assertEquals("Authentication with Facebook cancelled!", ShadowToast.getTextOfLatestToast());
		// The first share had no stored token and ended cancelled; a token valid for one more hour
		// lets the second share post.
		a.getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE).edit().putString("access_token", "token")
				.putLong("expires_in", System.currentTimeMillis() + 3600000).commit();
		fb.share(a, "www.surfside.example", "Surfside Cafe", "Breakfast");
		assertEquals("Message posted to your facebook wall!", ShadowToast.getTextOfLatestToast());

		DatabaseHandler dbh = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// Two passes with the same id: each add must return a row id, and the stored key must be
		// non-empty and must not contain the raw id text.
		for (int i = 0; i < 2; i++) {
			long id = dbh.addFlag("android-42");
			assertNotEquals(-1, id);
			Cursor c = dbh.getReadableDatabase().rawQuery("SELECT key FROM flag WHERE id = ?", new String[] {"" + id});
			assertTrue(c.moveToFirst());
			assertFalse(c.getString(0).isEmpty() || c.getString(0).contains("android-42"));
			c.close();
		}
	}

	@Test
	public void badgeShowsFavouriteCount() throws Exception {
		assertEquals(View.GONE, start(GuideActivity.class, null).findViewById(R.id.badge_holder).getVisibility());
		DatabaseHandler dbh = new DatabaseHandler(RuntimeEnvironment.getApplication());
		// Two favourite places, ads 101 and 201, give a count of 2 on the next guide screen.
		for (int ad : new int[] {101, 201}) {
			FavoritePlace place = new FavoritePlace();
			place.setAdId(ad);
			place.setTitle("Place " + ad);
			dbh.addPlacesToFavorites(place);
		}
		// the badge's text, shown only while both the holder and the badge are visible
		assertEquals("2", FavoritesTest.badge(start(GuideActivity.class, null)));
	}
}
