package com.drateto.network;

import com.drateto.finance.STKItem;
import com.drateto.finance.Telegram;
import com.drateto.object.MobileInfo;
import com.drateto.object.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Parses the payload of a query reply (the content after the function id and flag, from byte
 * 11): UTF-8 text, one record a line, each "KEY=value;..." with R= naming the record (format:
 * stubs/README.md). LOGIN fills the login fields and keeps the session, STK adds an item, NEWS a
 * news row, MSG the message.
 */
public class DratetoTelegramParse {

	public static void parseQueryTelegram(Telegram tele, String funcID, byte[] content, int kind) {
		String text = Utility.getInstance().readString(content, 11, content.length - 11);
		ArrayList<STKItem> items = new ArrayList<STKItem>();
		ArrayList<String[]> news = new ArrayList<String[]>();
		for (String line : text.split("\n")) {
			HashMap<String, String> f = fields(line);
			String record = f.get("R");
			if ("LOGIN".equals(record)) {
				tele.loginCode = Integer.parseInt(f.get("CODE"));
				tele.loginMsg = f.get("MSG");
				tele.loginGSN = f.get("GSN");
				tele.loginGSTKS = f.get("GSTKS");
				tele.loginREGMSG = f.get("REGMSG");
				if (f.get("SID") != null) {
					MobileInfo.getInstance().setSessionID(f.get("SID"));
				}
				if (f.get("LGKEY") != null) {
					MobileInfo.getInstance().setLGKey(f.get("LGKEY"));
				}
			} else if ("STK".equals(record)) {
				items.add(item(f));
			} else if ("NEWS".equals(record)) {
				news.add(new String[] { f.get("ID"), f.get("DATE"), f.get("TIME"), f.get("CLASS"), f.get("TITLE") });
			} else if ("MSG".equals(record)) {
				tele.message = f.get("MSG");
			}
		}
		tele.items = items.toArray(new STKItem[items.size()]);
		tele.news = news.toArray(new String[news.size()][]);
	}

	private static HashMap<String, String> fields(String line) {
		HashMap<String, String> f = new HashMap<String, String>();
		for (String part : line.split(";")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				f.put(part.substring(0, eq), part.substring(eq + 1));
			}
		}
		return f;
	}

	private static STKItem item(HashMap<String, String> f) {
		STKItem s = new STKItem();
		s.idCode = f.get("ID");
		s.name = f.get("NAME");
		s.marketType = f.get("MT");
		s.type = f.get("TYPE");
		s.error = f.get("ERR");
		s.deal = f.get("DEAL");
		s.buy = f.get("BUY");
		s.sell = f.get("SELL");
		s.hi = f.get("HI");
		s.low = f.get("LOW");
		s.open = f.get("OPEN");
		s.yClose = f.get("YCLOSE");
		s.volum = f.get("VOL");
		s.upDnFlag = f.get("FLAG");
		s.upDnPrice = f.get("UPDN");
		s.range = f.get("RANGE");
		s.flap = f.get("FLAP");
		s.startDay = f.get("START");
		s.cBVolum = f.get("CBVOL");
		s.cSVolum = f.get("CSVOL");
		String time = f.get("TIME");
		if (time != null && time.length() == 8) {
			s.hour = time.substring(0, 2);
			s.minute = time.substring(3, 5);
			s.second = time.substring(6, 8);
		}
		if (f.get("NAME2") != null) {
			s.name2 = f.get("NAME2").split(",");
		}
		return s;
	}
}
