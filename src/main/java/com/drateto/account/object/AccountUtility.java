package com.drateto.account.object;

import android.content.Intent;
import android.net.Uri;

import com.drateto.finance.Middle;
import com.drateto.utility.AppInfo;

/**
 * Orders that another program hands in: the launch intent's data names a stock ("stock=" in its
 * query); once the program is logged in, the order view opens on it.
 */
public class AccountUtility {
	private static String orderStock;

	/** Keeps the stock of an order request that came with the intent. */
	public static void SetIntentData(Intent intent) {
		Uri data = intent == null ? null : intent.getData();
		if (data != null && data.isHierarchical() && data.getQueryParameter("stock") != null) {
			orderStock = data.getQueryParameter("stock");
			intent.setData(null);
		}
	}

	/** Opens the order view (STOCK_ORDER) on the kept stock when logged in, or when force. */
	public static void URLtohOrder(Middle middle, boolean force) {
		if (orderStock != null && (force || AppInfo.appCurrentStatus == 3)) {
			String[] args = { orderStock };
			orderStock = null;
			middle.changeView(100107, null, args, middle.getIMyView());
		}
	}
}
