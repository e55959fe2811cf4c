/*
 * Runs the screen flow of the program around one activity and one current screen. changeView
 * builds a screen for a view id on the main thread, and showView calls exit on the screen being
 * left before init on the new one. From then on, clicks, keys and touches reach only that screen
 * through sendEvent. Dialogs, progress, toasts and window flags are all posted to the main thread.
 * Network requests and push subscriptions go to the NetworkHandle that setNetworkHandle must
 * create first, with the current screen as push observer.
 */
package com.drateto.finance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drateto.account.Accounts;
import com.drateto.account.utility.TPLogin;
import com.drateto.finance.fundation.FundationInfo;
import com.drateto.finance.rt.JiangBoDiagram;
import com.drateto.finance.rt.RTDiagram;
import com.drateto.finance.smart.SmartChooseStock;
import com.drateto.login.Authorize;
import com.drateto.login.AuthorizeV2;
import com.drateto.login.FETWIFIAuth;
import com.drateto.login.TeleChoice;
import com.drateto.login.TelecomWeb;
import com.drateto.network.DratetoPackage;
import com.drateto.network.NetworkHandle;
import com.drateto.object.MobileInfo;
import com.drateto.object.SystemMessage;
import com.drateto.securities.object.ACCInfo;
import com.drateto.utility.AppInfo;
import com.drateto.utility.DratetoActivity;
import com.drateto.utility.DratetoApplication;
import com.drateto.utility.MyUtility;
import com.drateto.utility.PlugIn;
import com.obreza.R;

import java.util.Hashtable;

/**
 * The central controller. It holds the activity that is shown, opens the screen (IMyView) that
 * belongs to a view id, relays the activity's keys, touches and clicks to that screen, shows the
 * dialogs that notification(code, ...) asks for, and hands network requests to NetworkHandle.
 */
public class Middle implements View.OnClickListener, AdapterView.OnItemClickListener {
	private static final String CHANNEL_ID = "drateto";
	/**
	 * One id for notify and cancel, so the running notice is replaced and removed as one.
	 */
	private static final int RUNNING_NOTIFICATION_ID = 1;

	/** Items of the setting files: menu codes and names, server list, version keys... */
	public Hashtable<String, Object> financeItem = new Hashtable<String, Object>();
	public boolean telecomToWebAuth;
	/**
	 * Milliseconds of the last click, item click, key or touch; every relay in this class stamps
	 * it.
	 */
	public long lastControlTime;
	public boolean parseLoginTelegram;
	/** The trading parse module; null while it is not installed. */
	public TPParse tpParse;

	private DratetoActivity activity;
	/**
	 * The only screen that gets relayed events and acts as push observer. It is replaced only in
	 * showView and cleared in exit.
	 */
	private IMyView currentView;
	private NetworkHandle networkHandle;
	private ReceivePersonMessage receivePersonMessage = new ReceivePersonMessage();
	private Notification notification;
	private ProgressDialog progressDialog;
	/**
	 * Set on the calling thread before the posted work runs, so a stop that follows a show cancels
	 * it even if the show has not run yet.
	 */
	private boolean progressShowing;
	private Ringtone ringtone;
	private Button topLeftButton, topRightButton;
	private String[] webTmp;
	private String tmpValue;
	private String inputUserID;
	/**
	 * Filled by CheckMODEL; a zero first entry means the sizes have not been measured yet.
	 */
	private int[] textSize = new int[8];
	private int iconSize;

	public void setNetworkHandle() {
		// Has to run before publishQueryCommand, publishTPCommandToHttps and pushOrder, which use
		// the handle directly.
		networkHandle = new NetworkHandle(this);
	}

	public NetworkHandle getNetworkHandle() {
		return networkHandle;
	}

	/** The activity on show; the program's version and package are read from it. */
	public void setActivity(DratetoActivity activity) {
		this.activity = activity;
		AppInfo.packageName = activity.getPackageName();
		try {
			PackageInfo info = activity.getPackageManager().getPackageInfo(AppInfo.packageName, 0);
			AppInfo.versionCode = Integer.toString(info.versionCode);
			AppInfo.versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package is not found, both version values are left empty.
			AppInfo.versionCode = AppInfo.versionName = "";
		}
	}

