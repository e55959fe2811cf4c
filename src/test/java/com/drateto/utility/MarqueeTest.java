/*
 * Logs in against the loopback servers and checks MarqueeTextBuilder in three ways. It should show
 * the headlines and query GETNEWS again on its schedule. It should stop querying once its frame
 * leaves the view tree. Without common_Marquee_Settings.json it should make no query at all.
 */
package com.drateto.utility;

import static com.obreza.AppTest.logIn;
import static com.obreza.AppTest.middle;
import static com.obreza.AppTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;

import com.obreza.AppTest.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The news ticker asks for the news on the schedule of its settings file and runs them. */
@RunWith(RobolectricTestRunner.class)
public class MarqueeTest {

	/**
	 * Counts the GETNEWS requests the quote server has received so far.
	 */
	private static long news(StandIns servers) {
		return servers.quote.requests().stream().filter("GETNEWS"::equals).count();
	}

	@Test
	public void theTickerRunsTheHeadlinesOnItsScheduleAndOnlyWithItsSettings() throws Exception {
		try (StandIns servers = new StandIns()) {
			Activity a = logIn();
			MarqueeTextBuilder ticker = new MarqueeTextBuilder(middle());
			ViewGroup screen = a.findViewById(android.R.id.content);
			screen.addView(ticker.getMarqueeFrame());
			String headlines = "即時新聞:台股早盤開高 電子權值股領漲    晶圓代工龍頭法說會前夕 外資連三買    航運股量價齊揚 長榮攻上漲停    ";
			waitFor("the headlines", () -> headlines.equals(ticker.getMarqueeTextView().getText().toString()));
			// A second GETNEWS shows the query repeats rather than running once.
			waitFor("the next query", () -> news(servers) >= 2);
			// a ticker that is gone asks no more
			screen.removeView(ticker.getMarqueeFrame());
			// The 300 ms pause lets a query already under way land before the baseline is taken.
			Thread.sleep(300);
			long shown = news(servers);
			Thread.sleep(3000);
			assertEquals(shown, news(servers));

			// With the settings file removed, a new ticker must add no GETNEWS within 1.5 s. Its
			// timer is cancelled afterwards, before the servers close.
			a.deleteFile("common_Marquee_Settings.json");
			long asked = news(servers);
			MarqueeTextBuilder without = new MarqueeTextBuilder(middle());
			Thread.sleep(1500);
			without.timer.cancel();
			assertEquals(asked, news(servers));
		}
	}
}
