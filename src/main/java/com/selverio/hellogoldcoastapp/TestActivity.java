/*
 * A screen that only shows the activity_main layout and has no other behaviour.
 */
package com.selverio.hellogoldcoastapp;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
}
