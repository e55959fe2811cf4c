// Stand-in for the Google Maps v1 library (com.google.android.maps): something a MapView draws
// over the map and tells of taps.
package com.google.android.maps;

import android.graphics.Canvas;

public class Overlay {

	/** Draws the overlay on the map. */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	/** A tap on the map at p; true when the overlay took it. */
	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}
}
