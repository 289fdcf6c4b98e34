/*
 * Lists the user's saved places, events and discounts from the local database in a single
 * ListView, switching among the three kinds when a tab button is pressed. Each switch rebinds the
 * list's adapter and both click listeners, so whichever tab was chosen last decides what a tap or
 * long press does. A long press asks for confirmation. Only if the database delete succeeds does
 * it remove the row, refresh the tab counts through updateButtons and refresh the total badge
 * through updateFavoriteCounter. The goto methods start other screens, and most of them also
 * finish this one.
 */
package com.selverio.hellogoldcoastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.selverio.hellogoldcoastapp.adapter.FavoritesCouponListAdapter;
import com.selverio.hellogoldcoastapp.adapter.FavoritesEventListAdapter;
import com.selverio.hellogoldcoastapp.adapter.FavoritesPlaceListAdapter;
import com.selverio.hellogoldcoastapp.dao.DatabaseHandler;
import com.selverio.hellogoldcoastapp.model.FavoriteCoupon;
import com.selverio.hellogoldcoastapp.model.FavoriteEvent;
import com.selverio.hellogoldcoastapp.model.FavoritePlace;
import com.selverio.util.BadgeView;
import com.selverio.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyFavoritesActivity extends Activity {

	private Button placeButton;
	private Button eventButton;
	private Button discountButton;
	private FavoritesPlaceListAdapter listAdapterPlaces;
	private FavoritesEventListAdapter listAdapterEvent;
	private FavoritesCouponListAdapter listAdapterCoupon;
	/**
	 * Opened in onCreate and shared by every handler; counts and lists are read from it afresh on
	 * each use, except the places list.
	 */
	DatabaseHandler dbh;
	/**
	 * Delete handlers find the row to remove by the clicked position in these lists, so each list
	 * must hold its rows in the order its adapter shows them.
	 */
	List<FavoritePlace> listFavoritePlace;
	List<FavoriteEvent> listFavoriteEvent;
	List<FavoriteCoupon> listFavoriteCoupon;
	private ListView list;
	private BadgeView badge;
	private ImageView badgeHolder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorites_activity);
		placeButton = (Button) findViewById(R.id.placeButton);
		discountButton = (Button) findViewById(R.id.discountButton);
		eventButton = (Button) findViewById(R.id.eventButton);

		// Open database
		dbh = new DatabaseHandler(this);

		// The places list is read only once, here; loadPlacesClicked reuses this adapter instead
		// of querying again.
		listFavoritePlace = dbh.getFavoritePlaces();
		listAdapterPlaces = new FavoritesPlaceListAdapter(this,
				R.layout.list_favorites, listFavoritePlace);

		list = (ListView) findViewById(R.id.listEvents);
		list.setAdapter(listAdapterPlaces);
		list.setOnItemLongClickListener(deletePlaceFromFavorites);
		list.setOnItemClickListener(placesItemClick);
		updateButtons();
		// The badge stays hidden until updateFavoriteCounter finds a nonzero total, and it must be
		// built before that call, which uses it.
		badgeHolder = (ImageView) findViewById(R.id.badge_holder);
		badgeHolder.setVisibility(View.GONE);
		badge = new BadgeView(this, badgeHolder);
		badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
		updateFavoriteCounter();
	}

	/**
	 * Runs three database queries per call and shows a count only when it is positive, e.g. 3
	 * saved places gives Places(3) while 0 gives plain Places.
	 */
	private void updateButtons() {

		// Display number of items in each list
		int placeSize = dbh.getFavoritePlaces().size();
		if (placeSize > 0) {
			placeButton.setText("Places(" + placeSize + ")");
		} else {
			placeButton.setText("Places");
		}
		int eventSize = dbh.getFavoriteEvents().size();
		if (eventSize > 0) {
			eventButton.setText("Events(" + eventSize + ")");
		} else {
			eventButton.setText("Events");
		}
		int couponSize = dbh.getFavoriteCoupons().size();
		if (couponSize > 0) {
			discountButton.setText("Discounts(" + couponSize + ")");
		} else {
			discountButton.setText("Discounts");
		}
	}

	private AdapterView.OnItemClickListener placesItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Open the details screen for the selected place
			FavoritePlace place = (FavoritePlace) parent
					.getItemAtPosition(position);

			// Opens the details screen with the ad id as a string, its category and permalink, and
			// the bottom menu turned off.
			Intent intent = new Intent(MyFavoritesActivity.this,
					GuideResultDetailsActivity.class);
			intent.putExtra("ad_id", Integer.toString(place.getAdId()));
			intent.putExtra("category", place.getCategory());
			intent.putExtra("permalink", place.getPermalink());
			intent.putExtra("bottomMenu", false);
			startActivity(intent);
		}
	};

	private AdapterView.OnItemLongClickListener deletePlaceFromFavorites = new AdapterView.OnItemLongClickListener() {
		// position is final so the dialog's Yes handler can still use it after this method
		// returns. Returning true consumes the long press, so no normal click follows it.
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				final int position, long id) {

			AlertDialog.Builder dialog = new AlertDialog.Builder(
					MyFavoritesActivity.this);

			dialog.setMessage("Delete this item?").setCancelable(false)
					.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							// delete selected item
							if (dbh.deletePlaceFromFavorites(listFavoritePlace
									.get(position).getId())) {
								updateButtons();
								listAdapterPlaces
										.remove(listFavoritePlace.get(position));
								updateFavoriteCounter();
							}
						}
					}).setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
						}
					});

			dialog.show();

			return true;
		}
	};

	/**
	 * The events and discounts tabs replace the adapter and both listeners, so returning to places
	 * must restore all three before refreshing.
	 */
	public void loadPlacesClicked(View view) {
		list.setAdapter(listAdapterPlaces);
		list.setOnItemLongClickListener(deletePlaceFromFavorites);
		list.setOnItemClickListener(placesItemClick);
		listAdapterPlaces.notifyDataSetChanged();
		updateButtons();
	}

	public void loadEventsClicked(View view) {
		// Unlike places, events are re-queried and a fresh adapter is built on every press, so
		// each press shows the current database contents.
		listFavoriteEvent = dbh.getFavoriteEvents();
		listAdapterEvent = new FavoritesEventListAdapter(this,
				R.layout.list_favorites, listFavoriteEvent);

		list.setAdapter(listAdapterEvent);
		updateButtons();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// Display event info in a dialog
				FavoriteEvent e = (FavoriteEvent) parent
						.getItemAtPosition(position);
				String description = e.getDescription();
				String startDate = e.getStartDate();
				String startTime = e.getStartTime();
				String endTime = e.getEndTime();
				String place = e.getWhereAt();

				// Only endTime is trimmed. An empty end time leaves just the start shown;
				// otherwise it becomes " to " plus the converted time, giving Time: start to end.
				endTime = endTime.trim();
				if (!endTime.equals("")) {
					endTime = " to " + Utils.convertTime(endTime);
				}

				if (!startTime.equals("")) {
					startTime = Utils.convertTime(startTime);
				}

				String summary = description + "\n\nDate: " + startDate
						+ "\nTime: " + startTime + endTime + "\nPlace: "
						+ place;

				AlertDialog.Builder ad = new AlertDialog.Builder(
						MyFavoritesActivity.this);
				ad.setTitle(e.getTitle());
				ad.setMessage(summary);
				// Not cancelable, so only Ok closes the dialog.
				ad.setCancelable(false);
				ad.setPositiveButton("Ok", null);
				ad.show();
			}
		});

		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				AlertDialog.Builder dialog = new AlertDialog.Builder(
						MyFavoritesActivity.this);

				dialog.setMessage("Delete this item?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// delete selected item
										if (dbh.deleteEventFromFavorites(listFavoriteEvent
												.get(position).getId())) {
											updateButtons();
											listAdapterEvent
													.remove(listFavoriteEvent
															.get(position));
											updateFavoriteCounter();
										}
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});

				dialog.show();

				return true;
			}
		});
	}

	public void loadDiscountsClicked(View view) {
		// Discount favorites are keyed by their favorite id, which also looks up the coupon images
		// stored for them.
		listFavoriteCoupon = dbh.getFavoriteCoupons();
		listAdapterCoupon = new FavoritesCouponListAdapter(this,
				R.layout.list_favorites, listFavoriteCoupon);
		list.setAdapter(listAdapterCoupon);
		updateButtons();

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				FavoriteCoupon fc = (FavoriteCoupon) parent
						.getItemAtPosition(position);
				String description = fc.getDescription();
				int favid = fc.getFavoriteId();
				Log.d("####### description", description + "");
				Log.d("####### favid", favid + "");

				Intent intent = new Intent(MyFavoritesActivity.this,
						CouponGalleryActivity.class);

				// The image list for this favorite goes to the gallery as a string list extra, and
				// the gallery's add-to-favorites button is turned off.
				intent.putStringArrayListExtra("couponGallery",(ArrayList<String>) dbh.getCoupons(favid) );
				for(String s : dbh.getCoupons(favid)){
					Log.d("####### image @ MyFavorite", s + "");

				}

				intent.putExtra("title", description);
				intent.putExtra("adId", Integer.toString(favid));
				intent.putExtra("showAddToFavButton", false);
				startActivity(intent);
			}
		});

		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				AlertDialog.Builder dialog = new AlertDialog.Builder(
						MyFavoritesActivity.this);

				dialog.setMessage("Delete this item?")
						.setCancelable(false)
						.setPositiveButton("Yes",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										// delete selected item
										int favId = listFavoriteCoupon
												.get(position).getFavoriteId();
										if (dbh.deleteCouponFromFavorites(favId)) {
											updateButtons();
											listAdapterCoupon
													.remove(listFavoriteCoupon
															.get(position));
											// Delete coupon images for this
											// coupon id
											dbh.deleteCoupons(favId);
											updateFavoriteCounter();
										}
									}
								})
						.setNegativeButton("No",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});

				dialog.show();

				return true;
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation: Yes finishes this screen, and No just closes the dialog.
		AlertDialog.Builder dialog = new AlertDialog.Builder(
				MyFavoritesActivity.this);

		dialog.setMessage("Are you sure you want to exit?")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				}).setNegativeButton("No", null);

		dialog.show();
	}

	public void gotoGuide(View view) {
		// Guide and calendar are started with a fixed default date string. Like the other
		// navigation methods that finish, this one replaces the current screen without a
		// transition animation.
		Intent intent = new Intent(view.getContext(), GuideActivity.class);
		// call guide with default date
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
		overridePendingTransition(0, 0); // remove animation

	}

	public void gotoFavorites(View view) {
		// Restarts this same screen, which reloads every list and count from the database.
		Intent intent = new Intent(view.getContext(), MyFavoritesActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0); // remove animation
	}

	public void gotoVisitorInfo(View view) {
		Intent intent = new Intent(view.getContext(),
				VisitorInfoActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0); // remove animation
	}

	public void gotoAboutHGC(View view) {
		// Unlike the other navigation methods, this one does not finish, so back returns to the
		// favorites screen.
		Intent intent = new Intent(this, AboutHGCActivity.class);
		startActivity(intent);
		overridePendingTransition(0, 0); // remove animation
	}

	public void updateFavoriteCounter() {
		// Compares the total as text with "0", e.g. a total of 5 shows the badge reading 5, while
		// a total of 0 hides the holder.
		String count = Integer.toString(dbh.getTotalFavorites());
		if (!count.equals("0")) {
			badgeHolder.setVisibility(View.VISIBLE);
			badge.setText(count);
			badge.show();

		}else{
			badgeHolder.setVisibility(View.GONE);
		}

	}
}
