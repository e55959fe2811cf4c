package com.obreza;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import com.drateto.utility.DratetoApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the program as Android would, against the server stand-ins on loopback: launches a
 * brand's MyDrateto (-Dbrand=..., default com.drateto.fns.MyDrateto), answers the tariff choice
 * with the user's OK when -Dtariff=ok is given, runs the main looper until the screen settles,
 * prints the texts on the screen and writes target/screen.png.
 * Run: mvn -q test -Dtest=Start [-Dbrand=...] [-Dtariff=ok]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AppTest.StandIns servers = new AppTest.StandIns();
		String brand = System.getProperty("brand", "com.drateto.fns.MyDrateto");
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(brand);
		Activity activity = Robolectric.buildActivity(launcher).setup().get();
		settle(activity);
		Button ok = AppTest.button(activity.getWindow().getDecorView(), "確定連線");
		if ("ok".equals(System.getProperty("tariff")) && ok != null) {
			ok.performClick();
			settle(activity);
		}
		View window = activity.getWindow().getDecorView();
		System.out.println("== " + brand + ": " + DratetoApplication.instance.ma.getIMyView().getClass().getName());
		System.out.print(AppTest.texts(window));
		if (AppTest.dialogMessage() != null) {
			System.out.println("== dialog: " + AppTest.dialogMessage());
		}
		Bitmap b = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(b));
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== picture: " + png.getAbsolutePath());
		servers.close();
	}

	/** Runs the main looper until the screen has not changed for two seconds (at most 30). */
	private static void settle(Activity activity) throws InterruptedException {
		String last = null;
		long stable = System.currentTimeMillis(), end = stable + 30000;
		while (System.currentTimeMillis() < end && System.currentTimeMillis() - stable < 2000) {
			ShadowLooper.idleMainLooper();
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
