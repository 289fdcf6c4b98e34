/*
 * Renders a passed-in About record: its description goes into a WebView as HTML, and a gallery
 * button shows only when it has images, opening AdvertiserGalleryActivity with that image list
 * under "gallery".
 */
package com.selverio.hellogoldcoastapp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.selverio.hellogoldcoastapp.model.About;

import java.util.ArrayList;

public class AboutActivity extends Activity {

	private Button galleryButton;
	private WebView webView;
	private About about;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about_activity);

		// A missing "about" extra leaves this null, and the calls that follow then throw.
		about = (About) getIntent().getSerializableExtra("about");
		webView = (WebView) findViewById(R.id.webView);
		webView.loadData(about.getDescription(), "text/html", "utf-8");

		galleryButton = (Button) findViewById(R.id.galleryButton);
		if (about.getImages().size() > 0) {
			galleryButton.setVisibility(View.VISIBLE);
		} else {
			galleryButton.setVisibility(View.INVISIBLE);
		}
	}

	public void gotoGallery(View view) {
		Intent aga = new Intent(this, AdvertiserGalleryActivity.class);
		// The cast needs getImages to return an ArrayList at runtime.
		aga.putStringArrayListExtra("gallery", (ArrayList<String>) this.about
				.getImages());
		startActivity(aga);
	}

	public void hitBack(View view) {
		onBackPressed();
	}
}
