// Stand-in for the Facebook SDK sample screen the app opens: says that Facebook is not available here.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class Hackbook extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("Facebook is not available here.");
		setContentView(text);
	}
}
