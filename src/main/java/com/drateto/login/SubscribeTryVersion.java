/*
 * Runs off the main thread. It makes one GET, reads the result and message tags from the reply,
 * and posts the outcome to Authorize on the main thread so that the receiver can touch the UI.
 */
package com.drateto.login;

import android.content.Context;
import android.os.Message;

import com.drateto.network.ApacheClientConnect;
import com.drateto.object.SystemMessage;
import com.drateto.utility.MyUtility;

/**
 * Takes up the trial offer: asks the offer's address, whose reply holds
 * &lt;result&gt;success&lt;/result&gt; and a &lt;message&gt; when the trial is granted. Authorize hears
 * on the main thread 801 with the message (it then logs in again), or 802 with why it failed.
 */
public class SubscribeTryVersion implements Runnable {
	private final Context context;
	private final String url;
	private final Authorize authorize;

	public SubscribeTryVersion(Context context, String url, Authorize authorize) {
		this.context = context;
		this.url = url;
		this.authorize = authorize;
	}

	public void run() {
		ApacheClientConnect connect = new ApacheClientConnect();
		String reply = connect.get(context, url);
		Message m = Message.obtain();
		// Status 0 means a body came back, so reply is not null when tag reads it.
		if (connect.receiveStatusCode == 0 && "success".equals(tag(reply, "result"))) {
			m.what = 801;
			m.obj = tag(reply, "message");
		} else {
			m.what = 802;
			// A refused request and a network failure both report the connect-timeout message.
			m.obj = reply != null && connect.receiveStatusCode == 0 ? tag(reply, "message")
					: SystemMessage.getInstance().getMessage("CONNECT_TIMEOUT");
		}
		final Message result = m;
		MyUtility.runOnMainThread(new Runnable() {
			public void run() {
				authorize.notification(result);
			}
		});
	}

	private static String tag(String text, String name) {
		int start = text.indexOf("<" + name + ">");
		int end = text.indexOf("</" + name + ">");
		// For "<result>success</result>" and the name result, start is 0 and end is 15, so the
		// text from 8 to 15 is "success"; a missing tag gives null.
		return start < 0 || end < start ? null : text.substring(start + name.length() + 2, end);
	}
}
