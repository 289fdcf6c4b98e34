package com.selverio.hellogoldcoastapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.selverio.feed.AppHost;
import com.selverio.feed.FeedServer;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts screens the way the app does, with the feed stand-in serving, and reads what they show. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	@BeforeClass
	public static void startFeed() {
		FeedServer.ensureStarted();
	}

	/** Starts the screen with the intent its caller gives (null: none) and lets its loading finish. */
	protected static <T extends Activity> T start(Class<T> type, Intent intent) throws Exception {
		Intent i = intent == null ? new Intent() : new Intent(intent);
		i.setClass(RuntimeEnvironment.getApplication(), type);
		T activity = Robolectric.buildActivity(type, i).setup().get();
		AppHost.settle();
		return activity;
	}

	/** Starts the screen the given intent names, as the system does after startActivity. */
	@SuppressWarnings("unchecked")
	protected static Activity follow(Intent intent) throws Exception {
		return start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** The intent the activity started last (null: none). */
	protected static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	protected static void click(Activity activity, int id) throws Exception {
		activity.findViewById(id).performClick();
		AppHost.settle();
	}

	protected static void clickRow(ListView list, int position) throws Exception {
		shadowOf(list).performItemClick(position);
		AppHost.settle();
	}

	/** The last alert shown, or null. */
	protected static AlertDialog alert() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String alertMessage() {
		AlertDialog dialog = alert();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}
}
