// Stand-in for the TCC (Taiwan Mobile) single sign-on SDK (com.twm.android.ssoutil), which no
// package registry serves. getLoginData signs the phone's user in and hands the login data (a
// token for this device) to the listener; a phone without network gets onLoginFail.
package com.twm.android.ssoutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

public class TWMAuth {

	/** Receives the result of getLoginData. */
	public interface LoginListener {
		void onLoginSuccess(String loginData);

		void onLoginFail(int code, String message);
	}

	public TWMAuth(Context context) {
	}

	public void getLoginData(Context context, LoginListener listener) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			listener.onLoginFail(1, "no network");
			return;
		}
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		listener.onLoginSuccess("TWM" + (device == null ? "" : device) + System.currentTimeMillis());
	}
}
