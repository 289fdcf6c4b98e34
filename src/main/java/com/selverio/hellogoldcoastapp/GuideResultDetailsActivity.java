/*
 * Shows one advertiser's details. onCreate reads the intent extras, starts GetXml with URL plus
 * the ad id when a network is active, and sets up the favourites badge. GetXml shows a spinner,
 * then parses the first item element on a background thread into a Details holder. onPostExecute
 * stores that holder in the details field and fills in the name, description and icon. The About,
 * Contacts, Discounts and add-to-favourites handlers read that field, and they return early until
 * a load has succeeded. The tab-bar handlers start another screen and finish this one without an
 * animation.
 */
package com.selverio.hellogoldcoastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selverio.hellogoldcoastapp.dao.DatabaseHandler;
import com.selverio.hellogoldcoastapp.model.About;
import com.selverio.hellogoldcoastapp.model.FavoritePlace;
import com.selverio.hellogoldcoastapp.model.GeoIp;
import com.selverio.hellogoldcoastapp.model.GeoIpList;
import com.selverio.util.BadgeView;
import com.selverio.util.ImageLoader;
import com.selverio.util.XMLParser;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.conn.HttpHostConnectException;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * One advertiser's details, with buttons to its About page, contacts map, discount coupons and
 * favourites. Opened from favourites (extra bottomMenu false) it hides the tab bar.
 */
public class GuideResultDetailsActivity extends Activity {
	// XML NODES
	static final String KEY_ITEM = "item";
	//XML URL
	static final String URL = "http://www.cityguide.example/mobile/php/index_wip2.php?action=get_advertiser_details&ad_id=";

	/**
	 * The view the favourites count badge is drawn on; it is hidden whenever the stored count is
	 * zero.
	 */
	private ImageView badgeHolder;
	private BadgeView badge;
	private DatabaseHandler dbh;
	/**
	 * Arrives as text in the "ad_id" extra. It is appended to URL, and it is parsed as an int when
	 * a favourite is checked or saved, so a non-numeric id throws NumberFormatException there.
	 */
	private String adId;
	private String category;
	/**
	 * Category and permalink are passed back to GuideResultActivity by Back, and are stored with a
	 * saved favourite.
	 */
	private String permalink;
	/**
	 * Defaults to true when the extra is absent, so only an explicit false hides the tab bar and
	 * makes Back just finish.
	 */
	private boolean bottomMenu;
	// Null until the details have loaded; the buttons do nothing before that.
	private Details details;

	/**
	 * The parsed result of one download, built on the background thread and handed to the UI
	 * thread whole. The lists start empty, so a reply without phone, location or coupon nodes
	 * gives empty lists rather than null.
	 */
	private static class Details {
		String name, icon, desc, email, website;
		About about = new About();
		ArrayList<String> phones = new ArrayList<String>();
		GeoIpList geoIpList = new GeoIpList();
		ArrayList<String> coupons = new ArrayList<String>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_result_details_activity);

		adId = getIntent().getStringExtra("ad_id");
		category = getIntent().getStringExtra("category");
		permalink = getIntent().getStringExtra("permalink");
		bottomMenu = getIntent().getBooleanExtra("bottomMenu", true);

		((TextView) findViewById(R.id.header)).setText(category);
		if (!bottomMenu)
			findViewById(R.id.bottomMenu).setVisibility(View.GONE);

		// Without an active network no download starts, so details stays null and the detail
		// buttons do nothing for the life of this screen.
		if (isNetworkConnected()) {
			new GetXml().execute(URL + adId);
		} else {
			new AlertDialog.Builder(this).setMessage("Internet Connection not found!").setCancelable(false)
					.setNegativeButton("Ok", null).show();
		}

