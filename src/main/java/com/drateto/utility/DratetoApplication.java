/*
 * Application class created once per process before any activity: it opens the log manager,
 * creates the single Middle that DratetoActivity instances share, and mirrors the phone call state
 * into AppInfo.phoneCallState. DratetoActivity reads the running and isExit flags: running decides
 * whether onStartForward runs, and isExit makes onDestroy end the process.
 */
package com.drateto.utility;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.drateto.finance.Middle;
import com.drateto.finance.logger.LogManager;
import com.drateto.object.Utility;
import com.obreza.R;

import java.io.File;

public class DratetoApplication extends Application {
	public static DratetoApplication instance = null;
	public boolean running;
	public boolean isExit;
	public Middle ma;

	@Override
	public void onCreate() {
		super.onCreate();
		// Left false so that the first DratetoActivity.onStart runs onStartForward.
		running = false;

		// Logs go to a directory named after the package under external storage.
		File dir = new File(Environment.getExternalStorageDirectory(), getPackageName());
		LogManager lm = LogManager.newInstance(dir);
		byte[] tmp = Utility.getInstance()
				.loadDataFromSQLlite("LogManager.Open", getApplicationContext());

		// The log switch is on when the first stored byte is non-zero; with no stored data,
		// LogManager keeps its own default.
		if (tmp != null && tmp.length > 0) {
			lm.setOpen(tmp[0] != 0 ? true : false);
		}

		ma = new Middle();
		ma.setNetworkHandle();

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(new TelephonyListener(),
				PhoneStateListener.LISTEN_CALL_STATE);
		
		// Assigned last, so anyone reaching the application through instance finds ma already
		// created.
		instance = this;
	}

	private class TelephonyListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			if (state == TelephonyManager.CALL_STATE_IDLE) {
				AppInfo.phoneCallState = 0;
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				AppInfo.phoneCallState = 2;
			} else if (state == TelephonyManager.CALL_STATE_RINGING) {
				AppInfo.phoneCallState = 1;
			}
		}

	}

	public void addShortCut(Context context) {
		// A missing key means the shortcut was never requested; saving the key after the broadcast
		// makes every later call skip it. The shortcut targets the class of the calling context,
		// so it opens whichever activity first called this.
		if (MyUtility.loadDataFromSQLlite("IsShortCutExists", context) == null) {
			String CREATE_SHORTCUT_ACTION = "com.android.launcher.action.INSTALL_SHORTCUT";
			Intent intent = new Intent(CREATE_SHORTCUT_ACTION);
			// 设置快捷方式的图标
			intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
					Intent.ShortcutIconResource.fromContext(context, R.drawable.icon));
			// 设置快捷方式的标题
			intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));
			// 不允许重复创建
			intent.putExtra("duplicate", false);

			Intent targetIntent = new Intent();
			targetIntent.setAction(Intent.ACTION_MAIN);
			targetIntent.addCategory(Intent.CATEGORY_LAUNCHER);

			ComponentName componentName = new ComponentName(getPackageName(),
					context.getClass().getName());

			targetIntent.setComponent(componentName);

			intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, targetIntent);
			sendBroadcast(intent);
			MyUtility.saveDataToSQLlite("IsShortCutExists", MyUtility.readBytes("HasAskUser"), context);
		}
	}
	
	@Override
	public void onLowMemory() {

		super.onLowMemory();
	}
	
}
