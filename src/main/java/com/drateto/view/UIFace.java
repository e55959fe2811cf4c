package com.drateto.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * Sizes of the screens' parts, given for a screen of 160 dpi and scaled to this one.
 */
public class UIFace {

	public static float zoomPixelSizeForScreen(Context context, int size) {
		return size * context.getResources().getDisplayMetrics().density;
	}

	/**
	 * A text of size (for a 160 dpi screen), bold or not, in color, on one line or not, width
	 * pixels wide (-999: as wide as its text), placed by gravity.
	 */
	public static View drawTextView(Context context, String text, int size, boolean bold, int screenType, int color,
			boolean singleLine, int width, int gravity) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, zoomPixelSizeForScreen(context, size));
		view.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		view.setTextColor(color);
		view.setSingleLine(singleLine);
		if (width != -999) {
			view.setWidth(width);
		}
		view.setGravity(gravity);
		return view;
	}
}
