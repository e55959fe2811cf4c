/*
 * Runs the login exchange at app start: init picks the login identity, reads per-user values kept
 * in SQLite and sends a login request with this object as its callback. The reply arrives in
 * callback, which on success stores returned values and local settings in loginFlow, and otherwise
 * queues an error or update dialog. Steps that show dialogs or change views are posted as messages
 * to flowHandler. Its PROGRAM_START step picks the first screen from the account group, app widget
 * or offline push state. The static helpers take a Middle and can be called on their own.
 */
package com.drateto.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drateto.finance.CustomListCenter;
import com.drateto.finance.I;
import com.drateto.finance.ICallBack;
import com.drateto.finance.Menu;
import com.drateto.finance.Middle;
import com.drateto.finance.NotificationCenter;
import com.drateto.finance.STKItem;
import com.drateto.finance.TTSRecordCenter;
import com.drateto.finance.Telegram;
import com.drateto.finance.logger.LoggerService;
import com.drateto.network.NetworkHandle;
import com.drateto.object.DratetoTelegram;
import com.drateto.object.MobileInfo;
import com.drateto.object.SystemMessage;
import com.drateto.object.Utility;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.utility.AppInfo;
import com.drateto.utility.MyUtility;
import com.drateto.utility.PhoneInfo;
import com.drateto.utility.PushConfigure;
import com.drateto.view.DratetoWebView;
import com.obreza.R;

import java.util.List;

public class DratetoLogin implements ICallBack {
	private Middle middle;
	private Context context;
	private Utility utility;
	private MobileInfo mobileInfo;
	private SystemMessage systemMessage;
	/**
	 * Message codes read by flowHandler; they only need to differ from one another.
	 */
	private final static int DRATETO_MESSAGE = 800001;
	private final static int DRATETO_VERSION_UPDATE = 800002;
	private final static int PROGRAM_START = 800003;
	private final static int DRATETO_EMPTY = 800005;
	private final static int DRATETO_DATE_DISABLE = 800006;

	public DratetoLogin(Middle middle) {
		this.middle = middle;
		context = middle.getMyActivity();
		utility = Utility.getInstance();
		mobileInfo = MobileInfo.getInstance();
		systemMessage = SystemMessage.getInstance();

	}

