// Stand-in for Google Maps Android API v2's SupportMapFragment: no map is drawn; its view lists the markers'
// titles, and tapping one calls the map's info-window listener with that marker.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;

public class SupportMapFragment extends Fragment {
	// made with the fragment, so getMap() answers as soon as the layout has inflated it
	private final GoogleMap map = new GoogleMap();

	public final GoogleMap getMap() {
		return map;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final LinearLayout list = new LinearLayout(getActivity());
		list.setOrientation(LinearLayout.VERTICAL);
		map.markersChanged = new Runnable() {
			public void run() {
				list.removeAllViews();
				for (final Marker marker : map.markers) {
					TextView title = new TextView(list.getContext());
					title.setText(marker.getTitle());
					title.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if (map.infoWindowClickListener != null)
								map.infoWindowClickListener.onInfoWindowClick(marker);
						}
					});
					list.addView(title);
				}
			}
		};
		map.markersChanged.run();
		return list;
	}
}
