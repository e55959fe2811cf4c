package com.drateto.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the offline push service's broadcasts to DratetoGCMIntentService: a registration (or
 * its end) and each message, which opens the program's launcher when the user taps it.
 */
public class GCMReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		DratetoGCMIntentService service = new DratetoGCMIntentService();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			if (intent.getStringExtra("unregistered") != null) {
				service.onUnregistered(context, intent.getStringExtra("unregistered"));
			} else {
				service.onRegistered(context, intent.getStringExtra("registration_id"));
			}
		} else {
			try {
				Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
				service.onMessage(context, intent, Class.forName(launch.getComponent().getClassName()));
			} catch (ClassNotFoundException e) {
				service.onError(context, e.getMessage());
			}
		}
	}
}
