/*
 * Runs once per brand launcher com.<brand>.MyDrateto, each started offline, and checks the first
 * view Middle holds. Brands in LOGIN_FIRST must be at Authorize, with the PROGRAM_INIT message and
 * the version line on screen. Every other brand must be at TeleChoice, showing the tariff choice
 * text.
 */
package com.drateto.utility;

import static com.obreza.AppTest.launch;
import static com.obreza.AppTest.middle;
import static com.obreza.AppTest.texts;
import static com.obreza.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.drateto.finance.IMyView;
import com.drateto.login.Authorize;
import com.drateto.login.TeleChoice;
import com.drateto.object.SystemMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/** Each launcher starts to its first screen, the tariff choice or the login. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class StartTest {
	/**
	 * Brands whose launcher opens the login; every other name in brands() must open TeleChoice.
	 */
	private static final List<String> LOGIN_FIRST = Arrays.asList("allatix", "bradetro", "elroro", "tcc");

	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static List<Object[]> brands() {
		String[] names = { "allatix", "bradetro", "calbevex", "calvadex", "daltafen", "dorteren", "drarelix",
				"drateto.fns", "elnora", "elroro", "lansatec", "miritix", "mirivik", "nordavo", "norravex", "pellaza",
				"pribenia", "renrorio", "syterio", "talsadex", "tcc", "tcs", "teldalix", "teltanor", "valsanix",
				"welmevan", "zalmerel", "zensatec" };
		Object[][] p = new Object[names.length][];
		for (int i = 0; i < names.length; i++) {
			p[i] = new Object[] { names[i] };
		}
		return Arrays.asList(p);
	}

	private final String brand;

	public StartTest(String brand) {
		this.brand = brand;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void startsAtItsFirstScreen() throws Exception {
		// "drateto.fns" gives com.drateto.fns.MyDrateto; a name without such a class fails with
		// ClassNotFoundException.
		final Activity a = launch((Class<? extends Activity>) Class.forName("com." + brand + ".MyDrateto"), false);
		IMyView view = middle().getIMyView();
		if (LOGIN_FIRST.contains(brand)) {
			assertTrue(String.valueOf(view), view instanceof Authorize);
			// The view with id 1100 can appear after launch returns, so the test waits for it
			// before reading its text.
			waitFor("the login view", () -> a.findViewById(1100) != null);
			// The text is the PROGRAM_INIT message followed by one newline.
			assertEquals(SystemMessage.getInstance().getMessage("PROGRAM_INIT") + "\n",
					((TextView) a.findViewById(1100)).getText().toString());
			assertTrue(texts(a.getWindow().getDecorView()).contains("Version Code/Name:1/1.0"));
		} else {
			assertTrue(String.valueOf(view), view instanceof TeleChoice);
			assertTrue(texts(a.getWindow().getDecorView()).contains("資費選取"));
		}
	}
}
