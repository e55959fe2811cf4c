/*
 * Holds the phone's identity as static strings that PhoneUtility.getPhoneInfo fills once, and
 * reads screen measures from the context's display metrics on every call.
 */
package com.drateto.utility;

import android.content.Context;

/**
 * The phone's identity (filled by PhoneUtility.getPhoneInfo) and screen measures.
 */
public class PhoneInfo {
	/** The device id the servers know the phone by. */
	public static String IMEI = "";
	/**
	 * These start empty rather than null, so they can be read safely before getPhoneInfo has run.
	 */
	public static String SimOperator = "";
	public static String NetworkOperator = "";
	public static String SubscriberId = "";
	/** True when IMEI is the phone's own id. */
	public static boolean hasUnique;

	/**
	 * The sizes follow the current orientation, so width and height swap when the screen is
	 * rotated.
	 */
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}
}
