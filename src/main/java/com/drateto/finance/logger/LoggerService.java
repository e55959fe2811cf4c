/*
 * Started-only service: onStartCommand begins recording when LogManager is open, and onDestroy
 * stops and writes the record.
 */
package com.drateto.finance.logger;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Runs the file log while the program is logged in: starts LogManager's record when it is
 * switched on and writes it out when the service ends.
 */
public class LoggerService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogManager lm = LogManager.getInstance();
		if (lm != null && lm.isOpen()) {
			lm.startRecord();
		}
		// The service is not restarted after the system kills it, so recording resumes only on a
		// new start.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		LogManager lm = LogManager.getInstance();
		if (lm != null) {
			lm.stopRecord();
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused; the service works only through start and stop.
		return null;
	}
}
