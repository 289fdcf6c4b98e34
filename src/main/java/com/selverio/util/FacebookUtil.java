/*
 * Posts a link, title and description through a Facebook feed dialog, reusing a saved session when
 * possible. share stores the post fields, creates the client, loads the saved token and expiry,
 * then either posts directly or runs a forced login first. LoginDialogListener handles both
 * dialogs: each success saves credentials back, while failure or cancellation shows a toast.
 */
package com.selverio.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

@SuppressWarnings("deprecation")
public class FacebookUtil {
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static final String[] PERMISSIONS = new String[] {"publish_stream", "publish_checkins", "user_checkins" };
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";
	private static final String KEY = "facebook-credentials";
	private Facebook facebook;
	private String website;
	private String title;
	private String description;
	private String tips;
	private View view;

	public FacebookUtil(String tips, View view) {
		this.tips = tips;
		this.view = view;
	}

	/**
	 * Writes to the same preference file that restoreCredentials reads, so a later share can skip
	 * login.
	 */
	public boolean saveCredentials(Facebook facebook, Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, facebook.getAccessToken());
		editor.putLong(EXPIRES, facebook.getAccessExpires());
		return editor.commit();
	}

	/**
	 * With nothing saved, the token is null and the expiry is 0, so isSessionValid is false and
	 * share falls back to login.
	 */
	public boolean restoreCredentials(Facebook facebook, Context context) {
		SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
		facebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
		facebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));
		return facebook.isSessionValid();
	}
	
	/**
	 * Must run before loginAndPostToWall or postToWall, since only here is the facebook field
	 * created.
	 */
	public void share(Context context, String website, String title, String description) {
		this.website = website;
		this.title = title;
		this.description = description;
	    facebook = new Facebook(APP_ID);
	    restoreCredentials(facebook, context);
	 
	    if (!facebook.isSessionValid()) {
	        loginAndPostToWall(context);
	    } else {
	    	postToWall(context);
	    }
	}
	
	public void loginAndPostToWall(Context context) {
		// The context is cast to Activity, so callers must pass one.
		facebook.authorize((Activity)context, PERMISSIONS, Facebook.FORCE_DIALOG_AUTH, new LoginDialogListener(context) {
			// after the login, the link is posted
			public void onComplete(Bundle values) {
				// super runs first so the new credentials are saved before the feed dialog opens.
				super.onComplete(values);
				postToWall(context);
			}
		});
	}
	
	public void postToWall(Context context) {
        Bundle parameters = new Bundle();
        parameters.putString("link", website);
        parameters.putString("name", title);
        parameters.putString("description", description);

        // Reusing this listener means a completed feed dialog also re-saves credentials.
        facebook.dialog(context, "feed", parameters, new LoginDialogListener(context));
	}
	
	/**
	 * Non-static so it can reach the outer facebook field and showToast.
	 */
	class LoginDialogListener implements Facebook.DialogListener {
		Context context;
		
		public LoginDialogListener(Context context) {
			this.context = context;
		}

	    public void onComplete(Bundle values) {
	    	saveCredentials(facebook, context);
	 
            // The success toast appears only when the result carries a post_id.
            String postId = values.getString("post_id");
            if (postId != null) {
            	showToast("Message posted to your facebook wall!", context);
            }
        }

	    public void onFacebookError(FacebookError error) {
	    	showToast("Authentication with Facebook failed!", context);
	    }
	    
        public void onError(DialogError error) {
        	showToast("Authentication with Facebook failed!", context);
        }
	    
	    public void onCancel() {
	    	showToast("Authentication with Facebook cancelled!", context);
	    }
	}
	
	private void showToast(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

}
