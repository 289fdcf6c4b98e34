// Stand-in for Google Play services' GooglePlayServicesUtil: only the licence notice.
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {
	public static String getOpenSourceSoftwareLicenseInfo(Context context) {
		return "This build uses a stand-in for Google Play services; it has no third-party licences to show.";
	}
}
