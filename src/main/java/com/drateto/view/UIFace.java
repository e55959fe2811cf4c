package com.drateto.view;

import android.content.Context;

/**
 * Sizes of the screens' parts, given for a screen of 160 dpi and scaled to this one.
 */
public class UIFace {

	public static float zoomPixelSizeForScreen(Context context, int size) {
		return size * context.getResources().getDisplayMetrics().density;
	}
}