		// FAV BADGE COUNTER
		dbh = new DatabaseHandler(this);
		badgeHolder = (ImageView) findViewById(R.id.badge_holder);
		// Starts hidden; updateFavoriteCounter shows it only when the stored count is not zero.
		badgeHolder.setVisibility(View.GONE);
		badge = new BadgeView(this, badgeHolder);
		badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		updateFavoriteCounter();
	}

	/**
	 * Any active network counts as connected, whether or not the server can be reached; a failed
	 * download is reported separately from doInBackground.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return (ni != null);
	}

	public void gotoAbout(View view) {
		if (details == null)
			return;
		Intent intent = new Intent(this, AboutActivity.class);
		// About is Serializable, so the whole object travels as one extra.
		intent.putExtra("about", details.about);
		startActivity(intent);
	}

	public void gotoContacts(View view) {
		if (details == null)
			return;
		Intent intent = new Intent(this, AdvertisersMapActivity.class);
		intent.putExtra("geoIpListObject", details.geoIpList);
		intent.putStringArrayListExtra("phoneNumbers", details.phones);
		intent.putExtra("email", details.email);
		intent.putExtra("website", details.website);
		startActivity(intent);
	}

	public void gotoDiscounts(View view) {
		if (details == null)
			return;
		Intent intent = new Intent(this, CouponGalleryActivity.class);
		intent.putStringArrayListExtra("couponGallery", details.coupons);
		intent.putExtra("title", details.name);
		intent.putExtra("adId", adId);
		startActivity(intent);
	}

	public void addToFavorites(View view) {
		if (details == null)
			return;
		// The duplicate check is by ad id only; the title, category and icon play no part in it.
		if (dbh.isFavoritePlaceExist(Integer.parseInt(adId)))
			new AlertDialog.Builder(this)
			.setTitle("Alert")
			.setMessage("Place already saved. Please try again.")
			.setCancelable(false)
			.setNegativeButton("Ok", null)
			.show();
		else {
			FavoritePlace place = new FavoritePlace();
			place.setTitle(details.name);
			place.setAdId(Integer.parseInt(adId));
			place.setCategory(category);
			// The creation time is stored as local-time text in yyyy-MM-dd HH:mm:ss form; with
			// fixed-width fields, that text sorts in time order.
			place.setCreated(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			place.setPermalink(permalink);
			place.setIcon(details.icon);
			// -1 is the failure return of addPlacesToFavorites, and only a success refreshes the
			// badge.
			if (dbh.addPlacesToFavorites(place) != -1) {
				updateFavoriteCounter();
				new AlertDialog.Builder(this)
				.setTitle("Info")
				.setMessage("Place added successfully on your favourites.")
				.setCancelable(false)
				.setNegativeButton("Ok", null)
				.show();
			}
			else
				new AlertDialog.Builder(this)
				.setTitle("Alert")
				.setMessage("Problem occured. Please try again.")
				.setCancelable(false)
				.setNegativeButton("Ok", null)
				.show();
		}
	}

	public void hitBack(View view) {
		onBackPressed();
	}

	/**
	 * From favourites (no tab bar) Back just closes this screen; otherwise it reopens the results
	 * of the same category.
	 */
	@Override
	public void onBackPressed() {
		if (!bottomMenu) {
			finish();
			return;
		}
		// Starts the category results afresh with the same category and permalink, then finishes
		// this screen. overridePendingTransition(0, 0) after finish suppresses the switch
		// animation.
		Intent intent = new Intent(this, GuideResultActivity.class);
		intent.putExtra("permalink", permalink);
		intent.putExtra("category", category);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Each tab handler replaces this screen with its target. Guide and Calendar also receive a
	 * fixed "date" extra.
	 */
	public void gotoGuide(View view) {
		Intent intent = new Intent(view.getContext(), GuideActivity.class);
		intent.putExtra("date", "2012-9-4");
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
	public void gotoCalendar(View view) {
		Intent intent = new Intent(view.getContext(), CalendarActivity.class);
		intent.putExtra("date", "2012-9-4");
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
	public void gotoNearBy(View view) {
		Intent intent = new Intent(view.getContext(), NearbyActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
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

	public void updateFavoriteCounter() {
		// The count is compared as text: "0" hides the badge, and any other value, e.g. 3, is
		// shown as "3".
		String count = Integer.toString(dbh.getTotalFavorites());
		if (!count.equals("0")) {
			badgeHolder.setVisibility(View.VISIBLE);
			badge.setText(count);
			badge.show();
		} else {
			badgeHolder.setVisibility(View.GONE);
		}
	}

	/**
	 * Shared with GetXml. It is created in onPreExecute and dismissed in onPostExecute, or in
	 * onDestroy if the screen goes first.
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
	 * Started only from onCreate, so each screen instance loads once and never retries.
	 */
	private class GetXml extends AsyncTask<String, Void, Details> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(GuideResultDetailsActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Loading...");
			// Not cancelable, so the screen stays blocked until the download finishes.
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@SuppressWarnings("deprecation")
		@Override
		protected Details doInBackground(String... params) {
			XMLParser parser = new XMLParser();
			String xml = null;
			// A refused connection is only logged and leaves xml null, which falls through to the
			// alert below.
			try {
				xml = parser.getXmlFromUrl(params[0]);
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			}
			if (xml == null) {
				// dialogs must be shown from the UI thread
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						new AlertDialog.Builder(GuideResultDetailsActivity.this)
								.setMessage("Internet Connection not found! Please try again.").setCancelable(false)
								.setNegativeButton("Ok", null).show();
					}
				});
				// Returning null makes onPostExecute just dismiss the spinner and leave details
				// null.
				return null;
			}
			// Only the first item element is read. A reply with no item also returns null, but
			// without showing the alert.
			NodeList items = parser.getDomElement(xml).getElementsByTagName(KEY_ITEM);
			if (items.getLength() == 0)
				return null;
			Element e = (Element) items.item(0);
			Details d = new Details();
			// URLDecoder.decode without a charset (hence the suppressed deprecation) uses the
			// platform default encoding and turns + into a space, so "Surf%20Shop" and "Surf+Shop"
			// both become "Surf Shop".
			d.name = URLDecoder.decode(parser.getValue(e, "name"));
			d.icon = URLDecoder.decode(parser.getValue(e, "icon"));
			d.desc = URLDecoder.decode(parser.getValue(e, "desc"));
			d.email = URLDecoder.decode(parser.getValue(e, "email"));
			d.website = URLDecoder.decode(parser.getValue(e, "website"));
			d.about.setDescription(URLDecoder.decode(parser.getValue(e, "about")));

			ArrayList<String> images = new ArrayList<String>();
			// getElementsByTagName searches every descendant of the item, not just its direct
			// children.
			NodeList nl = e.getElementsByTagName("about_image");
			for (int i = 0; i < nl.getLength(); i++)
				images.add(URLDecoder.decode(nl.item(i).getTextContent()));
			d.about.setImages(images);

			nl = e.getElementsByTagName("phone");
			for (int i = 0; i < nl.getLength(); i++)
				d.phones.add(URLDecoder.decode(nl.item(i).getTextContent()));

			ArrayList<GeoIp> locations = new ArrayList<GeoIp>();
			nl = e.getElementsByTagName("location");
			for (int i = 0; i < nl.getLength(); i++) {
				Element l = (Element) nl.item(i);
				// Latitude and longitude are kept as raw text; only the location name and address
				// are URL-decoded.
				locations.add(new GeoIp(parser.getValue(l, "latitude"), parser.getValue(l, "longitude"),
						URLDecoder.decode(parser.getValue(l, "location_name")),
						URLDecoder.decode(parser.getValue(l, "address"))));
			}
			d.geoIpList.setList(locations);

			nl = e.getElementsByTagName("coupon");
			for (int i = 0; i < nl.getLength(); i++)
				d.coupons.add(URLDecoder.decode(nl.item(i).getTextContent()));
			return d;
		}

		@Override
		protected void onPostExecute(Details result) {
			super.onPostExecute(result);
			// The spinner is dismissed before the null check, so a failed load still removes it.
			progressDialog.dismiss();
			if (result == null)
				return;
			// Set only on success, which enables the detail buttons.
			details = result;
			((TextView) findViewById(R.id.name)).setText(result.name);
			((TextView) findViewById(R.id.info)).setText(result.desc);
			ImageView icon = (ImageView) findViewById(R.id.imageView2);
			// Tagged with the url first; the loader sets a bitmap only while the view still
			// carries the url it was loading.
			icon.setTag(result.icon);
			new ImageLoader(GuideResultDetailsActivity.this).DisplayImage(result.icon, GuideResultDetailsActivity.this, icon);
		}
	}
}
