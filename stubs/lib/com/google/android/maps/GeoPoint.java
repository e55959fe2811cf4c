// Stand-in for the Google Maps v1 library (com.google.android.maps), which no package registry
// serves: a point on the earth in millionths of a degree.
package com.google.android.maps;

public class GeoPoint {
	final int latitudeE6;
	final int longitudeE6;

	public GeoPoint(int latitudeE6, int longitudeE6) {
		this.latitudeE6 = latitudeE6;
		this.longitudeE6 = longitudeE6;
	}
}