	public Activity getMyActivity() {
		return activity;
	}

	public IMyView getIMyView() {
		return currentView;
	}

	// ---------------------------------------------------------------- notification bar

	/** Builds the notice that the keep-alive service and the status bar show while running. */
	public void callNotificationManager(Intent launch) {
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder b;
		// Android 8 and later need a channel before a notice can be posted; low importance keeps
		// it without sound.
		if (Build.VERSION.SDK_INT >= 26) {
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					activity.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			b = new Notification.Builder(activity, CHANNEL_ID);
		} else {
			b = new Notification.Builder(activity);
		}
		// Tapping the notice does not stack a second copy of the activity when it is already on
		// top.
		launch.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// FLAG_IMMUTABLE is required for pending intents from Android 12 on; FLAG_UPDATE_CURRENT
		// replaces the extras of an existing one with those of launch.
		PendingIntent pi = PendingIntent.getActivity(activity, 0, launch,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		// Ongoing, so the user cannot swipe it away while the program runs.
		notification = b.setSmallIcon(R.drawable.icon)
				.setContentTitle(activity.getString(R.string.app_name))
				.setContentText(SystemMessage.getInstance().getMessage("PROGRAM_RUNNING"))
				.setContentIntent(pi).setOngoing(true).build();
	}

	public Notification getNotification() {
		return notification;
	}

	/** Shows the "running" notice while the program is in the background, removes it after. */
	public void notifyStatusBar(boolean show) {
		// Does nothing until callNotificationManager has built the notice.
		if (activity == null || notification == null) {
			return;
		}
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// A finishing activity cancels instead, so a closing program leaves no notice.
		if (show && !activity.isFinishing()) {
			nm.notify(RUNNING_NOTIFICATION_ID, notification);
		} else {
			nm.cancel(RUNNING_NOTIFICATION_ID);
		}
	}

	// ---------------------------------------------------------------- screen measures

	/** Sets the text sizes from the screen; run again after a rotation. */
	public void CheckMODEL() {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// Tablets get half again the size. With scaledDensity 2, the first base of 18 gives 36 px
		// on a phone and 54 px on a tablet.
		float sp = dm.scaledDensity * (CheckPAD() ? 1.5f : 1f);
		int[] base = { 18, 16, 12, 30, 20, 40, 12, 14 };
		for (int i = 0; i < base.length; i++) {
			textSize[i] = (int) (base[i] * sp);
		}
		// 48 dp in pixels, for example 144 at density 3.
		iconSize = (int) (48 * dm.density);
	}

	/** True on a tablet-sized screen. */
	public boolean CheckPAD() {
		return activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
	}

	/** Text size in pixels for one of I.TEXT_SIZE ... I.TEXT_SIZE_SMALL. */
	public int getTextSize(int key) {
		// Measures on first use, which needs the activity to be set.
		if (textSize[0] == 0) {
			CheckMODEL();
		}
		return textSize[key];
	}

	/** Size in pixels of the top or bottom bar icons (I.TOP_ICON_WIDTH ... BUTTOM_ICON_HEIGHT). */
	public int getUIWidthAndHeight(int key) {
		if (iconSize == 0) {
			CheckMODEL();
		}
		// One size serves every key.
		return iconSize;
	}

	public float getLogicalDensity() {
		return activity.getResources().getDisplayMetrics().density;
	}

	/** The image for an id such as I.ALERT_ICON (200001). */
	public Drawable getImage(int id) {
		// Any other id gives the program icon.
		return activity.getResources().getDrawable(id == I.ALERT_ICON ? R.drawable.alert_icon : R.drawable.icon, null);
	}

	// ---------------------------------------------------------------- layout helpers

	/** A new empty vertical layout, already shown as the activity's content. */
	public LinearLayout getMainXMLLayout() {
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.BLACK);
		// Replaces the whole content, so each call starts a screen from nothing. A getView run
		// again after rotation builds into a fresh layout, not on top of the old one.
		activity.setContentView(layout);
		return layout;
	}

