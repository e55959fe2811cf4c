/*
 * Shows an HTML page from AppInfo in a WebView and turns its link clicks into app actions. getView
 * inflates ui_webview and puts Middle's top and bottom bars around a body holding either the
 * WebView or a no-data message. Each link is stripped of the files-directory base and parsed by
 * doActionPage as NAME(args). Order links switch views, $INFO opens a dialog, and $STOCK sends a
 * query whose reply returns through callback and the handler, which opens a trade popup. Back
 * steps through WebView history before leaving the page.
 */
package com.drateto.finance;

import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.finance.helper.DialogHelper;
import com.drateto.finance.widget.dialog.PopWindowDialog;
import com.drateto.login.Authorize;
import com.drateto.object.DratetoTelegram;
import com.drateto.object.Utility;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.utility.TPParameters;
import com.drateto.utility.AppInfo;
import com.obreza.R;

public class ShowWebView implements ICallBack, IMyView {

	/**
	 * Link names must match these constants exactly, including the leading $, because valueOf
	 * throws IllegalArgumentException for any other name.
	 */
	enum StrList {
		$SO, $SY, $FO, $GO, $EO, $STOCK, $UPPAGE, $INFO;
	}

	private String CSS = "mail_min.css";
	private Middle middle;
	private IMyView previousView;
	private WebView webview;
	private Utility utility;
	private View layout;

	final float normalSize = 3; // 英吋

	private String fileURL = "";

	public ShowWebView(Middle middle, IMyView previousView) {
		this.middle = middle;
		this.previousView = previousView;
		this.utility = Utility.getInstance();

		// This files-directory URL is the base for relative references in the page, and
		// myWebViewClient strips it from every clicked link.
		fileURL = "file:///data/data/" + middle.getMyActivity().getPackageName()
				+ "/files/";
	}

	@Override
	public void init() {
		// Scale example: heightPixels 1920 at density 3 is 1920 / 480 = 4 inches, and 4 / 3 gives
		// a scale of about 1.33. getView and the handler both use it, so init must run first.
		DisplayMetrics dm = new DisplayMetrics();
		middle.getMyActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		// screen height in inches relative to normalSize
		scale = dm.heightPixels / (dm.density * 160) / normalSize;

		getView();
	}

	@Override
	public void setFuncID(int funcID) {
		this.funcID = funcID;
	}

	@Override
	public void getView() {

		layout = null;
		layout = LayoutInflater.from(middle.getMyActivity()).inflate(
				R.layout.ui_webview, null);
		LinearLayout topLayout = (LinearLayout) layout
				.findViewById(R.id.layoutTop);
		LinearLayout bodyLayout = (LinearLayout) layout
				.findViewById(R.id.layoutBody);
		LinearLayout buttonLayout = (LinearLayout) layout
				.findViewById(R.id.showButton);

		topLayout.addView(middle.showTop(AppInfo.webViewHeader, I.TOP_BAR_LEFT_ACTION, null, null));

		// Despite the name, this string is loaded as the HTML document itself, not fetched as a
		// URL.
		if (!AppInfo.webViewURL.equals("")) {
			webview = new WebView(middle.getMyActivity());
			webview.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1));

			webview.getSettings().setJavaScriptEnabled(true);
			webview.setWebViewClient(new myWebViewClient());
			webview.setWebChromeClient(new MyWebChromeClient());
			webview.setVerticalScrollBarEnabled(false);

