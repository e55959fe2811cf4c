/*
 * Registers itself at runtime for screen-on, screen-off and configuration-change broadcasts and
 * forwards each one to an optional listener. Callers set the listeners, call start with a context,
 * and later call stop with the same context. Unregistering a receiver that is not registered
 * throws IllegalArgumentException, so stop should follow a start that returned true.
 */
package com.drateto.appwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;

public class ScreenReceiver extends BroadcastReceiver {

	public static interface OnScreenActionListener {
		public void onScreenAction(final boolean on);
	}

	public static interface OnScreenOrientationListener {
		public void onScreenOrientationChanged(boolean isVertical);
	}

	private OnScreenActionListener mOnScreenActionListener;

	public void setOnScreenActionListener(OnScreenActionListener l) {
		mOnScreenActionListener = l;
	}

	private OnScreenOrientationListener mOnScreenOrientationListener;

	public void setOnScreenOrientationListener(OnScreenOrientationListener l) {
		mOnScreenOrientationListener = l;
	}

	/**
	 * Returns true once registerReceiver returns without throwing; any exception is logged and
	 * gives false.
	 */
	public boolean start(final Context context) {
		boolean res = false;
		try {
			final IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_SCREEN_ON);
			intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
			intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

			// The result is the last sticky broadcast, null for these actions, not a failure.
			context.registerReceiver(this, intentFilter);
			res = true;
		} catch (Exception e) {
			WidgetHelper.Log("ScreenReceiver.start error", e);
		}
		return res;
	}

	public void stop(final Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts without an action are ignored, and each event is dropped when its listener is
		// null.
		if (intent == null || intent.getAction() == null)
			return;

		if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			if (mOnScreenActionListener != null)
				mOnScreenActionListener.onScreenAction(true);
		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			if (mOnScreenActionListener != null)
				mOnScreenActionListener.onScreenAction(false);
		} else if (intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
			// Orientation is read from the receiving context's current resources, not from the
			// intent extras.
			if (mOnScreenOrientationListener != null) {
				// Landscape and undefined orientations both report false.
				boolean isportrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

				mOnScreenOrientationListener.onScreenOrientationChanged(isportrait);
			}
		}
	}

}
