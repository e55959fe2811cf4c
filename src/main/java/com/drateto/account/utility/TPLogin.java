/*
 * Runs the account login in two steps over the trading link. run sets appCurrentStatus to 2,
 * registers this object for network notifications and starts the TP connection. notification then
 * sends the login telegram for the input user ID once the link reports what 3 or 4. The reply
 * reaches callback, which shows an exit dialog with the server's message or records the ID as
 * unique 1 in MobileInfo; no reply in time brings the securities logout dialog.
 */
package com.drateto.account.utility;

import android.os.Message;

import com.drateto.finance.I;
import com.drateto.finance.ICallBack;
import com.drateto.finance.Middle;
import com.drateto.finance.Telegram;
import com.drateto.network.DratetoPackage;
import com.drateto.network.NetworkHandle;
import com.drateto.object.DratetoTelegram;
import com.drateto.object.MobileInfo;
import com.drateto.object.SystemMessage;
import com.drateto.securities.object.ACCInfo;
import com.drateto.utility.AppInfo;
import com.drateto.utility.INotification;

/**
 * The account (trading) login that runs before the quote login when the brand's login type asks
 * for it: it connects the trading link (appCurrentStatus 2) and, once the link answers, sends
 * the account's login; the reply is read by the trading parse module (Middle.tpParse).
 */
public class TPLogin implements INotification, ICallBack {
	private final Middle middle;

	public TPLogin(Middle middle) {
		this.middle = middle;
	}

	/** Step 0: connect the trading link; the login follows in notification. */
	public void run(int step) {
		AppInfo.appCurrentStatus = 2;
		NetworkHandle handle = middle.getNetworkHandle();
		handle.setCallbackNotification(this);
		handle.startConnect(NetworkHandle.TP);
	}

	/** The trading link is up (what 3 or 4): send the account's login. */
	public void notification(Message msg) {
		// Other message codes are ignored, so the login goes out only on these two.
		if (msg.what == 3 || msg.what == 4) {
			String id = ACCInfo.getInstance().getInputUserID();
			// The wait given is 100000, and this object is the ICallBack that receives the reply
			// or the time-out.
			middle.getNetworkHandle().publishTPCommand(this, DratetoTelegram.getInstance().getTPLogin(id),
					100000, DratetoPackage.FRONT_RUN);
		}
	}

	public void callback(Telegram tele) {
		// Either code being non-zero counts as a failed login.
		if (tele.gatewayCode != 0 || tele.peterCode != 0) {
			middle.notification(I.DIALOG_EXIT, tele.message);
		} else {
			MobileInfo.getInstance().setUnique(1, ACCInfo.getInstance().getInputUserID());
		}
	}

	public void callbackTimeout() {
		middle.notification(I.DIALOG_SECURITIES_LOGOUT, SystemMessage.getInstance().getMessage("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
	}
}
