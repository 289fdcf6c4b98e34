// Stand-in for Google Maps Android API v2's GoogleMap: keeps markers, camera, my-location flag and map type;
// SupportMapFragment shows the markers.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	final List<Marker> markers = new ArrayList<Marker>();
	OnInfoWindowClickListener infoWindowClickListener;
	Runnable markersChanged; // set by SupportMapFragment to keep its view in step
	private CameraUpdate camera;
	private boolean myLocationEnabled;
	private int mapType = MAP_TYPE_NORMAL;

	public final Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		if (markersChanged != null)
			markersChanged.run();
		return marker;
	}

	public final void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		infoWindowClickListener = listener;
	}

	public final void moveCamera(CameraUpdate update) {
		camera = update;
	}

	public final void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public final void setMapType(int type) {
		mapType = type;
	}
}
