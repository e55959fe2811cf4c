/*
 * Runs NetworkHandle's query, push and trading links against a local QuoteServer. Before each test
 * the app is launched, the query and push addresses point at the server, a notification listener
 * records each msg.what in steps, and the test waits for step 9, which connect() takes as both
 * links being up. Replies reach replies and timeouts set timedOut through callback, and pushed
 * quotes reach pushed through a Quotes screen. Network threads write these while the test thread
 * polls them, hence the copy-on-write lists and the volatile flag. stop() shuts down the sockets,
 * the monitor and the server in that order.
 */
package com.drateto.network;

import static com.obreza.AppTest.dialogMessage;
import static com.obreza.AppTest.launch;
import static com.obreza.AppTest.middle;
import static com.obreza.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import com.drateto.account.utility.TPLogin;
import com.drateto.finance.I;
import com.drateto.finance.ICallBack;
import com.drateto.finance.IObserver;
import com.drateto.finance.Middle;
import com.drateto.finance.STKItem;
import com.drateto.finance.TPParse;
import com.drateto.finance.rt.JBData;
import com.drateto.finance.Telegram;
import com.drateto.object.DratetoTelegram;
import com.drateto.object.MobileInfo;
import com.drateto.object.SystemMessage;
import com.drateto.securities.object.ACCInfo;
import com.drateto.securities.object.UserGroup;
import com.drateto.securities.object.UserInfo;
import com.drateto.utility.AppInfo;
import com.drateto.utility.INotification;
import com.obreza.stub.QuoteServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The query, push and trading links against the quote server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NetworkHandleTest {
	private QuoteServer server;
	private Middle ma;
	private NetworkHandle nh;
	/**
	 * The msg.what values in arrival order; the reconnect tests look for a later 9 after a link
	 * was dropped.
	 */
	private final List<Integer> steps = new CopyOnWriteArrayList<Integer>();
	private final List<Telegram> replies = new CopyOnWriteArrayList<Telegram>();
	private final List<String> pushed = new CopyOnWriteArrayList<String>();
	private volatile boolean timedOut;

	private final ICallBack callback = new ICallBack() {
		public void callback(Telegram tele) {
			replies.add(tele);
		}

		public void callbackTimeout() {
			timedOut = true;
		}
	};

	/** A screen that takes pushed quotes. */
	class Quotes extends com.obreza.AppTest.Screen implements IObserver {
		public void pushAlarm(String idCode, byte[] data) {
			pushed.add(idCode + " " + new String(data));
		}
	}

	@Before
	public void connect() throws Exception {
		server = new QuoteServer();
		launch(com.drateto.fns.MyDrateto.class, true);
		ma = middle();
		nh = ma.getNetworkHandle();
		nh.addServerIP(NetworkHandle.QUERY, "127.0.0.1:" + server.port(0));
		nh.addServerIP(NetworkHandle.PUSH, "127.0.0.1:" + server.port(1));
		nh.setCallbackNotification(new INotification() {
			public void notification(Message msg) {
				steps.add(msg.what);
			}
		});
		// The status is set to 1 before reconnecting; the trading tests raise it to 3 and set it
		// back to 1 afterwards.
		AppInfo.appCurrentStatus = 1;
		nh.reconnectTotalSocket(false);
		waitFor("both links", () -> steps.contains(9));
	}

	@After
	public void stop() throws Exception {
		nh.allSocketStop();
		nh.stopNetworkMonitor();
		server.close();
	}

	@Test
	public void theEchoSetsTheClock() {
		assertEquals(Calendar.getInstance().get(Calendar.YEAR), AppInfo.echoYear);
		// After the echo, the clock margin must be under 2000 in size, either way.
		assertTrue(Math.abs(MobileInfo.getInstance().getMargin()) < 2000);
	}

	@Test
	public void aQueryIsAnsweredAndParsed() {
		// Two codes give two items: 2330 up by 10.00 and 2317 down.
		ma.publishQueryCommand(callback, DratetoTelegram.getInstance().getSTK("2330,2317"), "STK", I.C_S_THIRDPARTY_GET);
		waitFor("the quote", () -> replies.size() == 1);
		Telegram t = replies.get(0);
		assertEquals(0, t.gatewayCode);
		assertEquals("GETSTK", t.funcID);
		assertEquals(2, t.items.length);
		assertEquals("台積電", t.items[0].name);
		assertEquals("+", t.items[0].upDnFlag);
		assertEquals("10.00", t.items[0].upDnPrice);
		assertEquals("-", t.items[1].upDnFlag);

		// Searching for a name fragment returns one item, 2330.
		ma.publishQueryCommand(callback, DratetoTelegram.getInstance().getQuerySTKName("台", "0123", 0, 9999, "FNS",
				"G:FNS", "01"), "STK", I.C_S_THIRDPARTY_GET);
		waitFor("the search", () -> replies.size() == 2);
		assertEquals(1, replies.get(1).items.length);
		assertEquals("2330", replies.get(1).items[0].idCode);
	}

	@Test
	public void breadthDataComesRawAndParses() {
		// GETJW is sent raw through NetworkHandle, and the data is parsed here; the two replies
		// may arrive in either order, so they are told apart by count, with 270 for the day and 30
		// for the last.
		nh.publishQueryCommand(callback, DratetoTelegram.getInstance().getGETJW("", "01"), "STK", I.C_S_THIRDPARTY_GET,
				DratetoPackage.FRONT_RUN, true);
		nh.publishQueryCommand(callback, DratetoTelegram.getInstance().getGETJW("1300", "01"), "STK", I.C_S_THIRDPARTY_GET,
				DratetoPackage.FRONT_RUN, true);
		waitFor("the breadth data", () -> replies.size() == 2);
		JBData day = DratetoTelegramParse.parseGETJW(replies.get(0).data);
		JBData last = DratetoTelegramParse.parseGETJW(replies.get(1).data);
		if (day.count < last.count) {
			JBData t = day;
			day = last;
			last = t;
		}
		assertEquals(270, day.count);
		assertEquals(30, last.count);
		assertEquals(13, (int) last.numberTick[0][0]);
		assertEquals(1, (int) last.numberTick[0][1]);
		double[] row = day.numberTick[100];
		// In row 100, column 4 must equal column 2 minus column 3, and the day's maximum and
		// minimum must bound those values; an average is number divided by count, or 0 when the
		// count is 0.
		assertEquals(row[2] - row[3], row[4], 0.001);
		assertTrue(day.maxNumberHi >= row[2] && day.minNumberDiffLow <= row[4]);
		assertEquals(day.countTick[5][2] == 0 ? 0 : day.numberTick[5][2] / day.countTick[5][2], day.averageTick[5][2], 0.001);

		// the OTC's breadth follows its own index; a market the server does not hold is an error
		replies.clear();
		nh.publishQueryCommand(callback, DratetoTelegram.getInstance().getGETJW("1329", "02"), "STK", I.C_S_THIRDPARTY_GET,
				DratetoPackage.FRONT_RUN, true);
		waitFor("the OTC's breadth", () -> replies.size() == 1);
		// The OTC value is checked within 5 of 251.30; market "09" is one the server does not
		// hold, so it answers with error 103.
		assertEquals(251.30, DratetoTelegramParse.parseGETJW(replies.get(0).data).numberTick[0][5], 5);
		ma.publishQueryCommand(callback, DratetoTelegram.getInstance().getGETJW("", "09"), "STK", I.C_S_THIRDPARTY_GET);
		waitFor("the error", () -> replies.size() == 2);
		assertEquals(103, replies.get(1).peterCode);
	}

	@Test
	public void errorsGiveTheirCodeAndMessage() {
		ma.publishQueryCommand(callback, DratetoTelegram.getInstance().getSTK("9999"), "STK", I.C_S_THIRDPARTY_GET);
		// The unknown service "JAVA" yields gateway code 3006, whose message ends with ERR_W_300X;
		// the replies are matched by peterCode, because they may arrive in either order.
		nh.publishQueryCommand(callback, "FUN=GETSTK;CODE=2330;", "JAVA", 100000, DratetoPackage.FRONT_RUN);
		waitFor("two errors", () -> replies.size() == 2);
		Telegram unknown = replies.get(0).peterCode != 0 ? replies.get(0) : replies.get(1);
		Telegram gateway = unknown == replies.get(0) ? replies.get(1) : replies.get(0);
		assertEquals(103, unknown.peterCode);
		assertEquals("(103)no such product: 9999", unknown.message);
		assertEquals(3006, gateway.gatewayCode);
		assertEquals("(3006)unknown service JAVA" + SystemMessage.getInstance().getMessage("ERR_W_300X"), gateway.message);
	}

	@Test
	public void anUnansweredQueryTimesOut() {
		// With a 100 ms time-out and a silent server, only callbackTimeout may be called.
		nh.setConnectTimeout(100);
		server.setSilent(true);
		ma.publishQueryCommand(callback, DratetoTelegram.getInstance().getSTK("2330"), "STK", I.C_S_THIRDPARTY_GET);
		waitFor("the time-out", () -> timedOut);
		assertTrue(replies.isEmpty());
	}

	@Test
	public void theTimeOutScanGoesOnWhileQueriesAreSent() throws Exception {
		// Twenty unanswered queries fill the queue so the time-out scan has work, and another
		// query is published while the scan runs; any throwable from the scan is collected and
		// must not occur.
		server.setSilent(true);
		for (int i = 0; i < 20; i++) {
			ma.publishQueryCommand(callback, DratetoTelegram.getInstance().getSTK("2330"), "STK", I.C_S_THIRDPARTY_GET);
		}
		List<Throwable> failed = new CopyOnWriteArrayList<Throwable>();
		Thread scan = new Thread(() -> {
			try {
				nh.checkQueuePackageHasTimeout();
			} catch (Throwable t) {
				failed.add(t);
			}
		});
		scan.start();
		// The pause gives the scan time to start before the queue changes.
		Thread.sleep(50);
		ma.publishQueryCommand(callback, DratetoTelegram.getInstance().getSTK("2317"), "STK", I.C_S_THIRDPARTY_GET);
		scan.join();
		assertEquals("[]", failed.toString());
	}

	@Test
	public void pushedQuotesReachTheScreenUntilCleared() throws Exception {
		Quotes screen = new Quotes();
		ma.notification(I.DIALOG_CALL_VIEW, screen);
		ShadowLooper.idleMainLooper();
		STKItem item = new STKItem();
		item.idCode = "2603";
		// Registering 2603 with "Reg" must give a first push beginning with its STK record and
		// name.
		ma.pushOrder("Reg", new STKItem[] { item }, false);
		waitFor("the first quote", () -> pushed.size() == 1);
		assertTrue(pushed.get(0), pushed.get(0).startsWith("2603 R=STK;ID=2603;NAME=長榮"));
		ma.pushOrder("2330", true);
		waitFor("the compressed quote", () -> pushed.stream().anyMatch(p -> p.startsWith("2330 ")));
		server.pushQuotes();
		// pushQuotes moves prices, and the moved 2330 quote must arrive with its new deal.
		waitFor("the moved quote", () -> pushed.stream().anyMatch(p -> p.contains("DEAL=1090.50")));
		ma.pushOrder("ClearAll", null, false);
		int before = pushed.size();
		server.pushQuotes();
		// After ClearAll, a query round trip gives any late pushes time to arrive before the count
		// is compared.
		ma.publishQueryCommand(callback, DratetoTelegram.getInstance().getSTK("2330"), "STK", I.C_S_THIRDPARTY_GET);
		waitFor("a round trip", () -> replies.size() == 1);
		assertEquals(before, pushed.size());
	}

	@Test
	public void aPersonalMessageIsShown() throws Exception {
		// The message is resent on every poll, because the test cannot tell when the registration
		// of u1 has reached the server.
		nh.orderPersonMessage(ma.getReceivePersonMessage(), "USER=u1");
		waitFor("the registration", () -> {
			try {
				server.sendPersonalMessage("u1", "T=MAIL;MSG=01@@7@@20261215@@除權息公告@@0@@0@@2330@@");
			} catch (Exception e) {
				return false;
			}
			return "除權息公告".equals(dialogMessage());
		});
		assertEquals("2330", AppInfo.notificationPushQueue.get(AppInfo.notificationPushQueue.size() - 1).idCode);
	}

	@Test
	public void aSilentLinkIsDroppedAndConnectedAgain() {
		// A 100 ms echo and a 300 ms check let a silent server cause a drop quickly; the drop is
		// seen as fewer connections or new steps, and recovery as a 9 after the first.
		nh.setEchoTime(100);
		nh.setCheckConnectStatusTime(300);
		server.setSilent(true);
		int before = server.connections(0);
		waitFor("a dropped link", () -> server.connections(0) < before || steps.size() > 1);
		server.setSilent(false);
		waitFor("a new query connection", () -> server.connections(0) >= 1 && steps.lastIndexOf(9) > 0);
	}

	@Test
	public void aLinkWhoseFirstEchoIsNotAnsweredIsDroppedAndTriedAgain() {
		nh.allSocketStop();
		nh.setCheckConnectStatusTime(500);
		server.setSilent(true);
		steps.clear();
		nh.reconnectTotalSocket(false);
		// 800 ms of silence exceeds the 500 ms check, so the first echo goes unanswered and the
		// link is dropped.
		long silence = System.currentTimeMillis() + 800;
		waitFor("the silence", () -> System.currentTimeMillis() > silence);
		server.setSilent(false);
		waitFor("both links again", () -> steps.contains(9));
	}

	@Test
	public void tradeReportsReachTheTradingModuleOnlyForSubscribedAccounts() throws Exception {
		final List<String> reports = new CopyOnWriteArrayList<String>();
		// The parser is replaced so that each report records its type, message and account.
		ma.tpParse = new TPParse() {
			public void activeMessage(Middle m, String[] message, String id) {
				reports.add(message[0] + " " + message[1] + " " + message[2]);
			}

			public void parse(Middle m, Telegram tele, String funcID, byte[] content, String prodID,
					com.drateto.object.Utility utility) {
			}
		};
		ACCInfo.getInstance().setSubscribeAccount("A001");
		UserGroup.getInstance().addUser(new UserInfo("A001", null));
		AppInfo.appCurrentStatus = 3;
		nh.addServerIP(NetworkHandle.TP, "127.0.0.1:" + server.port(2));
		nh.startConnect(NetworkHandle.TP);
		waitFor("the trading link", () -> server.connections(2) == 1);
		// The report is resent until it arrives, because the trading subscription may not yet be
		// active.
		waitFor("the subscription", () -> {
			try {
				server.sendTradeReport("FNS", "A001", "T=DEAL;M=成交 2330 1張;K=1;");
			} catch (Exception e) {
				return false;
			}
			return !reports.isEmpty();
		});
		assertEquals("DEAL 成交 2330 1張 A001", reports.get(0));
		// the user now follows C003 only: reports for A001 that still come are dropped
		ACCInfo.getInstance().setSubscribeAccount("C003");
		UserGroup.getInstance().addUser(new UserInfo("C003", null));
		// After the switch to C003, reports for A001 must be dropped; allMatch allows only the
		// first A001 report and C003 ones.
		nh.publishPushTPCommand("A001,C003", 1);
		waitFor("the report of C003", () -> {
			try {
				server.sendTradeReport("FNS", "A001", "T=ORDER;M=委託 2330;K=1;");
				server.sendTradeReport("FNS", "C003", "T=ORDER;M=委託 2317;K=1;");
			} catch (Exception e) {
				return false;
			}
			return reports.stream().anyMatch(r -> r.endsWith("C003"));
		});
		assertTrue(reports.stream().allMatch(r -> r.equals(reports.get(0)) || r.endsWith("C003")));
		// without the trading module a report says so, and the link stays up
		ma.tpParse = null;
		server.sendTradeReport("FNS", "C003", "T=DEAL;M=成交 2317;K=1;");
		waitFor("the missing module", () -> dialogMessage() != null
				&& dialogMessage().contains(SystemMessage.getInstance().getMessage("TP_MODULE_MISSING")));
		assertEquals(1, server.connections(2));
		// The shared singletons are reset, because other tests see the same static state.
		ACCInfo.getInstance().setSubscribeAccount(null);
		AppInfo.appCurrentStatus = 1;
	}

	@Test
	public void aTradingReplyWithoutTheTradingModuleSaysSo() {
		MobileInfo.getInstance().setProdID(1, "FNS");
		nh.addServerIP(NetworkHandle.TP, "127.0.0.1:" + server.port(2));
		// TPLogin with no parser set must report the missing module and leave tpParse null.
		new TPLogin(ma).run(0);
		waitFor("the missing module", () -> dialogMessage() != null
				&& dialogMessage().contains(SystemMessage.getInstance().getMessage("TP_MODULE_MISSING")));
		assertNull(ma.tpParse);
		AppInfo.appCurrentStatus = 1;
	}
}
