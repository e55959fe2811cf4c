/*
 * Called back by the sign-in helper with its result. On success, the login data is added to the
 * shared authorise command, which TelecomAPI then sends on a new thread. On failure, the code and
 * message go to Middle.notification with id 0.
 */
package com.tcc;

import com.drateto.finance.Middle;
import com.drateto.login.Authorize;
import com.drateto.login.TelecomAPI;
import com.twm.android.ssoutil.TWMAuth;

import java.net.URLEncoder;

/**
 * Takes the TCC sign-in's result: the login data joins the authorise request (&twm=), which is
 * then sent as the other carriers' is; a failed sign-in ends the program with its message.
 */
public class TCCAuthListener implements TWMAuth.LoginListener {
	private final Middle middle;
	private final Authorize authorize;
	/**
	 * This is the caller's own builder, so appending here changes the command that the caller also
	 * holds.
	 */
	private final StringBuilder cmd;

	public TCCAuthListener(Middle middle, Authorize authorize, StringBuilder cmd) {
		this.middle = middle;
		this.authorize = authorize;
		this.cmd = cmd;
	}

	public void onLoginSuccess(String loginData) {
		try {
			// The login data is URL-encoded so any & or = inside it cannot split the query.
			cmd.append("&twm=").append(URLEncoder.encode(loginData, "UTF-8"));
		} catch (java.io.UnsupportedEncodingException e) {
			// UTF-8 is a charset every Java platform must support, so this branch is not reached
			// in practice.
			cmd.append("&twm=").append(loginData);
		}
		// TelecomAPI runs on its own thread, off the thread that delivered the sign-in result.
		new Thread(new TelecomAPI(middle, cmd.toString(), authorize)).start();
	}

	public void onLoginFail(int code, String message) {
		// The message takes the form "(code)message". Example: code 3 with message "x" gives
		// "(3)x".
		middle.notification(0, "(" + code + ")" + message);
	}
}
