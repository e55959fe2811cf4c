/*
 * Handles a push message opened from the status bar. For a bundle whose BundleType is "MailDC", it
 * keeps the mail's MailACT in AppInfo and asks Middle for a message dialog showing the subject and
 * the time on two lines.
 */
package com.drateto.finance;

import android.os.Bundle;

import com.drateto.utility.AppInfo;

/**
 * Acts on a push message that the user opened from the status bar (BundleData of the launch
 * intent): a mail ("MailDC") is shown with its time.
 */
public class NotificationCenter {
	private final Middle middle;
	private final Bundle bundle;

	public NotificationCenter(Middle middle, Bundle bundle) {
		this.middle = middle;
		this.bundle = bundle;
	}

	/** True when the message opened a view; a mail only shows its subject over the view on show. */
	public boolean doAction() {
		if ("MailDC".equals(bundle.getString("BundleType"))) {
			// The MailACT value is kept in shared AppInfo state before the dialog is requested.
			AppInfo.mailACT = bundle.getString("MailACT");
			middle.notification(I.DIALOG_MESSAGE, bundle.getString("MailSubject") + "\n" + bundle.getString("MessageTime"));
		}
		return false;
	}
}
