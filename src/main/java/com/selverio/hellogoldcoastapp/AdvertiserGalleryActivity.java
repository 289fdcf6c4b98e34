/*
 * Pages through image URLs from the "gallery" Intent extra, one ImageGalleryFragment per URL in a
 * ViewPager. The adapter reads imgUrlList for both its count and its pages, so the list is set
 * before the adapter is attached.
 */
package com.selverio.hellogoldcoastapp;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.View;

import java.util.List;

public class AdvertiserGalleryActivity extends FragmentActivity {

	private ViewPager mViewPager;
	private List<String> imgUrlList;

	private MyFragmentPagerAdapter mMyFragmentPagerAdapter;

	static final String URL =
	"http://www.cityguide.example/mobile/php/index_wip2.php?action=get_preview_coupons";

	// XML node keys
	static final String KEY_ITEM = "coupon"; // parent node
	static final String KEY_ID = "id";
	static final String KEY_IMAGE = "image";
	static final String KEY_PERMALINK = "permalink";
	static final String KEY_CATEGORY = "category";

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.advertiser_gallery_activity);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		// A missing extra leaves this null, and the adapter's getCount would then throw.
		imgUrlList = getIntent().getStringArrayListExtra("gallery");
		mMyFragmentPagerAdapter = new MyFragmentPagerAdapter(
				getSupportFragmentManager());
		mViewPager.setAdapter(mMyFragmentPagerAdapter);
	}


	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			String imgUrl = imgUrlList.get(index);
			// Each page gets its position as a string and as an int, its URL, the total count and
			// this activity: page index 2 of 5 gets "2", 2, the third URL and 5.
			return new ImageGalleryFragment("" + index, index, imgUrl,
					imgUrlList.size(), AdvertiserGalleryActivity.this);
		}

		@Override
		public int getCount() {
			return imgUrlList.size();
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_about_wellness, menu);
		return true;
	}

	public void hitBack(View view) {
		onBackPressed();
	}
}
