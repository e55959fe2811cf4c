/*
 * Opens the breadth diagram screen against the StandIns servers. It checks how many minutes the
 * diagram holds at a given market time and how pushed quotes add minutes. pushUntil asks the quote
 * server to push on every poll of waitFor and treats a failed push as not yet done, until the
 * diagram reaches the expected count.
 */
package com.drateto.finance.rt;

import static com.obreza.AppTest.logIn;
import static com.obreza.AppTest.middle;
import static com.obreza.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drateto.finance.I;
import com.drateto.finance.IMyView;
import com.drateto.object.SystemMessage;
import com.obreza.AppTest;
import com.obreza.AppTest.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/** The market's breadth diagrams, and the minutes that a push brings. */
@RunWith(RobolectricTestRunner.class)
public class JiangBoDiagramTest {

	/** Has the quote stand-in push until done holds. */
	private static void pushUntil(String what, StandIns servers, BooleanSupplier done) {
		waitFor(what, () -> {
			try {
				servers.quote.pushQuotes();
			} catch (Exception e) {
				// A failed push only means this poll is not done yet; waitFor keeps polling.
				return false;
			}
			return done.getAsBoolean();
		});
	}

	@Test
	public void theDiagramsShowTheBreadthAndAppendNewMinutes() throws Exception {
		try (StandIns servers = new StandIns()) {
			servers.quote.setMarketTime("1000");
			Activity a = logIn();
			IMyView menu = middle().getIMyView();
			middle().changeView(I.INDEX_JIANG_BO_DIAGRAM, "01", "上市買賣力道", menu);
			waitFor("the diagrams", () -> AppTest.find(a.getWindow().getDecorView(), DiagramV5.class) != null);
			DiagramV5 diagram = AppTest.find(a.getWindow().getDecorView(), DiagramV5.class);
			// From the 0900 start to market time 1000 there are 60 minutes, one data point each.
			assertEquals(60, diagram.getData().count);
			assertEquals("1000", diagram.getLastTime());
			String screen = AppTest.texts(a.getWindow().getDecorView());
			SystemMessage sm = SystemMessage.getInstance();
			// The explanation shown depends on isIncreased, so the expected message key is chosen
			// the same way.
			assertTrue(screen, screen.contains(sm.getMessage("INDEX_JB_TAB_COUNT"))
					&& screen.contains(sm.getMessage(diagram.isIncreased() ? "JB_TAB_EXPLAIN_7" : "JB_TAB_EXPLAIN_4")));
			assertEquals("[0900, 1330]", java.util.Arrays.toString(diagram.getData().dataRange));

			servers.quote.setMarketTime("1030");
			// Moving the time to 1030 lets the pushes bring 30 more minutes: 60 + 30 = 90.
			pushUntil("the new minutes", servers, () -> diagram.getData().count == 90);
			assertEquals("1030", diagram.getLastTime());
			// Back returns from the diagram to the menu view it was opened from.
			middle().onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
			ShadowLooper.idleMainLooper();
			assertEquals(menu, middle().getIMyView());
		}
	}

	@Test
	public void aDiagramWithoutMinutesTakesThePushedOnes() throws Exception {
		try (StandIns servers = new StandIns()) {
			servers.quote.setMarketTime("0900");
			Activity a = logIn();
			middle().changeView(I.INDEX_JIANG_BO_DIAGRAM, "01", "上市買賣力道", middle().getIMyView());
			waitFor("the diagrams", () -> AppTest.find(a.getWindow().getDecorView(), DiagramV5.class) != null);
			DiagramV5 diagram = AppTest.find(a.getWindow().getDecorView(), DiagramV5.class);
			// At 0900 no minute has passed yet, so the diagram opens empty, and the pushes up to
			// 0905 must fill five minutes.
			assertEquals(0, diagram.getData().count);
			servers.quote.setMarketTime("0905");
			pushUntil("the first minutes", servers, () -> diagram.getData().count == 5);
		}
	}
}
