/*
 * Loads the setting file once per login. init tells Authorize the load has started and sends the
 * query with itself as the callback. callback parses the reply into Middle.financeItem or into
 * saved files, then reports completion. An error or a timeout ends in an exit dialog instead.
 */
package com.drateto.login;

import android.os.Message;

import com.drateto.finance.I;
import com.drateto.finance.ICallBack;
import com.drateto.finance.Middle;
import com.drateto.finance.Telegram;
import com.drateto.network.DratetoPackage;
import com.drateto.object.DratetoTelegram;
import com.drateto.object.SystemMessage;
import com.drateto.object.Utility;

/**
 * Fetches the program's setting file from the quote server (GETSETTING) into Middle.financeItem:
 * one item a line, "KEY=value" for a text and "KEY[]=a,b,c" for a list (MENU_Code, MENU_Name,
 * NetworkTypeName...); "FILE:name=content" is saved as the file name (the phone numbers that
 * DratetoLogin reads, "<pid>order" and "<pid>sale"). Authorize hears GET_FILE_LIST while it loads and GET_FILES_COMPLETE after.
 */
public class SettingFiles implements ICallBack {
	private final Middle middle;
	private final Authorize authorize;

	public SettingFiles(Middle middle, Authorize authorize) {
		this.middle = middle;
		this.authorize = authorize;
	}

	public void init() {
		report(Authorize.GET_FILE_LIST, 1, 1);
		middle.getNetworkHandle().publishQueryCommand(this, DratetoTelegram.getInstance().getSETTING(), "STK", I.C_S_THIRDPARTY_GET,
				DratetoPackage.FRONT_RUN, true);
	}

	private void report(int what, int index, int count) {
		Message m = Message.obtain();
		m.what = what;
		m.arg1 = index;
		m.arg2 = count;
		authorize.notification(m);
	}

	public void callback(Telegram tele) {
		// A non-zero gateway or server code, or missing data, counts as failure; the server's own
		// message is shown when there is one.
		if (tele.gatewayCode != 0 || tele.peterCode != 0 || tele.data == null) {
			middle.notification(I.DIALOG_EXIT, tele.message != null ? tele.message
					: SystemMessage.getInstance().getMessage("GET_VERSION_ERROR"));
			return;
		}
		for (String line : Utility.getInstance().readString(tele.data).split("\n")) {
			int eq = line.indexOf('=');
			// Lines without '=', or starting with it, are skipped; the line splits at the first
			// '=', so any later '=' stays in the value.
			if (eq <= 0) {
				continue;
			}
			String key = line.substring(0, eq);
			// Trimming drops a trailing carriage return, because lines are split on the newline
			// alone.
			String value = line.substring(eq + 1).trim();
			if (key.startsWith("FILE:")) {
				Utility.getInstance().saveFile(middle.getMyActivity(), key.substring(5), Utility.getInstance().readBytes(value));
			} else if (key.endsWith("[]")) {
				// "MENU_Code[]=a,b,c" stores the array {"a","b","c"} under MENU_Code.
				middle.financeItem.put(key.substring(0, key.length() - 2), value.split(","));
			} else {
				middle.financeItem.put(key, value);
			}
		}
		report(Authorize.GET_FILES_COMPLETE, 1, 1);
	}

	public void callbackTimeout() {
		middle.notification(I.DIALOG_EXIT, SystemMessage.getInstance().getMessage("GET_VERSION_ERROR"));
	}
}
