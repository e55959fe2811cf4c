/*
 * Callback through which a KBarView2 reports each touch, with the touched bar's index, or the
 * marker -88888 for the price column.
 */
package com.drateto.finance.td;

import android.view.MotionEvent;

/**
 * Hears the touches of a KBarView2: the bar touched, or -88888 for a touch on the price column.
 */
public interface IKBarViewEventListener {
	void notifyKBarViewTouchAction(MotionEvent event, int index);
}
