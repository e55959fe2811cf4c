package com.drateto.network;

import com.drateto.finance.STKItem;
import com.drateto.finance.Telegram;
import com.drateto.finance.rt.JBData;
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

	/**
	 * The breadth data of a GETJW reply (its raw data): one minute a line,
	 * "HHmm,lots bought,lots sold,orders bought,orders sold,index".
	 */
	public static JBData parseGETJW(byte[] data) {
		String[] lines = Utility.getInstance().readString(data).trim().split("\n");
		JBData jb = new JBData();
		jb.count = lines[0].isEmpty() ? 0 : lines.length;
		jb.numberTick = new double[jb.count][];
		jb.countTick = new double[jb.count][];
		jb.averageTick = new double[jb.count][];
		jb.maxNumberHi = jb.maxCountHi = jb.maxAverageHi = -Double.MAX_VALUE;
		jb.maxNumberDiffHi = jb.maxCountDiffHi = jb.maxAverageDiffHi = -Double.MAX_VALUE;
		jb.minNumberLow = jb.minCountLow = jb.minAverageLow = Double.MAX_VALUE;
		jb.minNumberDiffLow = jb.minCountDiffLow = jb.minAverageDiffLow = Double.MAX_VALUE;
		for (int i = 0; i < jb.count; i++) {
			String[] f = lines[i].split(",");
			double hour = Integer.parseInt(f[0]) / 100, minute = Integer.parseInt(f[0]) % 100;
			double lotsBuy = Double.parseDouble(f[1]), lotsSell = Double.parseDouble(f[2]);
			double ordersBuy = Double.parseDouble(f[3]), ordersSell = Double.parseDouble(f[4]);
			double index = Double.parseDouble(f[5]);
			jb.numberTick[i] = new double[] { hour, minute, lotsBuy, lotsSell, lotsBuy - lotsSell, index };
			jb.countTick[i] = new double[] { hour, minute, ordersBuy, ordersSell, ordersBuy - ordersSell, index };
			double avgBuy = ordersBuy == 0 ? 0 : lotsBuy / ordersBuy, avgSell = ordersSell == 0 ? 0 : lotsSell / ordersSell;
			jb.averageTick[i] = new double[] { hour, minute, avgBuy, avgSell, avgBuy - avgSell, index };
			jb.maxNumberHi = Math.max(jb.maxNumberHi, Math.max(lotsBuy, lotsSell));
			jb.minNumberLow = Math.min(jb.minNumberLow, Math.min(lotsBuy, lotsSell));
			jb.maxNumberDiffHi = Math.max(jb.maxNumberDiffHi, lotsBuy - lotsSell);
			jb.minNumberDiffLow = Math.min(jb.minNumberDiffLow, lotsBuy - lotsSell);
			jb.maxCountHi = Math.max(jb.maxCountHi, Math.max(ordersBuy, ordersSell));
			jb.minCountLow = Math.min(jb.minCountLow, Math.min(ordersBuy, ordersSell));
			jb.maxCountDiffHi = Math.max(jb.maxCountDiffHi, ordersBuy - ordersSell);
			jb.minCountDiffLow = Math.min(jb.minCountDiffLow, ordersBuy - ordersSell);
			jb.maxAverageHi = Math.max(jb.maxAverageHi, Math.max(avgBuy, avgSell));
			jb.minAverageLow = Math.min(jb.minAverageLow, Math.min(avgBuy, avgSell));
			jb.maxAverageDiffHi = Math.max(jb.maxAverageDiffHi, avgBuy - avgSell);
			jb.minAverageDiffLow = Math.min(jb.minAverageDiffLow, avgBuy - avgSell);
		}
		return jb;
	}

	/** A quote that the push link delivers: one R=STK record. */
	public static STKItem parseSTK(byte[] data) {
		return item(fields(Utility.getInstance().readString(data).trim()));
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