			StringBuffer infoBuf = new StringBuffer();
			infoBuf.append(AppInfo.webViewURL); 
			webview.loadDataWithBaseURL(fileURL,
					infoBuf.toString(), 
					"text/html", "utf-8", null);
			bodyLayout.addView(webview);

		} else {
			TextView message = new TextView(middle.getMyActivity());
			message.setText("查無資料!!");
			// Text size and padding grow with scale; at 1.33 the text is about 21 sp and each
			// vertical padding is 26 px.
			message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16 * scale);
			message.setGravity(Gravity.CENTER_VERTICAL);
			message.setPadding(0, (int) (20 * scale), 0, (int) (20 * scale));
			bodyLayout.addView(message);
		}

		buttonLayout.addView(middle.showButtom(null, null));

		// This replaces the whole activity content with the inflated layout.
		middle.setContentView(layout);
	}

	@Override
	public void setDialog_Showing(boolean isDialog_Showing) {

	}

	@Override
	public boolean screenOrientationChanged(int info) {
		return false;
	}

	@Override
	public void exit() {

	}

	@Override
	public boolean onEvent(int action, View view, MotionEvent event,
			String[] param) {
		try {
			if (action == I.ON_TOP_LEFT
					|| action == I.KEYCODE_BACK) {
				// History comes first. Only when the WebView cannot go back does the screen leave:
				// an Authorize predecessor goes to the mail centre with no previous view, funcID
				// 100131 notifies the previous view, and any other case goes to the mail centre
				// with previousView.
				if (webview != null && webview.canGoBack())
					webview.goBack();
				else {
					if (previousView instanceof Authorize)
						middle.changeView(I.MAIL_CENTER, null);
					else if (funcID == 100131) {

						middle.notification(I.DIALOG_CALL_VIEW, previousView);
						return true;
					} else
						middle.changeView(I.MAIL_CENTER, previousView);
				}
				return true;

			}
		} catch (Exception e) {
			// Any failure is printed and reported as unhandled by returning false.
			e.printStackTrace();
		}
		return false;
	}

	@Override
	public void callback(Telegram telegram) {
		// The reply is tagged with the current actionType and posted to handler, so it is
		// processed on the handler's thread in the case matching the request that set the type.
		Message msg = Message.obtain();
		msg.what = actionType;
		msg.obj = telegram;
		handler.sendMessage(msg);
	}

	@Override
	public void callbackTimeout() {

	}

	private String ReadCSS()
	{
		// ACCOUNTS.css is used only when CSS has been set to null, since CSS starts as
		// mail_min.css.
		if (CSS == null)
			CSS = "ACCOUNTS.css";
		return new String(utility.loadFile(middle.getMyActivity(), CSS));
	}

	// Parses "NAME(arg1,arg2,...)" links from the page and runs the matching action
	private void doActionPage(String StrName) {
		// For "$SO(2330,B)", fun_name is "$SO" and cut_command is {"2330","B"}. A link with no "("
		// makes substring throw.
		String fun_name = StrName.substring(0, StrName.indexOf("("));
		String[] cut_command = StrName.substring(StrName.indexOf("(") + 1,
				StrName.lastIndexOf(")")).split(",", 50);
		StrList anchor = StrList.valueOf(fun_name);

		switch (anchor) {
		case $UPPAGE:
			if (webview.canGoBack())
				webview.goBack();
			break;

		case $STOCK:
			// actionType is set before publishing, so the reply lands in handler case 1, which
			// resets it to 0.
			actionType = 1;
			middle.publishQueryCommand(this, DratetoTelegram.getInstance()
					.getSTK(cut_command[0]), "STK", I.C_S_THIRDPARTY_GET);
			break;
		case $INFO:
			// $INFO needs at least two arguments; with fewer, indexing cut_command throws.
			DialogHelper.showAlertDialog(middle.getMyActivity(), cut_command[0], cut_command[1]);
			break;
		case $SO:
			// Each order link passes its arguments to the new view and this page as the view to
			// return to.
			middle.changeView(I.STOCK_ORDER, null, cut_command, this);
			break;
		case $SY:
			middle.changeView(I.STOCK_ORDER_SY, null, cut_command, this);
			break;
		case $FO:
			middle.changeView(I.FO_ORDER, null, cut_command, this);
			break;
		case $GO:
			middle.changeView(I.GO_ORDER, null, cut_command, this);
			break;
		case $EO:
			middle.changeView(I.EO_ORDER, null, cut_command, this);
			break;
		}
	}

	private int actionType = 0;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Telegram tele = (Telegram) msg.obj;
			switch (msg.what) {

			case 1:
				actionType = 0;
				// The popup needs gatewayCode and peterCode both 0. A nonzero code at either level
				// shows tele.message instead.
				if (tele.gatewayCode == 0) {
					if (tele.peterCode == 0) {
						STKItem items = tele.items[0];

						// The trade popup opens only for an item with no error and with both
						// marketType and type set.
						if (items != null && items.error == null
								&& items.marketType != null
								&& items.type != null) {
							String[] item = { items.idCode, items.name,
									items.marketType };
							PopWindowDialog pw = new PopWindowDialog(
									middle.getMyActivity(), item, TPParameters
											.getInstance().isOpenTrade(),
									TPParameters.getInstance().getTradeList());

							pw.setScale(scale);

							// The listener is given the popup, the stock name and the stock code,
							// so choices in the popup act on this stock through middle.
							OnSTKItemClickListener onstk = new OnSTKItemClickListener(
									middle, ShowWebView.this);
							onstk.setDialogListener(pw, items.name,
									items.idCode);
							pw.showDialog();

						} else {
							// With no item, or with an item that has no error text but is missing
							// marketType or type, the generic unavailable message is shown;
							// otherwise the item's own error text is shown.
							if (items == null || items.error == null)
								DialogHelper
										.showAlertDialog(middle
												.getMyActivity(),
												ACCInfo.getInstance().getMessage(
														"O_STOCK_UNAVAILBLE"));
							else
								DialogHelper.showAlertDialog(middle
										.getMyActivity(), items.error);
						}

					} else {
						DialogHelper.showAlertDialog(middle.getMyActivity(),
								tele.message);
					}
				} else {
					DialogHelper.showAlertDialog(middle.getMyActivity(),
							tele.message);
				}
				break;
			}

		}
	};

	/**
	 * funcID comes from setFuncID and only changes back navigation; scale is set in init.
	 */
	private int funcID;
	private float scale;

	private class myWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			doActionPage(url.replace(fileURL, ""));
			return true;
		}
	}

	class MyWebChromeClient extends WebChromeClient {

		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Returning true marks the alert as handled, so WebView shows no dialog; confirming it
			// lets the page's script go on.
			result.confirm();
			return true;
		}
	}
}
