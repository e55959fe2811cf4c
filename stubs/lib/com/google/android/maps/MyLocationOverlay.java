// Stand-in for the Google Maps v1 library (com.google.android.maps): the phone's own place on the
// map. The stand-in has no location to show, so it draws nothing.
package com.google.android.maps;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	private boolean enabled;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableMyLocation() {
		// Always true here, and no location is ever sought, unlike the Maps library, which asks
		// for location updates.
		enabled = true;
		return enabled;
	}

	public void disableMyLocation() {
		enabled = false;
	}
}
