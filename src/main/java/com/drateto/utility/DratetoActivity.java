/*
 * Base class for activities that share the single Middle created by DratetoApplication, forwarding
 * lifecycle, key, touch and configuration events to it. onCreate installs the crash handler, takes
 * the shared Middle, lets the subclass set it up, fills MobileInfo and starts the keep-alive
 * service. onStart runs onStartForward once per process and otherwise moves the Middle's view onto
 * this activity. onResume reads third-party, widget, SMS-code and notification data from the
 * current intent, which onNewIntent replaces, and brings the Middle to the foreground; onPause and
 * onStop send it to the background unless sound playback keeps it running.
 */
package com.drateto.utility;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateto.account.object.AccountUtility;
import com.drateto.finance.I;
import com.drateto.finance.IMyView;
import com.drateto.finance.Middle;
import com.drateto.finance.MobileAuthorize;
import com.drateto.finance.NotificationCenter;
import com.drateto.finance.logger.LogManager;
import com.drateto.finance.service.KeepAliveService;
import com.drateto.login.DratetoLogin;
import com.drateto.object.MobileInfo;
import com.obreza.R;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DratetoActivity extends Activity {
	protected Middle ma;

	/**
	 * Set by onPause when it has already sent the Middle to the background, so onStop does not do
	 * it a second time; onStop clears it again.
	 */
	private boolean isNetworkStop;

	protected DratetoApplication dratetoApplication;
	protected boolean isDraw = false;
	// 0: normal, 1: view already switched on restart, 2: waiting for the configuration change
	protected int changeDeviceActivityStatus = 0;
	/**
	 * Read once by onStart: it forces reStartActivity even when getMyActivity already returns this
	 * activity, and is then cleared.
	 */
	private boolean reattach;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A saved state means the system is recreating the activity, so the killed flag is set; a
		// fresh start clears it.
		if (savedInstanceState != null) {
			onProcessSavedInstanceState(savedInstanceState);
		} else {
			setActivityKilled(false);
		}
		dratetoApplication = (DratetoApplication) getApplication();
		dratetoApplication.addShortCut(this);
		String pid = getProductID();
		// For product IDs in this list, the offline-push setup is skipped entirely; for any other
		// ID, offline push is on unless the stored offlinePushStatus reads "1".
		if( !pid.equals("CHT") && !pid.equals("FE1")
						&& !pid.equals("FEA") && !pid.equals("VIBO") && !pid.equals("QMA")
						&& !pid.equals("FED") && !pid.equals("TCC") ) {
			byte[] b = MyUtility.loadDataFromSQLlite("offlinePushStatus", this);
			PushConfigure.getInstance().setOfflinePushStatus(true);
			if (b != null && MyUtility.readString(b).equals("1")) {
				PushConfigure.getInstance().setOfflinePushStatus(false);
			}
			if (PushConfigure.getInstance().openOfflinePush()) {
				MyUtility.registerGCMService(this);
			}
		}

		// ma must be set here, before subclass setup, because startKeepAliveService reads its
		// notification.
		// The crash-mail handler goes in front of the one there before (the logger's).
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// If the current default handler is one of ours from an earlier onCreate, its origin is
		// used instead, so each new activity does not wrap another layer around the old handler.
		if (before instanceof DratetoUncaughtExceptionHandler) {
			before = ((DratetoUncaughtExceptionHandler) before).origin;
		}
		Thread.setDefaultUncaughtExceptionHandler(new DratetoUncaughtExceptionHandler(this, before));

		ma = dratetoApplication.ma;
		// A Middle that showed an earlier activity shows its view again on this one (onStart).
		reattach = ma.getMyActivity() != null;
		obtainAndSetupMiddle(dratetoApplication.ma);
		ma.CheckMODEL();

        onInitMobileInfo();
        onInitSecuritiesInfo();

		startKeepAliveService();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// running is false only until the first activity of the process starts, so onStartForward
		// runs once; later starts reattach the view when the Middle belongs to another activity or
		// reattach is set.
		if (!((DratetoApplication) getApplication()).running) {
			((DratetoApplication) getApplication()).running = true;
			onStartForward();
		} else {
			if (ma.getMyActivity() != this || reattach) {
				reattach = false;
				reStartActivity();
				onActivityReStartComplete();
			}
		}
	}

	protected abstract void obtainAndSetupMiddle(Middle m);

	protected abstract void onStartForward();

	protected abstract void onInitSecuritiesInfo();

	protected void onInitMobileInfo() {

		MobileInfo m = MobileInfo.getInstance();
		
		m.setSN( getString(R.string.app_sn) );
		// Integer.parseInt throws NumberFormatException if app_menu_mode or app_debug is not a
		// plain integer string.
		m.setMenuMode( Integer.parseInt( getString(R.string.app_menu_mode) ) );
		m.setProdID( 2,	getProductID());
		m.setDirectoryName( getString(R.string.app_directory_name) );
		m.setDebug( Integer.parseInt( getString(R.string.app_debug) ) );
		
		// True only for "Y" in either case; any other value, including an empty string, gives
		// false.
		m.setVersionType(getString(R.string.app_can_order).equalsIgnoreCase(
				"Y"));
		// Slot 1 copies slot 2, set just above, so both slots hold getProductID().
		m.setProdID( 1,	m.getProdID(2));
	}

	/** The product this launcher authorises as: app_pid, unless the brand names its own. */
	protected String getProductID() {
		return getString(R.string.app_pid);
	}

	/**
	 * Status 2 waits for onConfigurationChanged to switch the view. If the requested and actual
	 * orientations already match, or none is requested, the view switches now.
	 */
	protected void reStartActivity( ) {
		int deviceOrientation = getResources().getConfiguration().orientation;
		// Status 2 is the default, and each matching branch lowers it: with landscape requested
		// but the device in portrait, no branch matches, so status stays 2 and the view switches
		// in onConfigurationChanged once the device turns.
		changeDeviceActivityStatus = 2;
		if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT &&
				deviceOrientation == Configuration.ORIENTATION_PORTRAIT) {
			changeDeviceActivityStatus = 1;
			ma.changeView();
		} else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				&& deviceOrientation == Configuration.ORIENTATION_LANDSCAPE) {
			changeDeviceActivityStatus = 1;
			ma.changeView(2);
		} else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
			// no orientation is asked for, so no configuration change will come
			changeDeviceActivityStatus = 0;
			ma.changeView(deviceOrientation);
		}
	}

	protected void onActivityReStartComplete() {
	}

	@Override
	protected void onResume() {

		super.onResume();
		LogManager.getInstance().printResume("onResume");
		if (ma != null) {
			receiverThirdpartyData();
			receiverAppWidgetData();
			// A widget tapped while logged in opens its stock or group now, as the login does.
			if (AppInfo.appCurrentStatus == 3 && DratetoLogin.isAppWidgetIntoAP(ma)) {
				// Dropping the action keeps the extras but stops the next resume from reading the
				// same widget action again, so the widget fields stay null after this.
				setIntent(new Intent(getIntent()).setAction(null));
			}
			recevierMobileAuthorizeSMS();
			ma.intoBG(true);
			ma.notifyStatusBar(false);
			if (getIntent() != null) {
				Bundle b = getIntent().getBundleExtra("BundleData");
				// The bundle is swapped for an empty one so that a later resume with the same
				// intent sees NotificationID 0 and does not handle the notification twice.
				getIntent().putExtra("BundleData", new Bundle());
				if (b != null) {
					int notificationID = b.getInt("NotificationID", 0);
					if (notificationID > 0) {
						AppInfo.notificationQueue.clear();
						NotificationManager notificationManager = (NotificationManager) getSystemService(
								Context.NOTIFICATION_SERVICE);

						notificationManager.cancelAll();
						AppInfo.pushData.clear();
						// "Y" means the push arrived while the program ran, so NotificationCenter
						// acts on it now; otherwise the bundle is kept in AppInfo for later.
						if (b.getString("ProgramIsRunning").equals("Y")) {
							NotificationCenter nc = new NotificationCenter(ma,
									b);
							nc.doAction();
						} else {
							AppInfo.offlinePushDataBundle = b;
						}
					}
				}
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
	}

	protected void onPause() {
		super.onPause();
		LogManager.getInstance().printPause("onPause");
		// Goes to the background when sound is off, or when sound is on but its play list is
		// empty; with sound on and items queued, the Middle stays active.
		if ((ma != null && !AppInfo.soundPlayOn)
				|| (AppInfo.soundPlayOn && AppInfo.isPlayListEmpty)) {
			ma.intoBG(false);
			ma.notifyStatusBar(true);
			isNetworkStop = true;
		}

	}

	protected void onStop() {
		super.onStop();
		if (AppInfo.soundPlayOn) {
			ma.stopSoundPlay();
		}
		// Runs only if onPause did not already send the Middle to the background.
		if (ma != null && !isNetworkStop) {
			ma.intoBG(false);
			ma.notifyStatusBar(true);
		}
		isNetworkStop = false;
	}

	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("DRATETO_PID", MobileInfo.getInstance().getPID(2));
	}

	/**
	 * Builds a black login screen: logo, message text, and a version label that takes the
	 * remaining space. A subclass returning true from onChangeLoginTextViewStyle styles the
	 * message itself and skips the default id, colour and size.
	 */
	public void setLoginView(LinearLayout relLayout, String loginMessage) {
		relLayout.setBackgroundColor(Color.BLACK);

		ImageView loginLogo = new ImageView(ma.getMyActivity());
		loginLogo.setImageResource(R.drawable.logo);
		relLayout.addView(loginLogo);

		TextView mtkloginTextView = new TextView(ma.getMyActivity());
		if (!onChangeLoginTextViewStyle(mtkloginTextView)) {
			mtkloginTextView.setId(1100);
			mtkloginTextView.setTextColor(Color.WHITE);
			mtkloginTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					ma.getTextSize(I.TEXT_SIZE));
		}
		mtkloginTextView.setText(loginMessage);
		relLayout.addView(mtkloginTextView);

		TextView codeAndNameText = new TextView(ma.getMyActivity());
		codeAndNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				ma.getTextSize(I.TEXT_SIZE));
		codeAndNameText.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
		codeAndNameText.setText("Version Code/Name:" + AppInfo.versionCode
				+ "/" + AppInfo.versionName);

		relLayout.addView(codeAndNameText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}

	public void onDestroyAction() {
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();

		stopService(new Intent("com.drateto.KeepAliveService").setPackage(getPackageName()));

		// isExit ends the whole process; otherwise the Middle is put back into the state that
		// onResume sets, since another activity may be taking it over.
		if (((DratetoApplication) getApplication()).isExit) {
			System.exit(0);
		} else {
			if (ma != null) {
				ma.intoBG(true);
				ma.notifyStatusBar(false);
			}
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (ma != null) {
			// Status 2 switches the view by the new orientation; status 1 means reStartActivity
			// already switched it, so only the flag is reset; status 0 is an ordinary rotation
			// passed straight to the Middle.
			if (changeDeviceActivityStatus == 2) {
				changeDeviceActivityStatus = 0;
				if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
					ma.CheckMODEL();
					ma.changeView();
				}
				else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					ma.CheckMODEL();
					ma.changeView(2);
				}
			}
			else if (changeDeviceActivityStatus == 1) {
				changeDeviceActivityStatus = 0;
			} else {
				ma.changeView(newConfig.orientation);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (ma != null) {
			// The Middle gets first look at each key, and only keys it does not consume reach the
			// platform handler.
			if (ma.onKeyDown(keyCode, event)) {
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (ma != null) {
			// Whenever a Middle exists, its result is returned and the platform handler is never
			// called.
			return ma.onTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	public void setRequestedOrientation(int requestedOrientation) {
		super.setRequestedOrientation(requestedOrientation);
	}

	public int getRequestedOrientation() {
		return super.getRequestedOrientation();
	}

	private void receiverAppWidgetData() {
		
		AppInfo.appWidgetIDCode = null;
		AppInfo.appWidgetMarketType = null;
		AppInfo.appWidgetGroupID = null;
		
		if (getIntent() != null) {
			Bundle appWidgetBundle = getIntent().getExtras();
			
			if (appWidgetBundle != null) {
				String action = getIntent().getAction();
				if (action != null)
				{	
					if (action.equals("com.drateto.appwidget.action.STK_DETAIL"))
					{
						String productInfo = appWidgetBundle.getString("productInfo");
						
						try {
							// productInfo must be JSON with an "stk" object holding "sid" and
							// "mid"; a missing key or bad JSON falls back to the fixed values in
							// the catch block.
							JSONObject jobj = new JSONObject(productInfo);
							jobj = jobj.getJSONObject("stk");
							
							AppInfo.appWidgetIDCode = jobj.getString("sid");
							AppInfo.appWidgetMarketType = jobj.getString("mid");
	
							// A one-character market type gets a leading zero, so "1" becomes "01"
							// while "12" stays as it is.
							if (AppInfo.appWidgetMarketType.length() == 1) {
		    					AppInfo.appWidgetMarketType = "0" + AppInfo.appWidgetMarketType;
		    				}
						} catch (JSONException e) {
							e.printStackTrace();
							AppInfo.appWidgetIDCode = "POW00";
							AppInfo.appWidgetMarketType = "01";
						}
					}
					else if (action.equals("com.drateto.appwidget.action.GROUP_LIST"))
						AppInfo.appWidgetGroupID = appWidgetBundle.getString("gid");
				}
			}
		}
	}
	
	private boolean isActivityKilled;

	protected void onProcessSavedInstanceState(Bundle savedInstanceState) {
		setActivityKilled(true);
	}

	public boolean isActivityKilled() {
		return isActivityKilled;
	}

	public void setActivityKilled(boolean isActivityKilled) {
		this.isActivityKilled = isActivityKilled;
	}

	public boolean onChangeLoginTextViewStyle(TextView tv) {
		return false;
	}

	private void startKeepAliveService() {
		// The Middle's notification is handed over before the service starts, which is why ma must
		// already be set when onCreate calls this.
		KeepAliveService.invoke(0, ma.getNotification());
		startService(new Intent("com.drateto.KeepAliveService").setPackage(getPackageName()));
	}

	private void receiverThirdpartyData() {

		Intent tIntent = getIntent();
		
		AccountUtility.SetIntentData(tIntent);
		AccountUtility.URLtohOrder(ma, false);

	}

	private void recevierMobileAuthorizeSMS() {

		if (getIntent() != null) {
			Bundle appWidgetBundle = getIntent().getExtras();

			if (appWidgetBundle != null) {
				// The code is delivered only when the Middle's current view is a MobileAuthorize
				// screen; otherwise it is dropped.
				String code = appWidgetBundle.getString("MobileAuthorizeCode");

				IMyView view = ma.getIMyView();

				if (code != null && view != null
						&& view instanceof MobileAuthorize) {
					((MobileAuthorize) view).inputConfirmCodeFromSMS(code);
				}
			}
		}
	}

}
