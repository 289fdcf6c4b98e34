// Stand-in for the Facebook Android SDK's Facebook: nobody can sign in here; with a valid saved session a feed
// post is kept on an in-memory wall.
package com.facebook.android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class Facebook {
	public static final int FORCE_DIALOG_AUTH = -1;

	static final List<Bundle> WALL = new ArrayList<Bundle>();

	private String accessToken;
	private long accessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	// expiry 0 means the token does not expire
	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || accessExpires > System.currentTimeMillis());
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		listener.onCancel();
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		if (!isSessionValid()) {
			listener.onFacebookError(new FacebookError("No valid session"));
			return;
		}
		Bundle values = new Bundle();
		synchronized (WALL) {
			WALL.add(parameters);
			values.putString("post_id", String.valueOf(WALL.size()));
		}
		listener.onComplete(values);
	}
}
