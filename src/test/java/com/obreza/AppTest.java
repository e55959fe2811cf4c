/*
 * Helpers the tests share. launch resets process-wide statics, optionally removes the network, and
 * builds a launcher through Robolectric; logIn builds on it to reach Menu. StandIns starts
 * QuoteServer, AuthServer and WidgetServer on loopback and points authorize.host at the auth
 * server. A test opens StandIns before launching and closes it last. waitFor drives the main
 * looper while the program's own threads work, and the tree walkers read texts, buttons and
 * dialogs.
 */
package com.obreza;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drateto.finance.IMyView;
import com.drateto.finance.Menu;
import com.drateto.finance.Middle;
import com.drateto.object.MobileInfo;
import com.drateto.utility.AppInfo;
import com.drateto.utility.DratetoApplication;
import com.drateto.utility.PlugIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import com.obreza.stub.AuthServer;
import com.obreza.stub.QuoteServer;
import com.obreza.stub.WidgetServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * What the tests share: starting a launcher as Android does, waiting for the program's threads,
 * and reading the screen and its dialogs.
 */
public class AppTest {

	/**
	 * Starts a launcher; without network when online is false. The process-wide state that a
	 * brand sets starts as in a new process.
	 */
	/** The controller of the launcher started last: a test hands it what Android would. */
	public static ActivityController<? extends Activity> launched;

	/**
	 * Resets the statics, sets the network, then builds and idles. launched keeps the controller,
	 * and the activity is returned.
	 */
	public static Activity launch(Class<? extends Activity> launcher, boolean online) {
		// These statics outlive a test in the same JVM, so each launch sets them back before the
		// activity is built.
		AppInfo.versionType = AppInfo.VERSION_SECURITIES;
		AppInfo.appCurrentStatus = 0;
		MobileInfo.getInstance().setCharge(0);
		// The project instance is set back to the PlugIn singleton itself.
		PlugIn.getInstance().setProjectInstance(PlugIn.getInstance());
		if (!online) {
			ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// With a null active network, the program sees no connection.
			shadowOf(cm).setActiveNetworkInfo(null);
		}
		// setup drives the activity through create, start and resume; the idle then runs what
		// those steps posted.
		launched = Robolectric.buildActivity(launcher).setup();
		ShadowLooper.idleMainLooper();
		return launched.get();
	}

	/** Starts the default brand online and confirms the tariff: the login runs to the menu. */
	public static Activity logIn() {
		// Launched online so the click on 確定連線 reaches the servers; a screen without that button
		// throws NullPointerException.
		Activity a = launch(com.drateto.fns.MyDrateto.class, true);
		button(a.getWindow().getDecorView(), "確定連線").performClick();
		waitFor("the menu", () -> middle().getIMyView() instanceof Menu);
		return a;
	}

	public static Middle middle() {
		// Middle is the ma field of the running DratetoApplication, so this only works after an
		// activity has started the application.
		return DratetoApplication.instance.ma;
	}

	/** The server stand-ins on loopback, with the program's fixed server addresses pointed at them. */
	public static class StandIns implements AutoCloseable {
		public final QuoteServer quote;
		public final AuthServer auth;
		public final WidgetServer widget;

		/**
		 * AuthServer takes the quote server and WidgetServer takes both, so they start in this
		 * order. The property then sends the program's authorize host to loopback.
		 */
		public StandIns() throws IOException {
			quote = new QuoteServer();
			auth = new AuthServer(quote);
			widget = new WidgetServer(auth, quote);
			System.setProperty("authorize.host", auth.host());
		}

		/** Stops the program's links and the servers. */
		public void close() throws IOException {
			// Stops the program's sockets first, and only when an application has started. The
			// property is cleared before the servers close.
			if (DratetoApplication.instance != null) {
				middle().getNetworkHandle().allSocketStop();
			}
			System.clearProperty("authorize.host");
			auth.close();
			quote.close();
		}
	}

	/** Adds a widget as a home screen does and opens its config activity; id[0] is its id. */
	public static Activity addWidget(Class<? extends AppWidgetProvider> provider, Class<? extends Activity> config, int[] id) {
		// createWidget returns the new id; it comes back through id[0] because the method returns
		// the config activity.
		id[0] = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication())).createWidget(provider,
				R.layout.appwidget_layout);
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id[0]);
		return Robolectric.buildActivity(config, configure).setup().get();
	}

	/** The service intent that was started last for service, or null. */
	public static Intent startedService(Class<? extends Service> service) {
		Intent last = null;
		// Each getNextStartedService call removes one intent, so this empties the queue; the last
		// intent for the given service wins.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			if (i.getComponent() != null && service.getName().equals(i.getComponent().getClassName())) {
				last = i;
			}
		}
		return last;
	}

	/** Runs the service that a config started, as Android does. */
	public static <T extends Service> T runService(Class<T> service) {
		return Robolectric.buildService(service, startedService(service)).create().startCommand(0, 1).get();
	}

	/** Runs the main looper until done holds, at most 20 s. */
	public static void waitFor(String what, BooleanSupplier done) {
		// The deadline is 20 s. Each pass idles the main looper so posted callbacks run, and the
		// 10 ms sleep gives background threads time. An interrupt ends the loop and goes to fail.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		// The message names the dialog and view on show, which tells where the program stopped.
		fail("timed out waiting for " + what + "; dialog: " + dialogMessage() + "; view: " + middle().getIMyView());
	}

	/** All the texts of a view tree, one a line. */
	public static String texts(View v) {
		// Depth-first, with a view's own text before its children's. Buttons are TextViews, so
		// their labels are included.
		StringBuilder sb = new StringBuilder();
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				sb.append(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return sb.toString();
	}

	/** The button of a view tree that shows text, or null. */
	public static Button button(View v, String text) {
		// Depth-first, in child order; the first exact label match wins.
		if (v instanceof Button && ((Button) v).getText().toString().equals(text)) {
			return (Button) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			Button b = button(((ViewGroup) v).getChildAt(i), text);
			if (b != null) {
				return b;
			}
		}
		return null;
	}

	/** The first view of a type in a view tree, or null. */
	public static <T extends View> T find(View v, Class<T> type) {
		if (type.isInstance(v)) {
			return type.cast(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The dialog on show, or null. */
	public static AlertDialog dialog() {
		android.app.Dialog d = ShadowDialog.getLatestDialog();
		// Only the latest dialog counts, and only while it is an AlertDialog still on show.
		return d instanceof AlertDialog && d.isShowing() ? (AlertDialog) d : null;
	}

	/** The message of the dialog on show, or null. */
	public static String dialogMessage() {
		AlertDialog d = dialog();
		// String.valueOf turns a null message into the text "null".
		return d == null ? null : String.valueOf(shadowOf(d).getMessage());
	}

	/** A screen that notes what Middle tells it. */
	public static class Screen implements IMyView {
		public final List<String> events = new ArrayList<String>();
		public boolean handlesRotation;

		public void init() {
			events.add("init");
		}

		public void getView() {
			events.add("getView");
		}

		public void setFuncID(int funcID) {
		}

		public boolean screenOrientationChanged(int orientation) {
			events.add("orientation " + orientation);
			// Reports rotation as handled only when handlesRotation is set; it is false by
			// default.
			return handlesRotation;
		}

		public boolean onEvent(int action, View view, MotionEvent e, String[] message) {
			// The entry is the action number plus the first message string: action 3 with {"x"}
			// gives "3 x".
			events.add(action + (message == null ? "" : " " + message[0]));
			return true;
		}

		public void exit() {
			events.add("exit");
		}

		public void setDialog_Showing(boolean showing) {
		}
	}

}