	public void setContentView(View view) {
		activity.setContentView(view);
	}

	public View showTop(String title, int flags) {
		return showTop(title, flags, null, null);
	}

	/**
	 * The title bar. Flag bits (I.TOP_BAR_*): 1 a left button (ON_TOP_LEFT 400009), 2 a right
	 * button (ON_TOP_RIGHT 400010), 4 a clickable title (ON_TOP_MIDDLE 400011), 8 an editable
	 * title (ON_TOP_MIDDLE_EDIT 400015). A view given for a side takes that side's place.
	 */
	public View showTop(String title, int flags, View left, View right) {
		LinearLayout top = new LinearLayout(activity);
		top.setOrientation(LinearLayout.HORIZONTAL);
		top.setGravity(Gravity.CENTER_VERTICAL);
		top.setBackgroundResource(R.drawable.title_bg_style);
		// A button is made only when its flag is set and no view replaces it. The fields keep the
		// buttons of the bar built last, which are the ones setTopBarIcon changes.
		topLeftButton = (flags & I.TOP_BAR_LEFT_ACTION) != 0 && left == null ? topButton(SystemMessage.getInstance().getMessage("BACK"), I.ON_TOP_LEFT) : null;
		// The right button starts with no text; screens label it with setTopBarIcon.
		topRightButton = (flags & I.TOP_BAR_RIGHT_ACTION) != 0 && right == null ? topButton("", I.ON_TOP_RIGHT) : null;
		if (left != null || topLeftButton != null) {
			top.addView(left != null ? left : topLeftButton);
		}
		TextView titleText = new TextView(activity);
		titleText.setText(title);
		titleText.setTextColor(Color.WHITE);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(I.MENU_TEXT_SIZE));
		if ((flags & (I.TOP_BAR_MIDDLE_ACTION | I.TOP_BAR_MIDDLE_EDIT_ACTION)) != 0) {
			// When both middle flags are set the edit event wins: flags 4 | 8 send
			// ON_TOP_MIDDLE_EDIT.
			final int event = (flags & I.TOP_BAR_MIDDLE_EDIT_ACTION) != 0 ? I.ON_TOP_MIDDLE_EDIT : I.ON_TOP_MIDDLE;
			titleText.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					sendEvent(event, v, null, null);
				}
			});
		}
		// Weight 1 gives the title all the width the side views leave.
		top.addView(titleText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (right != null || topRightButton != null) {
			top.addView(right != null ? right : topRightButton);
		}
		return top;
	}

	private Button topButton(String text, final int event) {
		Button b = new Button(activity);
		b.setText(text);
		setButtonProperty(b);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				sendEvent(event, v, null, null);
			}
		});
		return b;
	}

	/** Sets the text of the top bar's left (I.LEFT_ICON) or right (I.RIGHT_ICON) button. */
	public void setTopBarIcon(int which, String text) {
		Button b = which == I.LEFT_ICON ? topLeftButton : topRightButton;
		if (b != null) {
			b.setText(text);
		}
	}

	/** The bottom bar: one button per name, each opening the view id beside it. */
	public View showButtom(String[] names, final int[] viewIDs) {
		LinearLayout bottom = new LinearLayout(activity);
		bottom.setOrientation(LinearLayout.HORIZONTAL);
		bottom.setGravity(Gravity.CENTER);
		for (int i = 0; names != null && i < names.length; i++) {
			// viewIDs must be at least as long as names; each button keeps its own id.
			final int id = viewIDs[i];
			Button b = new Button(activity);
			b.setText(names[i]);
			setButtonProperty(b);
			b.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The screen that is current at click time becomes the one to come back to.
					changeView(id, currentView);
				}
			});
			bottom.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		return bottom;
	}

	public void setButtonProperty(Button button) {
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize(I.TEXT_SIZE));
	}

	// ---------------------------------------------------------------- progress, toast, screen

	public void showProgressDialog(final String message) {
		progressShowing = true;
		MyUtility.runOnMainThread(new Runnable() {
			public void run() {
				// A dialog is bound to the activity it was built on, so a new one is made after
				// the activity changes.
				if (progressDialog == null || progressDialog.getContext() != activity) {
					progressDialog = new ProgressDialog(activity);
					progressDialog.setCancelable(false);
				}
				progressDialog.setMessage(message);
				// Checked again here so that a stop arriving between the post and this run keeps
				// the dialog hidden, and a finishing activity never shows it.
				if (progressShowing && !activity.isFinishing()) {
					progressDialog.show();
				}
			}
		});
	}

	public void stopProgressDialog() {
		progressShowing = false;
		MyUtility.runOnMainThread(new Runnable() {
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	public boolean isProgressShowing() {
		return progressShowing;
	}

	public boolean progressDialogIsShowing() {
		return isProgressShowing();
	}

	public void showToastMessage(final String message, final int duration) {
		MyUtility.runOnMainThread(new Runnable() {
			public void run() {
				// Any duration other than I.TOAST_LENGTH_LONG gives a short toast.
				Toast.makeText(activity, message, duration == I.TOAST_LENGTH_LONG ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** Keeps the screen on while lock is true. */
	public void wakeScreenLock(final boolean lock) {
		MyUtility.runOnMainThread(new Runnable() {
			public void run() {
				if (lock) {
					activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				} else {
					activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
			}
		});
	}

	// ---------------------------------------------------------------- alerts

	public void vibrate() {
		Vibrator v = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		if (v != null) {
			v.vibrate(500);
		}
	}

	public void mediaPlayer() {
		Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// Only the latest ringtone is kept, and stopSoundPlay stops just that one.
		ringtone = RingtoneManager.getRingtone(activity, uri);
		if (ringtone != null) {
			ringtone.play();
		}
	}

	public void stopSoundPlay() {
		if (ringtone != null) {
			ringtone.stop();
		}
	}

	// ---------------------------------------------------------------- views

	/** The view for a view id, or null when this program has no screen for it. */
	private IMyView createView(int id, Object data, Object extra, IMyView prev) {
		switch (id) {
		case I.CHARGE:
			return new TeleChoice(this);
		case I.AUTHORIZE:
			// Charge 2 on Wi-Fi takes AuthorizeV2; anything else takes Authorize.
			return MobileInfo.getInstance().getCharge() == 2 && MyUtility.checkNetworkInfoTypeIsWifi(activity)
					? new AuthorizeV2(this) : new Authorize(this);
		case I.MENU:
			IMyView brandMenu = PlugIn.getInstance().getProjectInstance().getMenu(this);
			// A brand plug-in may supply its own menu; without one the shared Menu is used.
			return brandMenu != null ? brandMenu : new Menu(this);
		case I.TELECOMM_WEB_AUTH:
			// The web login that follows depends on whether the asking screen is AuthorizeV2.
			return prev instanceof AuthorizeV2 ? new FETWIFIAuth(this, prev) : new TelecomWeb(this, prev);
		case I.SHOW_TEL:
			return new ShowTEL(this, prev);
		case I.RT_DIAGRAM:
			return new RTDiagram(this, prev, (STKItem) data);
		case I.CUSTOMER_LIST:
			return new FinanceList7V2(this, prev);
		case I.WEBVIEW:
			return new ShowWebView(this, prev);
		case I.MOBILE_AUTHORIZE:
			return new MobileAuthorize(this, prev);
		case I.ACCOUNT_GLIST:
			return new Accounts(this, prev);
		case I.ADD_FINANCE_LIST:
			return new AddCustomerListV2(this, data, prev);
		case I.FINANCE_EDIT:
			return new FinanceGroupEditV2(this, data, prev);
		case I.MARKET_INFO:
			return new MarketInfoMenu(this, prev);
		case I.FUND_INFORMATION:
			return new FundationInfo(this, prev);
		case I.INDEX_JIANG_BO_DIAGRAM:
			return new JiangBoDiagram(this, prev, (String) data, (String) extra);
		case I.SMART_CHOOSE_STOCK:
			// The page comes from the launching intent's extra, and is 0 when the extra is absent.
			return new SmartChooseStock(this, prev, activity.getIntent().getIntExtra(SmartChooseStock.PAGE, 0));
		default:
			return null;
		}
	}

	/** Rebuilds the current view for portrait. */
	public void changeView() {
		changeView(Configuration.ORIENTATION_PORTRAIT);
	}

	/** Tells the current view of a new orientation; rebuilds it when it does not handle it. */
	public void changeView(final int orientation) {
		MyUtility.runOnMainThread(new Runnable() {
			public void run() {
				// A screen that returns false is rebuilt with getView only; init and its queries
				// do not run again.
				if (currentView != null && !currentView.screenOrientationChanged(orientation)) {
					currentView.getView();
				}
			}
		});
	}

	public void changeView(int id, IMyView prev) {
		changeView(id, null, null, prev);
	}

	public void changeView(final int id, final Object data, final Object extra, final IMyView prev) {
		MyUtility.runOnMainThread(new Runnable() {
			public void run() {
				// EXIT opens no screen; the dialog's button quits through exit().
				if (id == I.EXIT) {
					notification(I.DIALOG_EXIT, SystemMessage.getInstance().getMessage("THANK_USE_PROGRAM"));
					return;
				}
				IMyView view = createView(id, data, extra, prev);
				if (view == null) {
					// An unknown id leaves the current screen in place.
					notification(3, SystemMessage.getInstance().getMessage("FUNCTION_NOT_AVAILABLE"));
					return;
				}
				// Set before init, so init can already use the id.
				view.setFuncID(id);
				showView(view);
			}
		});
	}

	/** Opens a web page view (SHOW_URL) with its header and address. */
	public void changeView2(int id, String header, String url, Object data, IMyView prev) {
		// Kept in AppInfo because createView passes neither value to the screen.
		AppInfo.webViewHeader = header;
		AppInfo.webViewURL = url;
		changeView(id, data, null, prev);
	}

	/** Leaves the current view and opens view. */
	private void showView(IMyView view) {
		if (currentView != null && currentView != view) {
			// The old screen exits while it is still current, so work in its exit that goes
			// through this class, such as pushOrder("ClearAll"), still resolves to it. Showing the
			// current screen again skips exit and only runs init.
			currentView.exit();
		}
		currentView = view;
		// init runs after currentView is set, so replies, pushes and events during init reach the
		// new screen.
		view.init();
	}

	private boolean sendEvent(int action, View view, MotionEvent event, String[] message) {
		// With no screen, the event counts as unhandled.
		return currentView != null && currentView.onEvent(action, view, event, message);
	}

	public void onClick(View v) {
		lastControlTime = System.currentTimeMillis();
		sendEvent(I.ON_CLICK, v, null, null);
	}

	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		lastControlTime = System.currentTimeMillis();
		// The position travels as text in message[0]; screens parse it back into an index.
		sendEvent(I.ON_ITEM_CLICK, v, null, new String[] { String.valueOf(position) });
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		lastControlTime = System.currentTimeMillis();
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return sendEvent(I.KEYCODE_BACK, null, null, null);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
			return sendEvent(I.KEYCODE_DPAD_LEFT, null, null, null);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
			return sendEvent(I.KEYCODE_DPAD_RIGHT, null, null, null);
		}
		// Other keys are not relayed.
		return false;
	}

	public boolean onTouchEvent(MotionEvent event) {
		lastControlTime = System.currentTimeMillis();
		return sendEvent(I.ON_TOUCH_EVENT, null, event, null);
	}

	// ---------------------------------------------------------------- lifecycle

	/**
	 * foreground false: the program went to the background (NetworkMonitor stops the links after
	 * 30 s there). true: back in front; links stopped meanwhile are connected again.
	 */
	public void intoBG(boolean foreground) {
		MobileInfo mobileInfo = MobileInfo.getInstance();
		if (!foreground) {
			// Only the first move to the background is timed, so repeated calls keep the earliest
			// time.
			if (!mobileInfo.getIntoBG()) {
				mobileInfo.setIntoBGTime(System.currentTimeMillis());
			}
			mobileInfo.setIntoBG(true);
			return;
		}
		// Over 30 s away counts as stopped: coming back after 45 s reconnects, coming back after
		// 20 s does not.
		boolean stopped = mobileInfo.getIntoBG()
				&& System.currentTimeMillis() - mobileInfo.getIntoBGTime() > 30 * 1000;
		mobileInfo.setIntoBG(false);
		// Reconnection also needs status 3 and a created network handle.
		if (stopped && AppInfo.appCurrentStatus == 3 && networkHandle != null) {
			reconnect(true);
		}
	}

	private void reconnect(final boolean resume) {
		// Reconnecting runs on its own thread, off the thread that called.
		new Thread() {
			public void run() {
				networkHandle.reconnectTotalSocket(resume);
			}
		}.start();
	}

	/** Quits the program: leaves the view, stops the links and closes the activity. */
	public void exit() {
		MyUtility.runOnMainThread(new Runnable() {
			public void run() {
				// The screen exits first, while the links still run. Then the links stop, the exit
				// flag is set, the notice is removed and the activity is closed.
				if (currentView != null) {
					currentView.exit();
					currentView = null;
				}
				if (networkHandle != null) {
					networkHandle.allSocketStop();
				}
				if (DratetoApplication.instance != null) {
					DratetoApplication.instance.isExit = true;
				}
				notifyStatusBar(false);
				activity.finish();
			}
		});
	}

	public void startService(Class<?> service) {
		activity.startService(new Intent(activity, service));
	}

	// ---------------------------------------------------------------- dialogs

	public void notification(int code, String message, String url) {
		// Wrapped as {message, url}, the form that code 17 expects.
		notification(code, new String[] { message, url });
	}

	/**
	 * Shows what a code asks for: 0 message then exit, 1 reconnect or exit, 3 and 7 a message,
	 * 6 a message then the view in {msg, view}, 9 back to the view given, 17 a message with the
	 * subscribe page {msg, url}, 20 the auto-logout time passed: login again, 23 the trading link
	 * failed, 24 reconnect, 26 reconnected: the current view asks again.
	 */
	public void notification(final int code, final Object obj) {
		MyUtility.runOnMainThread(new Runnable() {
			public void run() {
				showNotification(code, obj);
			}
		});
	}

	private void showNotification(int code, Object obj) {
		SystemMessage sm = SystemMessage.getInstance();
		if (code != I.LOGIN_AUTO_RECONNECT) {
			// a message, or the view that is called back, ends the progress on show
			stopProgressDialog();
		}
		// These three codes open no dialog, so they run even while the activity is finishing.
		switch (code) {
		case I.DIALOG_CALL_VIEW:
			showView((IMyView) obj);
			return;
		case I.LOGIN_AUTO_RECONNECT:
			reconnect(false);
			return;
		case I.DIALOG_RECONNECT_CALL_VIEW:
			if (currentView != null) {
				// init rebuilds the screen and sends its queries again.
				currentView.init();
			}
			return;
		}
		// Dialogs need a live activity; without one, the code is dropped.
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// Not cancelable, so only a button closes the dialog.
		AlertDialog.Builder b = new AlertDialog.Builder(activity)
				.setTitle(sm.getMessage("MSG_NOTIFICATION")).setIcon(getImage(I.ALERT_ICON)).setCancelable(false);
		String ok = sm.getMessage("OK");
		switch (code) {
		case I.DIALOG_EXIT:
			b.setMessage((String) obj).setPositiveButton(ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which) {
					exit();
				}
			});
			break;
		case I.DIALOG_RECONN:
			b.setMessage((String) obj).setPositiveButton(sm.getMessage("RECONNECT"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which) {
					reconnect(false);
				}
			}).setNegativeButton(sm.getMessage("EXIT_PROGRAM"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which) {
					exit();
				}
			});
			break;
		case I.DIALOG_MESSAGE_REDIRECT:
			// obj must be Object[] {message, view}; OK shows that view.
			final Object[] redirect = (Object[]) obj;
			b.setMessage((String) redirect[0]).setPositiveButton(ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which) {
					showView((IMyView) redirect[1]);
				}
			});
			break;
		case I.DIALOG_REDIRECT_SUBSCRIBE:
			// Both buttons end the program, the first after opening the page.
			final String[] subscribe = (String[]) obj;
			b.setMessage(subscribe[0]).setPositiveButton(sm.getMessage("I_WANT_TO_APPLY"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which) {
					activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(subscribe[1])));
					exit();
				}
			}).setNegativeButton(sm.getMessage("CANCEL"), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which) {
					exit();
				}
			});
			break;
		case I.DIALOG_RELOGIN:
			b.setMessage(sm.getMessage("AUTO_LOGOUT_RELOGIN")).setPositiveButton(ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface d, int which) {
					// Login opens with the current screen as the one to come back to.
					changeView(I.AUTHORIZE, currentView);
				}
			});
			break;
		default:
			// Codes 3 and 7, and every other code, show obj, which must be a String; OK only
			// closes the dialog.
			b.setMessage((String) obj).setPositiveButton(ok, null);
			break;
		}
		b.show();
	}

	// ---------------------------------------------------------------- network

	public void publishQueryCommand(ICallBack callback, String command, String type, int cmd) {
		networkHandle.publishQueryCommand(callback, command, type, cmd, DratetoPackage.FRONT_RUN);
	}

	public void publishTPCommandToHttps(byte[] b) {
		networkHandle.publishTPCommandToHttps(b);
	}

	/** "Reg" subscribes the items for the current view; "ClearAll" ends the subscription. */
	public void pushOrder(String command, STKItem[] items, boolean isF) {
		// The current screen is the push target, or null when that screen does not implement
		// IObserver.
		networkHandle.pushOrder(observer(), command, items, isF);
	}

	public void pushOrder(String idCode, boolean isF) {
		networkHandle.pushOrder(observer(), idCode, isF);
	}

	private IObserver observer() {
		return currentView instanceof IObserver ? (IObserver) currentView : null;
	}

	public ReceivePersonMessage getReceivePersonMessage() {
		return receivePersonMessage;
	}

	// ---------------------------------------------------------------- values between views

	public void setWebTmp(String[] tmp) {
		webTmp = tmp;
	}

	public String[] getWebTmp() {
		return webTmp;
	}

	public void setTmpValue(String value) {
		tmpValue = value;
	}

	public String getTmpValue() {
		return tmpValue;
	}

	public void setInputUserID(String id) {
		inputUserID = id;
	}

	/** The user the login names; stored lists are kept under this id. */
	public String getInputUserID() {
		return inputUserID;
	}

	/** True while a trading account is logged in for the securities manage functions. */
	public boolean checkSecuritiesManageLogin() {
		// A non-null subscribe account means logged in.
		return ACCInfo.getInstance().getSubscribeAccount() != null;
	}

	/** Logs the trading account in for a securities manage function (funcID). */
	public void doSecuritiesManageLogin(String funcID, Object data) {
		new TPLogin(this).run(0);
	}

	/** Dials the service ("CSTel") or the order ("OrderTel") number. */
	public void callTelOrder(String which) {
		MobileInfo m = MobileInfo.getInstance();
		// Any value but "CSTel" dials the order number.
		String tel = "CSTel".equals(which) ? m.getCSTel() : m.getOrderTel();
		// ACTION_DIAL opens the dialer with the number filled in; the call is not placed until the
		// user does it.
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
	}
}
