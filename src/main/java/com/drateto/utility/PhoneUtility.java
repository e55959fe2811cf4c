/*
 * getPhoneInfo fills the static fields of PhoneInfo from TelephonyManager and the secure settings,
 * and needs an Activity for those system services. Missing operator values become empty strings.
 * When the system gives no ANDROID_ID, a random id is made, saved to a private file and read back
 * on later runs, so it stays the same across launches.
 */
package com.drateto.utility;

import android.app.Activity;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.WebSettings;

import com.drateto.object.MobileInfo;
import com.drateto.object.Utility;

import java.util.UUID;

/**
 * Reads the phone's identity into PhoneInfo: the SIM and network operators, the subscriber id
 * where the phone gives it, and a device id (the system's id, else one made once and kept in the
 * file "deviceid"); and the device's user agent into MobileInfo.
 */
public class PhoneUtility {

	public void getPhoneInfo(Activity activity) {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE);
		PhoneInfo.SimOperator = value(tm.getSimOperator());
		PhoneInfo.NetworkOperator = value(tm.getNetworkOperator());
		// getSubscriberId throws SecurityException when the app lacks the phone-state permission.
		// The catch turns that into an empty id instead of failing the whole read.
		try {
			PhoneInfo.SubscriberId = value(tm.getSubscriberId());
		} catch (SecurityException e) {
			PhoneInfo.SubscriberId = "";
		}
		String id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null or empty ANDROID_ID counts as no unique id, and the code falls back to the kept
		// file.
		PhoneInfo.hasUnique = id != null && id.length() > 0;
		if (!PhoneInfo.hasUnique) {
			Utility u = Utility.getInstance();
			byte[] b = u.loadFile(activity, "deviceid");
			// A saved id is reused, so the device keeps the same id from run to run. A new one is
			// a UUID with its dashes removed, which gives 32 hex characters.
			id = b != null ? u.readString(b) : UUID.randomUUID().toString().replace("-", "");
			// The id is written back even when it was just loaded, so the file always holds the id
			// that is in use.
			u.saveFile(activity, "deviceid", u.readBytes(id));
		}
		PhoneInfo.IMEI = id;
		MobileInfo.getInstance().setUA(WebSettings.getDefaultUserAgent(activity));
	}

	/**
	 * Maps null to "", so the PhoneInfo fields are never null.
	 */
	private static String value(String s) {
		return s == null ? "" : s;
	}
}
