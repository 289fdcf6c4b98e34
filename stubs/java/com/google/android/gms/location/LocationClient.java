// Stand-in for Google Play services' LocationClient: forwards the device's GPS fixes (the platform
// LocationManager) to the listener; connecting always succeeds.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

public class LocationClient {
	private final GooglePlayServicesClient.ConnectionCallbacks callbacks;
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private android.location.LocationListener forwarder;
	private boolean connected;

	private final Runnable connect = new Runnable() {
		public void run() {
			connected = true;
			callbacks.onConnected(null);
		}
	};

	public LocationClient(Context context, GooglePlayServicesClient.ConnectionCallbacks callbacks,
			GooglePlayServicesClient.OnConnectionFailedListener failedListener) {
		// The failure listener is ignored here, so connection failures never reach it, unlike
		// Google Play services, which calls it when connecting fails.
		this.callbacks = callbacks;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void connect() {
		handler.post(connect);
	}

	public boolean isConnected() {
		return connected;
	}

	public Location getLastLocation() {
		// Only the GPS provider's last fix is read, unlike the fused provider of Google Play
		// services.
		return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	// every fix is forwarded; the request's intervals are not applied
	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		forwarder = new android.location.LocationListener() {
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}
		};
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, forwarder, Looper.getMainLooper());
	}

	public void disconnect() {
		handler.removeCallbacks(connect);
		if (forwarder != null) {
			locationManager.removeUpdates(forwarder);
			forwarder = null;
		}
		connected = false;
	}
}
