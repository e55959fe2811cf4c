// Stand-in for the Google Maps v1 library (com.google.android.maps): an activity that shows a
// MapView.
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
