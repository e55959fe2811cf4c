/*
 * Offline push in two cases. After login, the GCM registration id lands in AppInfo.registrationID
 * and goes out in a FUN=SETPUSH telegram, and a RECEIVE broadcast shows its subject in a dialog.
 * Before login, a broadcast becomes a status-bar notification. Its tap intent relaunches
 * MyDrateto, and after the tariff is confirmed the message appears over the menu.
 */
package com.drateto.utility;

import static com.obreza.AppTest.dialogMessage;
import static com.obreza.AppTest.launch;
import static com.obreza.AppTest.logIn;
import static com.obreza.AppTest.middle;
import static com.obreza.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.drateto.finance.Menu;
import com.google.android.gcm.GCMRegistrar;
import com.obreza.AppTest;
import com.obreza.AppTest.StandIns;
import com.obreza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Offline push registration, and a push message in the status bar or in the program. */
@RunWith(RobolectricTestRunner.class)
public class OfflinePushTest {

	/**
	 * Builds the broadcast a GCM receive would deliver to com.obreza. The subject and the "09:00"
	 * time extra are what the dialogs later show.
	 */
	private static Intent message(String id, String subject) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage("com.obreza").putExtra("msgid", id)
				.putExtra("message", subject).putExtra("msgtype", "01").putExtra("stkid", "2330")
				.putExtra("ctime", "20261215090000").putExtra("time", "09:00");
	}

	@Test
	public void theRegistrationGoesToTheServerAndAMessageIsShownInTheProgram() throws Exception {
		try (StandIns servers = new StandIns()) {
			// Cleared so that the equality below can only come from this login.
			AppInfo.registrationID = null;
			Activity a = logIn();
			assertEquals(GCMRegistrar.getRegistrationId(a), AppInfo.registrationID);
			String setup = servers.quote.requestTexts().stream().filter(t -> t.startsWith("FUN=SETPUSH;")).findFirst().get();
			// The telegram must carry the id followed directly by CONF=115.
			assertTrue(setup, setup.contains(";REGID=" + AppInfo.registrationID + ";CONF=115;"));
			// The broadcast is sent only once the network handle has its personal-message
			// receiver.
			waitFor("the personal message link", () -> middle().getNetworkHandle().getReceivePersonMessage() != null);
			a.sendBroadcast(message("m1", "庫存提醒"));
			waitFor("the message", () -> "庫存提醒".equals(dialogMessage()));
		}
	}

	@Test
	public void aMessageBeforeLoginGoesToTheStatusBarAndIsShownAfterTheLogin() throws Exception {
		try (StandIns servers = new StandIns()) {
			Activity a = launch(com.drateto.fns.MyDrateto.class, true);
			// The id is read before the broadcast, and the notification is then looked up under
			// it.
			int id = AppInfo.notificationID;
			a.sendBroadcast(message("m2", "除權息公告"));
			ShadowLooper.idleMainLooper();
			NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification n = shadowOf(nm).getNotification(id);
			assertNotNull(n);
			assertEquals(R.layout.ui_notification_alert, n.contentView.getLayoutId());

			// The pending intent's saved intent is what a tap would start; its BundleData bundle
			// carries the subject as MailSubject.
			Intent tapped = shadowOf(n.contentIntent).getSavedIntent();
			assertEquals("除權息公告", tapped.getBundleExtra("BundleData").getString("MailSubject"));
			a = Robolectric.buildActivity(com.drateto.fns.MyDrateto.class, tapped).setup().get();
			// Building the launcher from the tapped intent keeps the push bundle in AppInfo until
			// after login.
			assertNotNull(AppInfo.offlinePushDataBundle);
			ShadowLooper.idleMainLooper();
			AppTest.button(a.getWindow().getDecorView(), "確定連線").performClick();
			// The dialog text is the subject, a newline, then the time extra.
			waitFor("the menu and the message", () -> middle().getIMyView() instanceof Menu
					&& "除權息公告\n09:00".equals(dialogMessage()));
		}
	}
}
