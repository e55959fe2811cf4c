/*
 * Tests Middle, which passes the activity's events on to the view on show and runs the app's
 * dialogs. A Screen from AppTest records every call it receives, so the tests can assert the exact
 * order of what Middle forwards. Each test launches the main activity and puts a Screen on show
 * through the DIALOG_CALL_VIEW notification. It then drives one notification (redirect message,
 * reconnect offer, subscribe page, auto logout, missing view or exit) by pressing a dialog button.
 * The result is read from the view on show, the activity's finishing state or the intent it
 * started. One test also checks that the running notice appears on pause and goes away on resume.
 */
package com.drateto.finance;

import static com.obreza.AppTest.dialog;
import static com.obreza.AppTest.dialogMessage;
import static com.obreza.AppTest.launch;
import static com.obreza.AppTest.middle;
import static com.obreza.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.drateto.login.Authorize;
import com.drateto.object.MobileInfo;
import com.drateto.object.SystemMessage;
import com.drateto.utility.AppInfo;
import com.drateto.utility.DratetoApplication;
import com.obreza.AppTest.Screen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


/** Middle relays the activity's events to the view on show and shows the dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MiddleTest {
	private Activity activity;
	private Middle ma;
	private final SystemMessage sm = SystemMessage.getInstance();

	@Before
	public void start() {
		activity = launch(com.drateto.fns.MyDrateto.class, false);
		ma = middle();
	}

	/**
	 * Notifications are posted, so the looper is drained before the returned Screen is the view on
	 * show.
	 */
	private Screen show() {
		Screen s = new Screen();
		ma.notification(I.DIALOG_CALL_VIEW, s);
		ShadowLooper.idleMainLooper();
		return s;
	}

	/**
	 * Presses a button on the latest dialog and then runs whatever work the click posts.
	 */
	private void press(int button) {
		dialog().getButton(button).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void relaysClicksKeysTouchAndRotation() {
		Screen s = show();
		assertSame(s, ma.getIMyView());
		View v = new View(activity);
		ma.onClick(v);
		ma.onItemClick(null, v, 3, 3);
		// Back is consumed and returns true. A key the view does not handle, such as volume up,
		// returns false.
		assertTrue(ma.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertFalse(ma.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null));
		ma.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		ma.changeView(Configuration.ORIENTATION_LANDSCAPE);
		s.handlesRotation = true;
		ma.changeView(Configuration.ORIENTATION_PORTRAIT);
		// The first entry, init, comes from being shown. The numbered entries follow the calls
		// above in order: onClick, onItemClick with position 3, onKeyDown and onTouchEvent. The
		// first rotation arrives as orientation 2 on its own. Once handlesRotation is set, Middle
		// asks for getView before passing on orientation 1.
		assertEquals("[init, 400005, 400006 3, 400002, 400008, orientation 2, getView, orientation 1]",
				s.events.toString());
	}

	@Test
	public void aViewThisProgramDoesNotHoldKeepsTheCurrentOne() {
		Screen s = show();
		// Asking for a view this build lacks keeps the Screen on show and only shows the
		// not-available message. Confirming that message does not finish the activity.
		ma.changeView(I.NEWS, s);
		ShadowLooper.idleMainLooper();
		assertSame(s, ma.getIMyView());
		assertEquals(sm.getMessage("FUNCTION_NOT_AVAILABLE"), dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void exitThanksAndQuits() {
		Screen s = show();
		ma.changeView(I.EXIT, s);
		ShadowLooper.idleMainLooper();
		assertEquals(sm.getMessage("THANK_USE_PROGRAM"), dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
		assertTrue(DratetoApplication.instance.isExit);
		assertTrue(s.events.contains("exit"));
	}

	@Test
	public void messageThenViewAndBackToAView() {
		Screen first = show();
		Screen next = new Screen();
		// The redirect takes a message and then a view. The old view stays on show until OK is
		// pressed; then it receives exit and the new view receives init.
		ma.notification(I.DIALOG_MESSAGE_REDIRECT, new Object[] { "again", next });
		ShadowLooper.idleMainLooper();
		assertEquals("again", dialogMessage());
		assertSame(first, ma.getIMyView());
		press(AlertDialog.BUTTON_POSITIVE);
		assertSame(next, ma.getIMyView());
		assertEquals("[init, exit]", first.events.toString());
		// Reconnecting initialises the current view again, so next records a second init.
		ma.notification(I.DIALOG_RECONNECT_CALL_VIEW, null);
		ShadowLooper.idleMainLooper();
		assertEquals("[init, init]", next.events.toString());
	}

	@Test
	public void reconnectOfferAndSubscribePage() {
		show();
		ma.notification(I.DIALOG_RECONN, "lost");
		ShadowLooper.idleMainLooper();
		// The negative button of the reconnect offer reads EXIT_PROGRAM, and pressing it finishes
		// the activity.
		assertEquals(sm.getMessage("EXIT_PROGRAM"), dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void subscribeOpensThePage() {
		show();
		// Passes a title and a page address. OK opens that address in another activity and
		// finishes this one.
		ma.notification(I.DIALOG_REDIRECT_SUBSCRIBE, "apply", "http://127.0.0.1/apply");
		ShadowLooper.idleMainLooper();
		press(AlertDialog.BUTTON_POSITIVE);
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals("http://127.0.0.1/apply", opened.getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void autoLogoutLogsInAgain() {
		show();
		ma.notification(I.DIALOG_RELOGIN, null);
		ShadowLooper.idleMainLooper();
		assertEquals(sm.getMessage("AUTO_LOGOUT_RELOGIN"), dialogMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(ma.getIMyView() instanceof Authorize);
	}

	@Test
	public void autoReconnectGivesUpAfterItsTries() {
		// reconnectCount is static and shared with other tests. It is set to 0 here so the
		// automatic reconnect ends up at the offer with the exit button, and finally puts it back
		// afterwards.
		AppInfo.reconnectCount = 0;
		try {
			show();
			ma.notification(I.LOGIN_AUTO_RECONNECT, null);
			waitFor("the reconnect offer", () -> dialog() != null && dialog().getButton(AlertDialog.BUTTON_NEGATIVE) != null
					&& dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getText().equals(sm.getMessage("EXIT_PROGRAM")));
		} finally {
			AppInfo.reconnectCount = 6;
		}
	}

	@Test
	public void backgroundShowsTheRunningNotice() {
		// A second activity is built here so it can be paused and resumed. Notification id 1 must
		// appear on pause and be cleared on resume, along with MobileInfo's background flag.
		ActivityController<com.drateto.fns.MyDrateto> c = Robolectric.buildActivity(com.drateto.fns.MyDrateto.class)
				.setup();
		NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		c.pause();
		assertTrue(MobileInfo.getInstance().getIntoBG());
		assertNotNull(shadowOf(nm).getNotification(1));
		c.resume();
		assertFalse(MobileInfo.getInstance().getIntoBG());
		assertEquals(null, shadowOf(nm).getNotification(1));
	}
}
