package com.selverio.hellogoldcoastapp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;

/**
 * The "Legal info" menu screen of the map screens: the maps library's open source licences.
 */
public class LegalInfoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_legal_info);
		((TextView) findViewById(R.id.legal_info)).setText(GooglePlayServicesUtil.getOpenSourceSoftwareLicenseInfo(this));
	}
}
