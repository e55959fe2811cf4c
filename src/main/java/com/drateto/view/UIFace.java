/*
 * Static layout helpers. Sizes are scaled by the display density, sides are chosen by orientation
 * from PhoneInfo's screen size, and a dashed line and a plain TextView are built in code.
 */
package com.drateto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.drateto.utility.PhoneInfo;

/**
 * Sizes of the screens' parts, given for a screen of 160 dpi and scaled to this one.
 */
public class UIFace {

	/** The sides of the screen. */
	public enum ScreenType {
		WIDTH, HEIGHT
	}

	public static float zoomPixelSizeForScreen(Context context, int size) {
		// Scales a 160-dpi size by the display density. Example: size 10 on a density of 1.5 gives
		// 15 pixels.
		return size * context.getResources().getDisplayMetrics().density;
	}

	/** The same for a screen held one way (screenType 1 upright, else sideways). */
	public static float zoomPixelSizeForScreen(Context context, int screenType, int size) {
		return zoomPixelSizeForScreen(context, size);
	}

	/** A side of the screen in pixels, held upright (screenType 1) or sideways (2). */
	public static float getScreenSize(Context context, ScreenType side, int screenType) {
		int width = PhoneInfo.getScreenWidth(context), height = PhoneInfo.getScreenHeight(context);
		int shorter = Math.min(width, height), longer = Math.max(width, height);
		// The longer side is returned when WIDTH is asked sideways or HEIGHT upright. Example: on
		// a 1080×1920 screen, WIDTH with screenType 1 gives 1080, WIDTH with 2 gives 1920, and
		// HEIGHT with 1 gives 1920.
		boolean wide = (side == ScreenType.WIDTH) == (screenType == 2);
		return wide ? longer : shorter;
	}

	/** A dashed line of color filling the rectangle from (left, top) to (right, bottom). */
	public static void drawDashLine(Canvas canvas, int color, int left, int top, int right, int bottom) {
		Paint paint = new Paint();
		paint.setColor(color);
		// Draws 4-pixel dashes with 4-pixel gaps, and the last dash is cut at right. Example: left
		// 0 and right 10 give rectangles 0–4 and 8–10.
		for (int x = left; x < right; x += 8) {
			canvas.drawRect(x, top, Math.min(x + 4, right), bottom, paint);
		}
	}

	/**
	 * A text of size (for a 160 dpi screen), bold or not, in color, on one line or not, width
	 * pixels wide (-999: as wide as its text), placed by gravity.
	 */
	public static View drawTextView(Context context, String text, int size, boolean bold, int screenType, int color,
			boolean singleLine, int width, int gravity) {
		TextView view = new TextView(context);
		view.setText(text);
		// The size is set in raw pixels after density scaling, so the user's font-scale setting
		// does not change it.
		view.setTextSize(TypedValue.COMPLEX_UNIT_PX, zoomPixelSizeForScreen(context, size));
		view.setTypeface(bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
		view.setTextColor(color);
		view.setSingleLine(singleLine);
		// -999 leaves the width unset, so the view wraps its text.
		if (width != -999) {
			view.setWidth(width);
		}
		view.setGravity(gravity);
		return view;
	}
}
