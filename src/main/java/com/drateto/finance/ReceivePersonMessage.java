/*
 * Parses one pushed text of ';'-separated key=value parts. Only a part starting with T= whose
 * value is MAIL, together with an MSG= part, goes on. The MSG fields, split on "@@", fill a
 * DratetoNotification, which joins the bounded AppInfo.notificationPushQueue. Its subject is then
 * shown in a message dialog through Middle.
 */
package com.drateto.finance;

import com.drateto.utility.AppInfo;
import com.drateto.utility.DratetoNotification;

/**
 * Takes the personal messages that arrive over the push link (or from the offline push while the
 * program runs), as "T=MAIL;MSG=type@@msgid@@ctime@@subject@@..@@..@@idCode@@": keeps them in
 * AppInfo.notificationPushQueue and shows the subject.
 */
public class ReceivePersonMessage {

	public void setPushMessage(Middle middle, String text) {
		String type = null, msg = null;
		for (String part : text.split(";")) {
			if (part.startsWith("T=")) {
				type = part.substring(2);
			} else if (part.startsWith("MSG=")) {
				msg = part.substring(4);
			}
		}
		// Any other type, or a text without MSG=, is dropped silently.
		if (!"MAIL".equals(type) || msg == null) {
			return;
		}
		// The appended space keeps split from dropping trailing empty fields. A message ending in
		// "@@" therefore gets a last field of one space. Fields that are absent stay null, as the
		// length checks below show.
		String[] f = (msg + " ").split("@@");
		DratetoNotification n = new DratetoNotification();
		n.type = f[0];
		n.msgID = f.length > 1 ? f[1] : null;
		n.ctime = f.length > 2 ? f[2] : null;
		n.msg = f.length > 3 ? f[3] : null;
		n.idCode = f.length > 6 ? f[6] : null;
		// The queue works as first-in first-out: when it is at its maximum, the oldest entry at
		// index 0 is removed before the new one is added.
		if (AppInfo.notificationPushQueue.size() >= AppInfo.notificationPushQueueMax) {
			AppInfo.notificationPushQueue.remove(0);
		}
		AppInfo.notificationPushQueue.add(n);
		middle.notification(I.DIALOG_MESSAGE, n.msg);
	}
}
