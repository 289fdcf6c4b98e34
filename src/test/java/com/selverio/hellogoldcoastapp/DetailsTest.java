/*
 * Exercises an advertiser's details screen and the screens it opens. The details are reached by
 * tapping the first Eat & Drink result, then the test checks the header fields, the intents the
 * About, Contacts and Discount buttons send, saving the place twice, and Back. Other tests open
 * the details from a favourites-style intent, page through the About gallery, also after
 * recreation, and save a coupon from the coupon pager.
 */
package com.selverio.hellogoldcoastapp;

import static com.selverio.hellogoldcoastapp.GuideTest.check;
import static com.selverio.hellogoldcoastapp.GuideTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.selverio.feed.AppHost;
import com.selverio.hellogoldcoastapp.dao.DatabaseHandler;
import com.selverio.hellogoldcoastapp.model.About;
import com.selverio.hellogoldcoastapp.model.FavoriteCoupon;
import com.selverio.hellogoldcoastapp.model.FavoritePlace;
import com.selverio.hellogoldcoastapp.model.GeoIp;
import com.selverio.hellogoldcoastapp.model.GeoIpList;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DetailsTest extends AppTestBase {
	/**
	 * The prefix that every feed image url shares; imgs builds full urls from bare names with it.
	 */
	static final String IMG = "http://www.cityguide.example/mobile/images/";

	/** Surfside Cafe's details, opened by a tap on the Eat & Drink results. */
	static Activity details() throws Exception {
		// Each call starts a fresh results screen and follows the intent that its first-row tap
		// started, so the caller gets a running details activity.
		Activity r = start(GuideResultActivity.class,
				new Intent().putExtra("permalink", "eat-drink").putExtra("category", "Eat & Drink"));
		clickRow((ListView) r.findViewById(R.id.list), 0);
		return follow(started(r));
	}

	static Intent press(Activity a, int id) throws Exception {
		click(a, id);
		return started(a);
	}

	static List<String> imgs(String... names) {
		// Rewrites the argument array in place before wrapping it: imgs("a") gives the list [IMG +
		// "a.png"].
		for (int i = 0; i < names.length; i++)
			names[i] = IMG + names[i] + ".png";
		return Arrays.asList(names);
	}

	/** The "n/total" label of the page the pager shows. */
	static String page(ViewPager p) throws Exception {
		// Settles first so that the pager has laid out its pages.
		AppHost.settle();
		// The pager also keeps neighbouring pages as children, so the page shown is the child
		// whose left edge equals the current scroll offset. The result is null when no child lines
		// up.
		for (int i = 0; i < p.getChildCount(); i++)
			if (p.getChildAt(i).getLeft() == p.getScrollX())
				return ((TextView) p.getChildAt(i).findViewById(R.id.textViewIndex)).getText().toString();
		return null;
	}

	@Test
	public void details_buttons() throws Exception {
		Activity d = details();
		assertEquals(Arrays.asList("Eat & Drink", "Surfside Cafe", "Breakfast and coffee on the beach"),
				Arrays.asList(text(d, R.id.header), text(d, R.id.name), text(d, R.id.info)));

		Intent i = press(d, R.id.about_btn);
		check(i, AboutActivity.class);
		About about = (About) i.getSerializableExtra("about");
		assertTrue(about.getDescription().startsWith("<h3>Surfside Cafe</h3>"));
		assertEquals(imgs("photo_1", "photo_2"), about.getImages());

		i = press(d, R.id.contacts_btn);
		// Contacts sends email and website as string extras, the locations as a serializable list
		// and the phone numbers as a string list. Index 1 is the second location.
		check(i, AdvertisersMapActivity.class, "email", "hello@surfside.example", "website", "www.surfside.example");
		List<GeoIp> geo = ((GeoIpList) i.getSerializableExtra("geoIpListObject")).getList();
		assertEquals(2, geo.size());
		assertEquals("Surfside Cafe Broadbeach", geo.get(1).getLocationName());
		assertEquals("5 Surf Parade, Broadbeach QLD 4218", geo.get(1).getAddress());
		assertEquals("-28.0330", geo.get(1).getLatitude());
		assertEquals(Arrays.asList("07 5500 0101", "0400 000 101"), i.getStringArrayListExtra("phoneNumbers"));

		i = press(d, R.id.discount_btn);
		check(i, CouponGalleryActivity.class, "title", "Surfside Cafe", "adId", "101");
		assertEquals(imgs("coupon_1", "coupon_2"), i.getStringArrayListExtra("couponGallery"));

		// The first save makes the badge holder visible. The second save is refused, and the store
		// still holds one place, keyed by ad id 101, with the category and permalink that the
		// results screen passed on.
		click(d, R.id.addfav_btn);
		assertEquals("Place added successfully on your favourites.", alertMessage());
		assertEquals(View.VISIBLE, d.findViewById(R.id.badge_holder).getVisibility());
		click(d, R.id.addfav_btn);
		assertEquals("Place already saved. Please try again.", alertMessage());
		List<FavoritePlace> places = new DatabaseHandler(d).getFavoritePlaces();
		assertEquals(1, places.size());
		FavoritePlace p = places.get(0);
		assertEquals(Arrays.asList(101, "Surfside Cafe", "Eat & Drink", "eat-drink", IMG + "logo_101.png"),
				Arrays.asList(p.getAdId(), p.getTitle(), p.getCategory(), p.getPermalink(), p.getIcon()));

		// Back from a details screen opened the normal way starts the results screen again with
		// the same extras.
		check(press(d, R.id.back), GuideResultActivity.class, "permalink", "eat-drink", "category", "Eat & Drink");
	}

	/** Opened from favourites: no tab bar, Back just closes the screen. */
	@Test
	public void details_fromFavorites() throws Exception {
		// bottomMenu false is what the favourites screen sends. It hides the tab bar, and Back
		// then starts nothing and finishes the screen.
		Activity d = start(GuideResultDetailsActivity.class, new Intent().putExtra("ad_id", "202")
				.putExtra("category", "Places to Stay").putExtra("permalink", "stay").putExtra("bottomMenu", false));
		assertEquals("Hinterland Lodge", text(d, R.id.name));
		assertEquals(View.GONE, d.findViewById(R.id.bottomMenu).getVisibility());
		assertNull(press(d, R.id.back));
		assertTrue(d.isFinishing());
	}

	/** About: the HTML and its Gallery button → pager of the images, "n/total". */
	@Test
	public void about_gallery() throws Exception {
		Activity a = follow(press(details(), R.id.about_btn));
		// The shadow records the data last passed to loadData, which is how the About HTML reaches
		// the WebView.
		assertTrue(shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadData().data
				.contains("Fresh <b>local</b> food"));
		assertEquals(View.VISIBLE, a.findViewById(R.id.galleryButton).getVisibility());
		Intent i = press(a, R.id.galleryButton);
		check(i, AdvertiserGalleryActivity.class);
		// Built here rather than through start so that the controller is kept and recreate can be
		// called on it.
		ActivityController<AdvertiserGalleryActivity> g = Robolectric.buildActivity(AdvertiserGalleryActivity.class, i).setup();
		ViewPager p = (ViewPager) g.get().findViewById(R.id.viewpager);
		assertEquals("1/2", page(p));
		p.setCurrentItem(1, false);
		assertEquals("2/2", page(p));
		p = (ViewPager) g.recreate().get().findViewById(R.id.viewpager); // rotated: the pages are re-created
		// The page shown survives recreation, so the gallery keeps its position when the pages are
		// built again.
		assertEquals("2/2", page(p));

		// An About with only a description has no images. The gallery button is then INVISIBLE,
		// which keeps its space, rather than GONE.
		About empty = new About();
		empty.setDescription("<p>x</p>");
		a = start(AboutActivity.class, new Intent().putExtra("about", empty));
		assertEquals(View.INVISIBLE, a.findViewById(R.id.galleryButton).getVisibility());
	}

	/** Discounts: pager of the coupons; saving twice is refused. */
	@Test
	public void coupons() throws Exception {
		Activity c = follow(press(details(), R.id.discount_btn));
		ViewPager p = (ViewPager) c.findViewById(R.id.viewpager);
		assertEquals(2, p.getAdapter().getCount());
		assertEquals("1/2", page(p));
		click(c, R.id.addFavoriteButton);
		assertEquals("Coupon added successfully on your favourites.", alertMessage());
		click(c, R.id.addFavoriteButton);
		assertEquals("Coupon already saved. Please try again.", alertMessage());
		DatabaseHandler db = new DatabaseHandler(c);
		List<FavoriteCoupon> favs = db.getFavoriteCoupons();
		assertEquals(1, favs.size());
		// The coupon favourite stores the advertiser's title as its description. Its image urls
		// are separate rows, read back through the favourite id.
		assertEquals("Surfside Cafe", favs.get(0).getDescription());
		assertEquals(imgs("coupon_1", "coupon_2"), db.getCoupons(favs.get(0).getFavoriteId()));
	}
}