	/**
	 * Builds and sends the login request; the reply goes to callback or callbackTimeout on this
	 * object.
	 */
	public void init() {
		String id = mobileInfo.getUnique(2);
		int type = 2;
		ACCInfo accInfo = ACCInfo.getInstance();

		// Identity rule: login type 4 sends type 3 with the IMEI; a single-securities account on a
		// securities build sends type 1 with the typed user ID; any other case sends type 2 with
		// the device unique ID.
		if (accInfo.getLoginType() == 4) {
			type = 3;
			id = PhoneInfo.IMEI;
		} else if (!accInfo.getMULTI_SECURITIES() && mobileInfo.isSecVersion()) {
			type = 1;
			id = accInfo.getInputUserID();
		}
		// Stored so loginFlow and isAppWidgetIntoAP build the same SQLite keys through
		// getInputUserID.
		middle.setInputUserID(id);

		byte[] temp;
		String GSN = "";
		// Keys have the form prefix + product ID + '_' + id, so each product and user keeps
		// separate values; GSN is empty when nothing was saved yet.
		temp = utility.loadDataFromSQLlite("GSN_" + mobileInfo.getProdID(2)
				+ '_' + id, middle);
		if (temp != null) {
			GSN = utility.readString(temp);
			if (!GSN.equals("")) {

			} else{
				GSN = "";
			}
				
		} else{
			GSN = "";
		}

		// The group code defaults to "1", and "1" is written back when the record is missing or
		// empty, so the next start finds a value.
		String groupID = "1";
		temp = utility.loadDataFromSQLlite("GID_" + mobileInfo.getProdID(2)
				+ '_' + id, middle);
		if (temp == null)
			utility.saveDataToSQLlite(
					"GID_" + mobileInfo.getProdID(2) + '_' + id,
					utility.readBytes("1"), middle);
		else {
			String groupData = utility.readString(temp);
			if (groupData.equals(""))
				utility.saveDataToSQLlite(
						"GID_" + mobileInfo.getProdID(2) + '_' + id,
						utility.readBytes("1"), middle);
			else
				groupID = groupData;
		}
		AppInfo.currentCustomerGroupCode = groupID;

		// 取得自選股群組名稱
		temp = utility.loadDataFromSQLlite(
				"LIST_NAME_" + mobileInfo.getProdID(2) + '_' + id,
				middle);
		String userID = "1";
		// Default names for five custom groups, saved only when no record exists or the saved one
		// is empty.
		String listName = "1:自選群組一,2:自選群組二,3:自選群組三,4:自選群組四,5:自選群組五";
		if (temp == null) {
			utility.saveDataToSQLlite(
					"LIST_NAME_" + mobileInfo.getProdID(2) + '_' + id,
					utility.readBytes(listName), middle);
		} else {
			userID = utility.readString(temp);
			if (userID.equals(""))
				utility.saveDataToSQLlite(
						"LIST_NAME_" + mobileInfo.getProdID(2) + '_' + id,
						utility.readBytes(listName), middle);
		}
		
		// b stays null when financeItem has no NetworkTypeName; each entry is split on "=", so
		// "a=b" stores value "b" under key "a".
		Bundle b = null;
		// 將完整的NetworkName做字串切割取代
		if (middle.financeItem.containsKey("NetworkTypeName")) {
			
			String[] name = (String[]) middle.financeItem.get("NetworkTypeName");
			
			for(int x=0; x<name.length;x++){
				String tmp[] = name[x].split("=");
				if (b == null) {
					b = new Bundle();
				}
				b.putString(tmp[0], tmp[1]);
			}

		}

		temp = utility.loadDataFromSQLlite("LIST_STK_" + mobileInfo.getProdID(2)
				+ '_' + id, context);
		String GSTK = "";
		if (temp != null) {
			GSTK = utility.readString(temp);
			if (!GSTK.equals("")) {
			} else
				GSTK = "";
		}

		// The request carries the current query connection IP, the identity type, the saved GSN
		// and stock list, and the network type name.
		middle.publishQueryCommand(this,
				DratetoTelegram.getInstance().getSysLogin(middle.getNetworkHandle().getSocketCurrentConnectionIP(NetworkHandle.QUERY),type, GSN, GSTK,MyUtility.getNetworkConnectionTypeName(context, b)),
				"STK", I.C_S_THIRDPARTY_GET);

		
	}

	@Override
	public void callbackTimeout() {
		// A timeout ends in an exit dialog; there is no retry here.
		middle.notification(I.DIALOG_EXIT,
				systemMessage.getMessage("WITH_SERVER_EXCHANGE_DATA_TIMEOUT"));
	}

	@Override
	public void callback(Telegram tele) {
		// Only a zero gateway and peter code counts as a reply; then login code 0 or 888 proceeds,
		// 502 and 507 queue dialogs, and any other code shows the server's login message.
		if (tele.gatewayCode == 0 && tele.peterCode == 0) {
			if (tele.loginCode == 0 || tele.loginCode == 888) {
				loginFlow(tele);
			} else {
				if(tele.loginCode == 502){
					flowHandler.sendMessage(flowHandler.obtainMessage(DRATETO_DATE_DISABLE,tele));					
				}else if (tele.loginCode == 507) {
					flowHandler.sendMessage(flowHandler.obtainMessage(
							DRATETO_VERSION_UPDATE, tele.loginMsg));
				} else
					middle.notification(0, tele.loginMsg);
			}
		} else
			middle.notification(0, tele.message);
	}

