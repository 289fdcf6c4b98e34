// Stand-in for the Google Maps v1 add-on's MapController: there is no map to move, so it does nothing.
package com.google.android.maps;

public class MapController {
	public void setCenter(GeoPoint point) {
	}

	public void setZoom(int zoomLevel) {
	}
}
