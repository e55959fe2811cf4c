/*
 * Runs the program once against the loopback servers and reports the screen it reaches. The
 * servers start before the launcher so that authorize.host is set. settle runs after the launch
 * and again after the OK click. Asking for a widget implies the OK click, because the widget
 * follows the login. The servers close at the end.
 */
package com.obreza;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.os.Looper;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import com.drateto.appwidget.StkChartConfig;
import com.drateto.appwidget.StkChartProvider;
import com.drateto.appwidget.StkGroupConfig;
import com.drateto.appwidget.StkGroupFullConfig;
import com.drateto.appwidget.StkGroupFullProvider;
import com.drateto.appwidget.StkGroupProvider;
import com.drateto.appwidget.StkGroupUpdater;
import com.drateto.appwidget.StkQuoteConfig;
import com.drateto.appwidget.StkQuoteProvider;
import com.drateto.appwidget.StkQuoteUpdater;
import com.drateto.utility.DratetoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the program as Android would, against the server stand-ins on loopback: launches a
 * brand's MyDrateto (-Dbrand=..., default com.drateto.fns.MyDrateto), answers the tariff choice
 * with the user's OK when -Dtariff=ok is given, runs the main looper until the screen settles,
 * prints the texts on the screen and writes target/screen.png. With -Dwidget=type (0 group full,
 * 1 group, 2 quote, 3 quote and chart) it logs in, then adds a home-screen widget of that type,
 * runs its config with OK and its updater, prints the widget's texts and writes target/widget.png.
 * Run: mvn -q test -Dtest=Start [-Dbrand=...] [-Dtariff=ok] [-Dwidget=type]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// Started before the launcher so the program's first links reach loopback.
		AppTest.StandIns servers = new AppTest.StandIns();
		String brand = System.getProperty("brand", "com.drateto.fns.MyDrateto");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(brand);
		// Unlike AppTest.launch, this resets no statics and leaves the network as it is.
		Activity activity = Robolectric.buildActivity(launcher).setup().get();
		settle(activity);
		// null when the screen has no such button, as for a brand that opens the login; then no
		// click happens, even with tariff=ok.
		Button ok = AppTest.button(activity.getWindow().getDecorView(), "確定連線");
		String widget = System.getProperty("widget");
		if (("ok".equals(System.getProperty("tariff")) || widget != null) && ok != null) {
			ok.performClick();
			settle(activity);
		}
		View window = activity.getWindow().getDecorView();
		System.out.println("== " + brand + ": " + DratetoApplication.instance.ma.getIMyView().getClass().getName());
		System.out.print(AppTest.texts(window));
		if (AppTest.dialogMessage() != null) {
			System.out.println("== dialog: " + AppTest.dialogMessage());
		}
		// Sized from the decor view after settle, once it has been laid out.
		Bitmap b = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(b));
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== picture: " + png.getAbsolutePath());
		if (widget != null) {
			// A type outside 0 to 3 indexes past kinds and fails.
			addWidget(Integer.parseInt(widget));
		}
		servers.close();
	}

	/** Adds a widget of a type as a home screen does, configures it with OK and runs its updater. */
	private static void addWidget(int type) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ShadowAppWidgetManager host = Shadows.shadowOf(AppWidgetManager.getInstance(app));
		// Each row is provider, config activity, updater service, indexed by type; both group
		// types share StkGroupUpdater.
		Class<?>[][] kinds = { { StkGroupFullProvider.class, StkGroupFullConfig.class, StkGroupUpdater.class },
				{ StkGroupProvider.class, StkGroupConfig.class, StkGroupUpdater.class },
				{ StkQuoteProvider.class, StkQuoteConfig.class, StkQuoteUpdater.class },
				{ StkChartProvider.class, StkChartConfig.class, StkQuoteUpdater.class } };
		// Type t uses cells[2t] for width and cells[2t + 1] for height; for example, type 2 gives
		// two-cell width and one-cell height.
		int[] cells = { R.dimen.appwidget_four_cell_width, R.dimen.appwidget_four_cell_height, R.dimen.appwidget_four_cell_width,
				R.dimen.appwidget_two_cell_height, R.dimen.appwidget_two_cell_width, R.dimen.appwidget_one_cell_height,
				R.dimen.appwidget_four_cell_width, R.dimen.appwidget_one_cell_height };
		int[] id = new int[1];
		@SuppressWarnings("unchecked")
		Activity config = AppTest.addWidget((Class<? extends AppWidgetProvider>) kinds[type][0],
				(Class<? extends Activity>) kinds[type][1], id);
		// A config without a button labelled 確定 throws NullPointerException here.
		AppTest.button(config.getWindow().getDecorView(), "確定").performClick();
		@SuppressWarnings("unchecked")
		Class<? extends Service> updater = (Class<? extends Service>) kinds[type][2];
		AppTest.runService(updater);
		// until a price shows
		for (int i = 0; i < 150 && !AppTest.texts(host.getViewFor(id[0])).matches("(?s).*\\d\\.\\d\\d\n.*"); i++) {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
		View v = host.getViewFor(id[0]);
		int w = app.getResources().getDimensionPixelSize(cells[type * 2]), h = app.getResources().getDimensionPixelSize(cells[type * 2 + 1]);
		// The view has no parent to lay it out, so it is measured and laid out exactly at the cell
		// size.
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
		System.out.println("== widget " + type + ":");
		System.out.print(AppTest.texts(v));
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		FileOutputStream out = new FileOutputStream("target/widget.png");
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== picture: " + new File("target/widget.png").getAbsolutePath());
	}

	/** Runs the main looper until the screen has not changed for two seconds (at most 30). */
	private static void settle(Activity activity) throws InterruptedException {
		String last = null;
		// stable marks the time of the last change; end caps the whole wait at 30 s.
		long stable = System.currentTimeMillis(), end = stable + 30000;
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - stable < 2000) {
			ShadowLooper.idleMainLooper();
			// The signature joins the view, the texts and the dialog message, with a null dialog
			// giving "null". Any change restarts the two-second window.
			String now = DratetoApplication.instance.ma.getIMyView() + AppTest.texts(activity.getWindow().getDecorView())
					+ AppTest.dialogMessage();
			if (!now.equals(last)) {
				last = now;
				stable = System.currentTimeMillis();
			}
			Thread.sleep(50);
		}
	}
}
