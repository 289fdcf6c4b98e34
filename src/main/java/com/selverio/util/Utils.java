package com.selverio.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class Utils {

	public static void sendEmail(String address, Context context) {
		start(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)), context);
	}

	// Opens the dialer with the number; the app has no CALL_PHONE permission.
	public static void makeCall(String number, Context context) {
		start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)), context);
	}

	private static void start(Intent intent, Context context) {
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** "18:30:00" or "18:30" -> "6:30 PM"; a value it can't read comes back unchanged. */
	public static String convertTime(String time) {
		SimpleDateFormat in = new SimpleDateFormat("H:mm", Locale.US);
		in.setLenient(false);
		try {
			return new SimpleDateFormat("h:mm a", Locale.US).format(in.parse(time));
		} catch (ParseException e) {
			return time;
		}
	}
}
