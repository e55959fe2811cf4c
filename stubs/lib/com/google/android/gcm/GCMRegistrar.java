// Stand-in for the Google Cloud Messaging client library (com.google.android.gcm), which no
// package registry serves. It keeps the registration on the device: register gives this device
// a registration id for the senders, which getRegistrationId returns until unregister.
package com.google.android.gcm;

import android.content.Context;

import java.util.UUID;

public final class GCMRegistrar {
	private static String registrationId = "";

	private GCMRegistrar() {
	}

	public static synchronized void register(Context context, String... senderIds) {
		if (registrationId.isEmpty()) {
			registrationId = String.join(",", senderIds) + ":" + UUID.randomUUID();
		}
	}

	public static synchronized String getRegistrationId(Context context) {
		return registrationId;
	}

	public static synchronized void unregister(Context context) {
		registrationId = "";
	}
}
