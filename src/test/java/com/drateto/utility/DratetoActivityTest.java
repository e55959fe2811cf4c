/*
 * Launches com.drateto.fns.MyDrateto offline and checks three lifecycle effects. The
 * install-shortcut broadcast goes out once and is remembered in the IsShortCutExists entry. A
 * recreated activity becomes the one Middle reports and shows the tariff screen. The
 * KeepAliveService that the activity starts runs in the foreground with Middle's notification.
 */
package com.drateto.utility;

import static com.obreza.AppTest.launch;
import static com.obreza.AppTest.middle;
import static com.obreza.AppTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drateto.finance.service.KeepAliveService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * The shortcut is asked for once; an activity made again shows the screen; the
 * keep-alive service keeps the running notice.
 */
@RunWith(RobolectricTestRunner.class)
public class DratetoActivityTest {

	/**
	 * Counts every install-shortcut broadcast the application has sent so far in this test.
	 */
	private static int shortcutRequests() {
		int n = 0;
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		for (Intent i : sent) {
			if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void theShortcutIsRequestedOnce() {
		launch(com.drateto.fns.MyDrateto.class, false);
		assertEquals(1, shortcutRequests());
		// The second build still counts one, since this stored entry is what a later launch finds.
		assertNotNull(MyUtility.loadDataFromSQLlite("IsShortCutExists", RuntimeEnvironment.getApplication()));
		Robolectric.buildActivity(com.drateto.fns.MyDrateto.class).setup();
		assertEquals(1, shortcutRequests());
	}

	@Test
	public void anActivityMadeAgainShowsTheScreenOnShow() {
		launch(com.drateto.fns.MyDrateto.class, false);
		// Passing a Bundle to setup builds the activity as if recreated from saved state.
		Activity again = Robolectric.buildActivity(com.drateto.fns.MyDrateto.class).setup(new Bundle()).get();
		// Lets the work the new activity posted run before Middle is asked.
		ShadowLooper.idleMainLooper();
		assertSame(again, middle().getMyActivity());
		assertTrue(texts(again.getWindow().getDecorView()).contains("資費選取"));
	}

	@Test
	public void theKeepAliveServiceRunsWithTheRunningNotice() {
		Activity a = launch(com.drateto.fns.MyDrateto.class, false);
		Intent started = shadowOf(a).getNextStartedService();
		assertEquals("com.drateto.KeepAliveService", started.getAction());
		// The service is built from the very intent the activity started; startCommand(0, 1) gives
		// flags 0 and start id 1.
		KeepAliveService s = Robolectric.buildService(KeepAliveService.class, started).create().startCommand(0, 1).get();
		assertSame(middle().getNotification(), shadowOf(s).getLastForegroundNotification());
	}
}
