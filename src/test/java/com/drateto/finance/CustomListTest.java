package com.drateto.finance;

import static com.obreza.AppTest.dialogMessage;
import static com.obreza.AppTest.logIn;
import static com.obreza.AppTest.middle;
import static com.obreza.AppTest.waitFor;
import static org.junit.Assert.assertFalse;

import com.drateto.object.SystemMessage;
import com.obreza.AppTest.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** D2: the custom groups: searching and adding stocks, the group's list, editing it. */
@RunWith(RobolectricTestRunner.class)
public class CustomListTest {
	private final SystemMessage sm = SystemMessage.getInstance();

	@Test
	public void aSearchThatTimesOutSaysSoAndEndsItsProgress() throws Exception {
		try (StandIns servers = new StandIns()) {
			logIn();
			IMyView menu = middle().getIMyView();
			middle().getNetworkHandle().setConnectTimeout(300);
			servers.quote.setSilent(true);
			middle().changeView(100010, "23", null, menu);
			waitFor("the time-out", () -> sm.getMessage("WITH_SERVER_EXCHANGE_DATA_TIMEOUT").equals(dialogMessage()));
			assertFalse(middle().isProgressShowing());
		}
	}
}
