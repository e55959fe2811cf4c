/*
 * Wraps a handful of platform and program services behind static calls, so callers need no
 * instance. Storage and byte/string conversion go straight to the Utility singleton. Network
 * checks all start from the active NetworkInfo, which is null when no network is up. The remaining
 * helpers are independent of each other: menu lookup in the Middle's setting map, server host
 * rewriting, main-thread dispatch, text measuring and the store link.
 */
package com.drateto.utility;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.drateto.finance.Middle;
import com.drateto.finance.STKItem;
import com.drateto.object.SystemMessage;
import com.drateto.object.Utility;
import com.google.android.gcm.GCMRegistrar;

/**
 * Static helpers over Utility's store and conversions, the network state and the offline push
 * registration.
 */
public class MyUtility {

	public static byte[] loadDataFromSQLlite(String key, Context context) {
		// Each of the four storage and conversion helpers forwards to Utility.getInstance() and
		// returns its result unchanged.
		return Utility.getInstance().loadDataFromSQLlite(key, context);
	}

	public static boolean saveDataToSQLlite(String key, byte[] value, Context context) {
		return Utility.getInstance().saveDataToSQLlite(key, value, context);
	}

	public static String readString(byte[] b) {
		return Utility.getInstance().readString(b);
	}

	public static byte[] readBytes(String s) {
		return Utility.getInstance().readBytes(s);
	}

	/** Asks the offline push service to register this device for the program's senders. */
	public static void registerGCMService(Context context) {
		GCMRegistrar.register(context, AppInfo.senderID1, AppInfo.senderID2);
	}

	/**
	 * A product's items of the setting file under key: the list key_marketType when the setting
	 * file has one for the product's market, else the list key.
	 */
	public static String[] getProductMenuItems(Middle middle, STKItem product, String key) {
		// The market-specific list wins over the plain one. Example: key "K" with marketType 3
		// asks first for "K_3" and only then for "K".
		Object items = middle.financeItem.get(key + "_" + product.marketType);
		// The result is null when neither key is present. A value that is present but is not a
		// String[] throws ClassCastException here.
		return (String[]) (items != null ? items : middle.financeItem.get(key));
	}

	/** An image kept as a private file or shipped in assets (Utility.getIcon). */
	public static Drawable getDrawableFromFile(Context context, String name) {
		return Utility.getInstance().getIcon(context, name);
	}

	/** The descriptions of the three tariffs that TeleChoice offers. */
	public static String[] getChargeDescription(Context context) {
		SystemMessage sm = SystemMessage.getInstance();
		return new String[] { sm.getMessage("CHARGE_DESCRIPTION_0"), sm.getMessage("CHARGE_DESCRIPTION_1"),
				sm.getMessage("CHARGE_DESCRIPTION_2") };
	}

	public static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, so every caller below
		// checks for null first.
		return cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public static boolean checkNetworkInfoTypeIsWifi(Context context) {
		NetworkInfo info = getNetworkInfo(context);
		// This tests only the type, not isConnected, so a Wi-Fi network that is still connecting
		// also counts.
		return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The name of the phone's network type (WIFI, LTE...), as names maps it when it names it. */
	public static String getNetworkConnectionTypeName(Context context, Bundle names) {
		NetworkInfo info = getNetworkInfo(context);
		String name = info == null ? "NONE"
				: info.getType() == ConnectivityManager.TYPE_WIFI ? info.getTypeName() : info.getSubtypeName();
		// When names has no entry for the raw name, or names is null, the raw name itself is
		// returned.
		return names != null && names.getString(name) != null ? names.getString(name) : name;
	}

	/**
	 * The address of a server that the program names, on the host that the setting
	 * authorize.host (host:port) names when it is set: it points the program at this machine.
	 */
	public static String getServerHost(String url) {
		String host = System.getProperty("authorize.host");
		return host == null || url == null ? url : url.replaceFirst("^(\\w+://)[^/]+", "$1" + host);
	}

	/** Runs r on the main thread: now when called there, else posted. */
	public static void runOnMainThread(Runnable r) {
		// Comparing loopers tells whether the caller is on the main thread. In that case running r
		// directly avoids a post and keeps the call synchronous.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			// Otherwise r runs later on the main thread, so any code after this call may run
			// before r does.
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	/** The width in pixels of text drawn at textSize. */
	public static float getTextWidth(String text, float textSize) {
		// A fresh Paint uses the default typeface, so the width is right only for text drawn in
		// that face.
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		return paint.measureText(text);
	}

	/** The page where the program's new version is had. */
	public static String getUrl() {
		// The market: scheme is opened by the device's app store, on this package's details page.
		return "market://details?id=" + DratetoApplication.instance.getPackageName();
	}
}
