// Stand-in for the Google Maps v1 library (com.google.android.maps): moves and zooms a MapView.
package com.google.android.maps;

public class MapController {
	private final MapView map;

	MapController(MapView map) {
		this.map = map;
	}

	public int setZoom(int zoom) {
		map.zoom = Math.max(1, Math.min(zoom, 21));
		map.requestLayout();
		return map.zoom;
	}

	/** Centres the map on point. */
	public void animateTo(GeoPoint point) {
		// Jumps to the point at once here; the Maps library pans there in an animation.
		map.center = point;
		map.requestLayout();
		map.invalidate();
	}
}
