/*
 * Keeps one pending stock code from an incoming intent and later opens the order view on it, so
 * SetIntentData must run before URLtohOrder. The code stays in a static field until URLtohOrder
 * uses it; a second intent before then replaces it. CallESUNBANK opens the bank program by its
 * package, or its store page when no launch intent exists.
 */
package com.drateto.account.object;

import android.content.Intent;
import android.net.Uri;

import com.drateto.finance.I;
import com.drateto.finance.IMyView;
import com.drateto.finance.Middle;
import com.drateto.utility.AppInfo;

/**
 * The brand's bank program, and orders that another program hands in: the launch intent's data names a stock ("stock=" in its
 * query); once the program is logged in, the order view opens on it.
 */
public class AccountUtility {
	private static final String BANK_PACKAGE = "com.esunbank";
	private static String orderStock;

	/** Keeps the stock of an order request that came with the intent. */
	public static void SetIntentData(Intent intent) {
		Uri data = intent == null ? null : intent.getData();
		// Only hierarchical URIs can carry a query; clearing the data means a second call with the
		// same intent finds nothing.
		if (data != null && data.isHierarchical() && data.getQueryParameter("stock") != null) {
			orderStock = data.getQueryParameter("stock");
			intent.setData(null);
		}
	}

	/** Opens the brand's bank program, or its page in the store when it is not installed. */
	public static void CallESUNBANK(Middle middle, IMyView menu) {
		Intent bank = middle.getMyActivity().getPackageManager().getLaunchIntentForPackage(BANK_PACKAGE);
		middle.getMyActivity().startActivity(bank != null ? bank
				: new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BANK_PACKAGE)));
	}

	/** Opens the order view (STOCK_ORDER) on the kept stock when logged in, or when force. */
	public static void URLtohOrder(Middle middle, boolean force) {
		// Without force, status 3 is required; otherwise the stock stays kept for a later call.
		if (orderStock != null && (force || AppInfo.appCurrentStatus == 3)) {
			String[] args = { orderStock };
			// Cleared before the view change, so the order view opens on it only once.
			orderStock = null;
			middle.changeView(I.STOCK_ORDER, null, args, middle.getIMyView());
		}
	}
}
