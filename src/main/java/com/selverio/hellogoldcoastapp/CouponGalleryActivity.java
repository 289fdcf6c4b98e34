/*
 * Shows a swipeable gallery of coupon images, one page per URL from the launching intent, and lets
 * the user save the coupon to the local favorites database. onCreate reads the intent extras into
 * fields that the pager adapter and addToFavorites read later, so they must be set before the
 * adapter is attached. Saving writes one favorite row first, then one URL row per image keyed by
 * the new row's id.
 */
package com.selverio.hellogoldcoastapp;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.View;

import com.selverio.hellogoldcoastapp.dao.DatabaseHandler;

import java.util.List;

public class CouponGalleryActivity extends FragmentActivity {
	ViewPager mViewPager;
	String title;
	String adId;
	List<String> listCoupon;
	DatabaseHandler dbh;
	private MyFragmentPagerAdapter mMyFragmentPagerAdapter;
	private boolean showAddToFavButton;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_coupon_activity);
		
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		
		listCoupon = getIntent().getStringArrayListExtra("couponGallery");
		title = getIntent().getStringExtra("title");
		adId = getIntent().getStringExtra("adId");
		// If the caller passes no value, this defaults to true, so the add-to-favorites button
		// shows unless the caller passes false.
		showAddToFavButton = getIntent().getBooleanExtra("showAddToFavButton", true);
		dbh = new DatabaseHandler(this);
		mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(mMyFragmentPagerAdapter);
		if(!showAddToFavButton)
			findViewById(R.id.addFavoriteButton).setVisibility(View.GONE);
	}
	/** Void add coupon and url to sqlite on favorites table **/
	public void addToFavorites(View v) {
		// adId must hold a decimal integer. A null or non-numeric id makes parseInt throw before
		// any dialog appears.
		if(dbh.isFavoriteCouponExist(Integer.parseInt(adId)))
			new AlertDialog.Builder(this)
			.setTitle("Alert")
			.setMessage("Coupon already saved. Please try again.")
			.setCancelable(false)
			.setNegativeButton("Ok", null)
			.show();
		else {
			Log.d("@@@@ title",title);
			Log.d("@@@@ adId",adId);
			long favCouponId = dbh.addCouponToFavorites(listCoupon,title,adId);
			// -1 is treated as a failed insert. Only a real id gets the image URL rows, so on this
			// path no URL row is written without its parent favorite.
			if (favCouponId!=-1) {
				for(String url : listCoupon)
				dbh.addCouponUrl(url, Long.toString(favCouponId));
				
				new AlertDialog.Builder(this)
				.setTitle("Info")
				.setMessage("Coupon added successfully on your favourites.")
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
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_about_wellness, menu);
		return true;
	}
	
	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

	    public MyFragmentPagerAdapter(FragmentManager fm) {
	        super(fm);
	    }

	    @Override
	    public Fragment getItem(int index) {
		    // index runs from 0 to getCount()-1, so it always lands inside listCoupon; for
		    // example, three URLs give pages 0, 1 and 2, each told the total of 3.
		    String imgUrl = listCoupon.get(index);
			return new ImageGalleryFragment("" + index, index, imgUrl, listCoupon.size(),CouponGalleryActivity.this);
	    }

	    @Override
	    public int getCount() {
	        return listCoupon.size();
	    }
	}
	
	/* Will be called from the onClick property 
	 * of the button located in XML layout.
	 */
	public void hitBack(View v){
		onBackPressed();
	}
}
