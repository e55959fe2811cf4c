/*
 * invoke stores the mode and notice in static fields before the service starts, and onStartCommand
 * reads them.
 */
package com.drateto.finance.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Keeps the program's process alive while it runs in the background: started with the action
 * com.drateto.KeepAliveService, it runs in the foreground with the notice that invoke gave it.
 */
public class KeepAliveService extends Service {
	private static final int NOTIFICATION_ID = 1;
	private static int mode;
	private static Notification notification;

	/** Sets how the next start runs: mode 0 in the foreground with notice n. */
	public static void invoke(int newMode, Notification n) {
		mode = newMode;
		notification = n;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A START_STICKY restart can come in a new process where the static fields are reset. mode
		// is then 0 but notification is null, so the service runs without the foreground notice.
		if (mode == 0 && notification != null) {
			startForeground(NOTIFICATION_ID, notification);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// true also removes the notice.
		stopForeground(true);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
