// Stand-in for the Google Cloud Messaging client library (com.google.android.gcm), which no
// package registry serves. As GCM does, register gives the device a registration id for the
// senders and tells the program with a com.google.android.c2dm.intent.REGISTRATION broadcast
// (extra registration_id).
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {
	public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static String registrationId = "";

	private GCMRegistrar() {
	}

	public static void register(Context context, String... senderIds) {
		synchronized (GCMRegistrar.class) {
			if (registrationId.isEmpty()) {
				// The id is made here and kept only in memory, unlike GCM, whose servers issue it
				// and whose getRegistrationId reads it back from stored preferences.
				registrationId = String.join(",", senderIds) + ":" + UUID.randomUUID();
			}
		}
		context.sendBroadcast(new Intent(REGISTRATION).setPackage(context.getPackageName())
				.putExtra("registration_id", registrationId));
	}

	public static synchronized String getRegistrationId(Context context) {
		return registrationId;
	}
}