	private void loginFlow(Telegram tele) {
		// Saves the device unique ID under a per-app key.
		MyUtility.saveDataToSQLlite("AppWidgetUID"+context.getString(R.string.app_pid), MyUtility
				.readBytes(mobileInfo.getUnique(2)), context);

		// Screen keep-on is enabled only when a "screenOn" file exists; its contents are not read.
		byte[] scrrenON = utility.loadFile(context, "screenOn");
		if (scrrenON == null) {
			mobileInfo.setKeepScreenOn(false);
			middle.wakeScreenLock(false);
		} else {
			mobileInfo.setKeepScreenOn(true);
			middle.wakeScreenLock(true);
		}

		// A stored "1" turns the option off; a missing or any other value leaves it on. The same
		// rule applies to kBarShowEnable below.
		byte[] temp = MyUtility.loadDataFromSQLlite("inOutShowEnable", middle.getMyActivity());
		AppInfo.inOutShowEnable = true;
		if ( temp != null && MyUtility.readString(temp).equals("1") ){
			AppInfo.inOutShowEnable = false;
		}

		temp = MyUtility.loadDataFromSQLlite("kBarShowEnable", middle.getMyActivity());
		AppInfo.kBarShowEnable = true;
		if ( temp != null && MyUtility.readString(temp).equals("1") ){
			AppInfo.kBarShowEnable = false;
		}

		// start telephone number setup
		byte[] O = utility.loadFile(context,
				mobileInfo.getProdID(2) + "order");
		// Each file that exists overrides both phone fields for that number; a missing file leaves
		// the current values.
		if (O != null) {
			mobileInfo.setOrderTel(utility.readString(O, 0, O.length));
			mobileInfo.setORDER_TEL(mobileInfo.getOrderTel());
		}

		O = utility.loadFile(context, mobileInfo.getProdID(2) + "sale");
		if (O != null) {
			mobileInfo.setSaleTel(utility.readString(O, 0, O.length));
			mobileInfo.setSERVICE_TEL(mobileInfo.getSaleTel());
		}

		// GSN and stock list are stored only when the server returned a non-empty GSN; init sends
		// them back with the next login.
		if (!tele.loginGSN.equals("")) {
			utility.saveDataToSQLlite("GSN_" + mobileInfo.getProdID(2) + '_'
					+ middle.getInputUserID(),
					utility.readBytes(tele.loginGSN), middle);
			utility.saveDataToSQLlite("LIST_STK_" + mobileInfo.getProdID(2)
					+ '_' + middle.getInputUserID(),
					utility.readBytes(tele.loginGSTKS), middle);
		}

		// Commas become line breaks. DRATETO_EMPTY is queued before DRATETO_MESSAGE or
		// PROGRAM_START, so the same handler processes it first.
		if (tele.loginREGMSG != null) {
			AppInfo.loginRegistMessage = tele.loginREGMSG.replaceAll(",",
					"\r\n");
			flowHandler.sendEmptyMessage(DRATETO_EMPTY);
		}

		// TTS part
		byte[] tts = Utility.getInstance().loadDataFromSQLlite(
				"TTS_" + mobileInfo.getProdID(2) + '_' + middle.getInputUserID(), middle);
		// With no saved TTS record for this user the records are built fresh, otherwise loaded
		// from SQLite.
		if (tts == null)
			TTSRecordCenter.initAndTrans(middle);
		else
			TTSRecordCenter.loadFromSQL(middle);
		
		sendSetupPush(middle);
		// Exactly one of DRATETO_MESSAGE or PROGRAM_START is queued; the message dialog then
		// queues PROGRAM_START itself.
		if (tele.loginMsg != null && !tele.loginMsg.equals(""))
			flowHandler.sendMessage(flowHandler.obtainMessage(DRATETO_MESSAGE,
					tele.loginMsg));
		else
			flowHandler.sendEmptyMessage(PROGRAM_START);
	}

	/**
	 * Sends the push settings as a string: "1" or "0" for offline push, followed by a bitmask of
	 * open push types. Open types "0" and "3" give 1 + 8 = 9, so with offline push on the string
	 * is "19". The reply and timeout are ignored.
	 */
	public static void sendSetupPush(final Middle middle) {
		PushConfigure push = PushConfigure.getInstance();
		int number = 0;
		for (PushConfigure.PushItem pushItem : push.getAllPushItem()) {
			if (pushItem.open) {
				number += Math.pow(2, Integer.parseInt(pushItem.type));
			}
		}

		String userconfig=push.openOfflinePush() ? "1" : "0";
		userconfig +=Integer.toString(number);

		middle.publishQueryCommand(new ICallBack() {
			@Override
			public void callback(Telegram tele) {
			}

			@Override
			public void callbackTimeout() {
			}
		}, DratetoTelegram.getInstance().getSETPUSH(MobileInfo.getInstance().getProdID(2),
				AppInfo.registrationID,userconfig), "STK", I.C_S_THIRDPARTY_GET);
	}

