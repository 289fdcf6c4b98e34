/*
 * Shows the visitor-info screen: a two-row list whose taps open the general-info or maps screen, a
 * badge with the number of saved favourites, and click handlers taking a View that start other
 * screens. The badge count is read from DatabaseHandler once in onCreate through
 * updateFavoriteCounter, which needs dbh, badgeHolder and badge assigned before it runs. Most
 * navigation starts the target, finishes this activity and turns off the transition animation, so
 * going back does not return here. The about, Facebook and test handlers keep this activity on the
 * stack. Back asks for confirmation before finishing.
 */
package com.selverio.hellogoldcoastapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.facebook.android.Hackbook;
import com.selverio.hellogoldcoastapp.dao.DatabaseHandler;
import com.selverio.util.BadgeView;

import java.util.ArrayList;
import java.util.List;

public class VisitorInfoActivity extends Activity {

	private Context mContext;
	
	DatabaseHandler dbh;
	private BadgeView badge;
	private ImageView badgeHolder;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visitor_info_activity);

		mContext = this;
		dbh = new DatabaseHandler(this);
		
		badgeHolder = (ImageView) findViewById(R.id.badge_holder);
		// Hidden until updateFavoriteCounter finds a nonzero count.
		badgeHolder.setVisibility(View.GONE);
		
		// The badge attaches to badgeHolder, so the holder must be looked up first;
		// updateFavoriteCounter below writes to both.
		badge = new BadgeView(this, badgeHolder);
	    badge.setBadgePosition(BadgeView.POSITION_TOP_RIGHT);
	    updateFavoriteCounter();
	    
		ListView listEvents = (ListView) findViewById(R.id.list);
		List<String> list = new ArrayList<String>();
		list.add("General Info");
		list.add("Gold Coast Maps");
		
		// Rows appear in the order they were added to list, which is what the position cases below
		// rely on.
		final ArrayAdapter<String> sampleAdapter = new ArrayAdapter<String>(this, R.layout.list_events, list);
		listEvents.setAdapter(sampleAdapter);
		listEvents.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position is the clicked row, in the order rows were added to the list: 0 is
				// General Info, 1 is Gold Coast Maps.
				switch(position){
				case 0:
					Intent generalInfoIntent = new Intent(VisitorInfoActivity.this, GeneralInfoActivity.class);
					startActivity(generalInfoIntent);
					// Passing 0 for both animations switches off the transition; finish() then
					// drops this screen, so back from the target does not come here.
					overridePendingTransition(0, 0);
					finish();
					break;
				case 1:
					Intent goldCoastMapIntent = new Intent(VisitorInfoActivity.this, GoldCoastMapsActivity.class);
					startActivity(goldCoastMapIntent);
					overridePendingTransition(0, 0);
					finish();
					break;
				case 2:
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(VisitorInfoActivity.this);
						builder.setTitle("Information");
						builder.setMessage("Upgrade here for dozens of $$$ savings with Hello Gold Coast discount coupons for only $1.99. Click preview to see just some of the great discounts available.");
						builder.setPositiveButton("BUY", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Toast.makeText(VisitorInfoActivity.this, "do nothing", Toast.LENGTH_SHORT).show();
							}
						});
						builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						builder.setNeutralButton("PREVIEW", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								Intent intent = new Intent(VisitorInfoActivity.this, ImageGalleryActivity.class);
								startActivity(intent);
							}
						});
						builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
							
							@Override
							public void onCancel(DialogInterface dialog) {
								
							}
						});
						builder.show();
					}
					break;
				}
				
			}
			
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	 @Override
	    public void onBackPressed() {
	        // setCancelable(false) keeps the back key and outside taps from dismissing the dialog;
	        // only Yes finishes, and No with a null listener just closes the dialog.
	        new AlertDialog.Builder(this)
	        .setMessage("Are you sure you want to exit?")
	        .setCancelable(false)
	        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
	                VisitorInfoActivity.this.finish();
	            }
	        })
	        .setNegativeButton("No", null)
	        .show();
	    }
	
	public void gotoGuide(View view){
		Intent intent = new Intent(view.getContext(), GuideActivity.class);
		// A fixed string is passed under the "date" key; gotoCalendar passes the same one.
		intent.putExtra("date", "2012-9-4");
		startActivity(intent);
		finish();
		// Here finish() runs before the animation override, unlike the list rows; both orders
		// still suppress the transition.
		overridePendingTransition(0, 0);
	}
	
	public void gotoCalendar(View view){
		Intent intent = new Intent(view.getContext(), CalendarActivity.class);
		intent.putExtra("date", "2012-9-4");
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
	
	public void gotoNearBy(View view){
		Intent intent = new Intent(view.getContext(), NearbyActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
	
	public void gotoFavorites(View view){
		Intent intent = new Intent(view.getContext(), MyFavoritesActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Starts a fresh copy of this same activity and finishes the current one, so onCreate runs
	 * again and the favourite badge is reread.
	 */
	public void gotoVisitorInfo(View view){
		Intent intent = new Intent(view.getContext(), VisitorInfoActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
	
	/**
	 * No finish() here, so back from the about screen returns to this one.
	 */
	public void gotoAboutHGC(View view){
		Intent intent = new Intent(this, AboutHGCActivity.class);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	
	/**
	 * Like the two test handlers below, starts its screen with the default animation and keeps
	 * this activity.
	 */
	public void startFacebook(View view){
		Intent fb = new Intent(this, Hackbook.class);
		startActivity(fb);
	}
	
	public void gotoTestActivity(View view){
		Intent intent = new Intent(this, TestActivity.class);
		startActivity(intent);
	}
	
	public void gotoAnotherTest(View view){
		Intent intent = new Intent(this, ImageGalleryActivity.class);
		startActivity(intent);
	}
	
	/**
	 * Turns the total into text and hides the badge for "0"; for example, 3 favourites makes the
	 * holder visible with badge text "3". Each call queries the database again, so calling it
	 * again refreshes the badge.
	 */
	public void updateFavoriteCounter(){
		String count = Integer.toString(dbh.getTotalFavorites());
		if(!count.equals("0")){
			badgeHolder.setVisibility(View.VISIBLE);
			badge.setText(count);
			badge.show();
		}else{
			badgeHolder.setVisibility(View.GONE);
		}
	}
}