	/**
	 * The offline push bundle is acted on once and cleared. True when its action opened a view,
	 * which then takes the place of the first screen.
	 */
	public static boolean isNotificationIntoAP(Middle middle) {
		boolean isCallByNotification = false;
		if (AppInfo.offlinePushDataBundle != null) {
			NotificationCenter initSTK = new NotificationCenter(middle,
					AppInfo.offlinePushDataBundle);
			isCallByNotification = initSTK.doAction();
			AppInfo.offlinePushDataBundle = null;
		}
		return isCallByNotification;
	}
	

	/**
	 * Returns true when an app widget launch was handled. A widget group ID wins over a widget
	 * stock code. Each field is cleared once used, so the launch acts only once. The group becomes
	 * current and is saved under the same GID key that init reads.
	 */
	public static boolean isAppWidgetIntoAP(Middle middle) {
		boolean isCallByAppWidget = true;
		if (AppInfo.appWidgetGroupID != null) {
			AppInfo.currentCustomerGroupCode = AppInfo.appWidgetGroupID;
			AppInfo.appWidgetGroupID = null;
			MyUtility.saveDataToSQLlite(
					"GID_" + MobileInfo.getInstance().getProdID(2) + '_'
							+ middle.getInputUserID(), MyUtility
							.readBytes(AppInfo.currentCustomerGroupCode),
					middle.getMyActivity());
			middle.changeView(I.CUSTOMER_LIST, null);
		} else if (AppInfo.appWidgetIDCode != null) {
			STKItem item = new STKItem();
			item.idCode = AppInfo.appWidgetIDCode;
			item.marketType = AppInfo.appWidgetMarketType;
			AppInfo.appWidgetIDCode = null;
			AppInfo.appWidgetMarketType = null;
			middle.changeView(I.RT_DIAGRAM, item, "AppWidgetCallIn", new Menu(middle));
		} else
			isCallByAppWidget = false;
		return isCallByAppWidget;
	}
	
	
	/**
	 * Created with the no-argument constructor, so messages run on the Looper of the thread that
	 * built this object, not on the thread that delivers the login reply.
	 */
	private Handler flowHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Updated before each step so the failure dialog shows where an exception happened,
			// e.g. "(10004)" when parsing the auto-logout value throws.
			int errCode = 10000;
			try {
				// Shows the server's HTML in a web view; both the exit button and cancelling lead
				// to the thank-you notification, so login does not continue.
				if(msg.what == DRATETO_DATE_DISABLE){					
					Telegram tele = (Telegram) msg.obj;				
					DratetoWebView webView = new DratetoWebView(middle.getMyActivity());
					webView.setWebViewClient(new MyWebViewClient());
					webView
					.loadDataWithBaseURL("about:blank",
							tele.loginMsg, "text/html",
							"utf-8", null);
					new AlertDialog.Builder(context).setIcon(
							middle.getImage(200001)).setTitle(
							systemMessage.getMessage("MSG_NOTIFICATION"))
							.setView(webView)
							.setPositiveButton(systemMessage.getMessage("EXIT_PROGRAM"),new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									middle.notification(0,
											systemMessage
													.getMessage("THANK_USE_PROGRAM"));
								}
							}).setOnCancelListener(new DialogInterface.OnCancelListener() {		
								@Override
								public void onCancel(DialogInterface dialog) {
									middle.notification(0,
											systemMessage
											.getMessage("THANK_USE_PROGRAM"));
								}
							}).show();		
				}else if (msg.what == DRATETO_MESSAGE) {
					errCode = 10001;
					// Login notice: confirming or cancelling both queue PROGRAM_START, so startup
					// continues either way.
					DratetoWebView webView = new DratetoWebView(middle.getMyActivity());
					webView.setWebViewClient(new MyWebViewClient());
					webView
					.loadDataWithBaseURL("about:blank",
							(String) msg.obj, "text/html",
							"utf-8", null);
					new AlertDialog.Builder(context).setIcon(
							middle.getImage(200001)).setTitle(
							systemMessage.getMessage("MSG_NOTIFICATION"))
							.setView(webView)
							.setPositiveButton(systemMessage.getMessage("OK"),
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
												int whichButton) {
											
											flowHandler
													.sendEmptyMessage(DratetoLogin.PROGRAM_START);
										}
									}).setOnCancelListener(new DialogInterface.OnCancelListener() {		
										@Override
										public void onCancel(DialogInterface dialog) {
											flowHandler
											.sendEmptyMessage(DratetoLogin.PROGRAM_START);
										}
									}).show();
				} else if (msg.what == DRATETO_VERSION_UPDATE) {
					errCode = 10002;
					// OK opens the URL from MyUtility.getUrl and finishes the activity; Cancel or
					// back shows the thank-you notification.
					new AlertDialog.Builder(context).setTitle(
							systemMessage.getMessage("MSG_NOTIFICATION")).setMessage(
							(String) msg.obj).setPositiveButton(
							systemMessage.getMessage("OK"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									Uri uri = Uri.parse(MyUtility.getUrl());
									Intent it = new Intent(Intent.ACTION_VIEW,
											uri);
									context.startActivity(it);
									middle.getMyActivity().finish();
								}

							}).setNegativeButton(systemMessage.getMessage("CANCEL"),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int whichButton) {
									middle.notification(0,
											systemMessage
													.getMessage("THANK_USE_PROGRAM"));
								}

							}).setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									middle.notification(0,
											systemMessage
													.getMessage("THANK_USE_PROGRAM"));
								}

							}).show();
				} else if (msg.what == PROGRAM_START) {
					// Startup sequence: start the logger service, send an echo command, restore
					// settings and icons, load custom lists, then choose the first view.
					middle.startService(LoggerService.class);
					errCode = 10003;
					middle.publishQueryCommand(null,
							null, null, I.C_S_ECHO);

					errCode = 10004;
					utility.loadDataFromSQLlite("AUTO_LOGOUT", middle);
					byte[] d = utility.loadDataFromSQLlite("AUTO_LOGOUT",
							middle);
					if (d != null) {
						// A stored value that is not a number throws here and reports code 10004.
						mobileInfo.setAutoLogoutIndex(Integer.parseInt(utility
								.readString(d)));
					}

					errCode = 10005;
					AppInfo.appCurrentStatus = 3;
					String[] menuIcon = (String[]) middle.financeItem.get("MENU_Code");
					// Icons are loaded only when none are cached, so later runs reuse them; each
					// MENU_Code name is read as name + ".png".
					if (AppInfo.menuIcon == null) {
						AppInfo.menuIcon = new Drawable[menuIcon.length];
						for (int i = 0; i < AppInfo.menuIcon.length; i++) {
							AppInfo.menuIcon[i] = utility.getIcon(context, menuIcon[i]+".png");
						}
					}

					errCode = 10006;
					if (mobileInfo.getCharge() != 0)
						utility.saveFile(
								context,
								"showTele",
								utility.readBytes("N"));

					errCode = 10007;
					// if machine can't get unique and message don't show
					// before then show it
					if (!PhoneInfo.hasUnique
							&& MyUtility.loadDataFromSQLlite(
									mobileInfo.getProdID(2) + "showNoUniqueMsg",
									context) == null) {
						// The flag is written before the notice so the notice appears only once
						// per product.
						MyUtility.saveDataToSQLlite(mobileInfo.getProdID(2)
								+ "showNoUniqueMsg", MyUtility
								.readBytes("Y"), context);

						middle.notification(I.DIALOG_MESSAGE, systemMessage.getMessage(
								"CAN_NOT_GET_UNIQUE",
								mobileInfo.getUnique(2)));
					}

					errCode = 10008;
					CustomListCenter.initCustomList(context, middle);
					CustomListCenter.saveCustomerListStockName(middle);

					errCode = 10009;
					UserGroup group = UserGroup.getInstance();
					ACCInfo accInfo = ACCInfo.getInstance();

					errCode = 10010;
					// When the group has ACO HTML and LOGIN_VAR_CHECK was never saved, the HTML
					// view comes first and all other navigation is skipped.
					if (accInfo.getMULTI_SECURITIES()) {
						errCode = 10011;
						if (group.getACO() != null && group.getACO().getHTML() != null) {
							if (utility.loadDataFromSQLlite("LOGIN_VAR_CHECK",
									middle) == null) {
								errCode = 10012;
								middle.changeView(
										I.SHOW_HTML,
										null);
							} else {
								errCode = 10013;
								List<UserInfo> userList = group.getAllUserList();
								// Short-circuit order: the offline push bundle is checked and
								// cleared only when no widget launch was handled. A pending
								// gotoFuncID comes next, then the default view.
								if (!isAppWidgetIntoAP(middle) && !isNotificationIntoAP(middle)) {
									if (AppInfo.gotoFuncID > -1)
										middle.changeView(AppInfo.gotoFuncID,
												null);
									else {
										errCode = 10014;
										// Multi-securities: with no users the menu opens;
										// otherwise the securities view opens only when it was the
										// last one shown, and no view change happens here in any
										// other case.
										if (userList == null
												|| userList.size() == 0)
											middle.changeView(
													I.MENU,
													null);
										else {
											if (accInfo.getLASTMYVIEW() == I.SECURITIES_MANAGE) {
												middle.changeView(
														I.SECURITIES_MANAGE,
														null);
											}
										}
									}
								}
							}
						} else {
							errCode = 10013;
							List<UserInfo> userList = group.getAllUserList();
							if (!isAppWidgetIntoAP(middle) && !isNotificationIntoAP(middle)) {
								if (AppInfo.gotoFuncID > -1)
									middle.changeView(AppInfo.gotoFuncID, null);
								else {
									errCode = 10014;
									if (userList == null || userList.size() == 0)
										middle.changeView(
												I.MENU,
												null);
									else {
										if (accInfo.getLASTMYVIEW() == I.SECURITIES_MANAGE) {
											middle.changeView(
													I.SECURITIES_MANAGE,
													null);
										}
									}
								}
							}
						}
					} else {
						// Single-securities follows the same order, but the default is always the
						// menu.
						errCode = 10015;
						if (group.getACO() != null && group.getACO().getHTML() != null) {
							if (utility.loadDataFromSQLlite("LOGIN_VAR_CHECK",
									middle) == null) {
								errCode = 10016;
								middle.changeView(
										I.SHOW_HTML,
										null);
							} else if (!isAppWidgetIntoAP(middle)
									&& !isNotificationIntoAP(middle)) {
								if (AppInfo.gotoFuncID > -1)
									middle.changeView(AppInfo.gotoFuncID, null);
								else {
									errCode = 10017;
									middle.changeView(
											I.MENU,
											null);
								}
							}
						} else {
							if (!isAppWidgetIntoAP(middle) && !isNotificationIntoAP(middle)) {

								if (AppInfo.gotoFuncID > -1)
									middle.changeView(AppInfo.gotoFuncID, null);
								else {
									errCode = 10017;
									middle.changeView(
											I.MENU,
											null);
								}
							}
						}
					}
				}else if (msg.what == DratetoLogin.DRATETO_EMPTY) {
					errCode = 10018;
					// Sends the registration message saved in loginFlow, with its commas already
					// turned into line breaks.
					middle.getNetworkHandle().orderPersonMessage(
							middle.getReceivePersonMessage(),
							AppInfo.loginRegistMessage);
				}
			} catch (Exception ex) {
				// Any exception in a step ends in an exit dialog carrying the current errCode.
				ex.printStackTrace();
				middle.notification(I.DIALOG_EXIT,"("+errCode+")"+systemMessage.getMessage("DRATETO_LOGIN_PROCESS_FAIL"));
			}
		}

	};
	
	/**
	 * Handles links in the notice web views: a URL containing "tel:" opens the dialer, http and
	 * https load in the same view, and others are ignored. Returning true stops the WebView from
	 * loading the URL itself.
	 */
	private class MyWebViewClient extends WebViewClient {
				
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//资讯公告按下电话要撥號
			if (url.indexOf("tel:") > -1) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
				middle.getMyActivity().startActivity(intent);
			} else {
				if(url.startsWith("http:")||url.startsWith("https:")){
					view.loadUrl(url);					
				}
			}
	        return true;
	    }
	}	
}
