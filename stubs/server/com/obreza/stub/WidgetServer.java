// Stand-in for the vendor's widget data server, served on the authorise stand-in's host (the
// setting authorize.host points the program's fixed hosts there): the quotes of the products of
// stubs/data/quotes.txt as JSON, in the shape WidgetSTKData and WidgetGroupData parse, and for the
// chart, whose renderer is not rebuilt, a plain PNG of the size and theme asked for. Formats:
// stubs/README.md.
package com.obreza.stub;

import com.sun.net.httpserver.HttpExchange;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class WidgetServer {
	private final QuoteServer quote;
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	/** The server's clock, yyyyMMddHHmmss; null: the machine's. */
	private volatile String time;

	public WidgetServer(AuthServer auth, QuoteServer quote) {
		this.quote = quote;
		auth.serve("/appwidget/", this::handle);
	}

	/** Sets the server's clock (yyyyMMddHHmmss), which decides whether the market is open. */
	public void setTime(String yyyyMMddHHmmss) {
		time = yyyyMMddHHmmss;
	}

	/** The pages asked for, each with its query. */
	public List<String> requests() {
		return requests;
	}

	private void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath();
		Map<String, String> q = AuthServer.query(x.getRequestURI());
		requests.add(path + "?" + x.getRequestURI().getQuery());
		String now = time != null ? time : new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
		List<String> fields = Arrays.asList(q.getOrDefault("fields", "").split(","));
		byte[] body;
		String type = "application/json; charset=UTF-8";
		if (path.endsWith("/stk.asp")) {
			body = ("{\"time\":\"" + now + "\",\"stk\":" + stock(q.get("sid"), fields, now) + "}").getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith("/stks.asp")) {
			StringBuilder list = new StringBuilder();
			for (String sid : q.get("sids").split(",")) {
				list.append(list.length() > 0 ? "," : "").append(stock(sid, fields, now));
			}
			body = ("{\"time\":\"" + now + "\",\"stk\":[" + list + "]}").getBytes(StandardCharsets.UTF_8);
		} else if (path.endsWith("/chart.asp")) {
			body = chart(quote.stock(q.get("sid")), Integer.parseInt(q.get("w")), Integer.parseInt(q.get("h")),
					"1".equals(q.get("theme")));
			type = "image/png";
		} else {
			x.sendResponseHeaders(404, -1);
			return;
		}
		AuthServer.send(x, type, body);
	}

	/** The trading date of a time: its day, or the next weekday. */
	private static String tradeDate(String now) {
		Calendar c = Calendar.getInstance();
		try {
			c.setTime(new SimpleDateFormat("yyyyMMdd").parse(now.substring(0, 8)));
		} catch (Exception e) {
			throw new IllegalArgumentException(now);
		}
		while (c.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || c.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
			c.add(Calendar.DATE, 1);
		}
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/** One product's quote with the fields asked for; "-" for the prices of a product not held. */
	private String stock(String sid, List<String> fields, String now) {
		Map<String, String> s = quote.stock(sid);
		Map<String, String> v = new LinkedHashMap<String, String>();
		v.put("mid", s == null ? "" : s.get("MT"));
		v.put("n", s == null ? sid : s.get("NAME"));
		v.put("dt", now.substring(0, 8));
		v.put("t", now.substring(8, 10) + ":" + now.substring(10, 12) + ":" + now.substring(12, 14));
		String[] prices = { "-", "-", "-", "-", "-", "-" };
		if (s != null) {
			double close = Double.parseDouble(s.get("YCLOSE"));
			String[] change = QuoteServer.change(s);
			prices = new String[] { s.get("DEAL"), s.get("YCLOSE"), String.format("%.2f", close * 1.1),
					String.format("%.2f", close * 0.9), change[0] + change[1], change[0] + change[2] };
		}
		String[] names = { "d", "c", "tp", "bp", "chg", "chgp" };
		for (int i = 0; i < names.length; i++) {
			v.put(names[i], prices[i]);
		}
		v.put("sector", "TW");
		v.put("tradehour", s != null && "FUT".equals(s.get("TYPE")) ? "0845-1345" : "0900-1330");
		v.put("tradedate", tradeDate(now));
		StringBuilder json = new StringBuilder("{\"sid\":\"" + sid + "\"");
		for (Map.Entry<String, String> e : v.entrySet()) {
			if (fields.contains(e.getKey())) {
				json.append(",\"").append(e.getKey()).append("\":\"").append(e.getValue()).append('"');
			}
		}
		return json.append('}').toString();
	}

	/** A picture of width x height, dark or light: the day's open, high, low and last price joined. */
	private static byte[] chart(Map<String, String> s, int width, int height, boolean light) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setColor(light ? Color.WHITE : Color.BLACK);
		g.fillRect(0, 0, width, height);
		if (s != null) {
			double hi = Double.parseDouble(s.get("HI")), low = Double.parseDouble(s.get("LOW"));
			double[] prices = { Double.parseDouble(s.get("OPEN")), hi, low, Double.parseDouble(s.get("DEAL")) };
			g.setColor(prices[3] >= Double.parseDouble(s.get("YCLOSE")) ? Color.RED : new Color(0, 128, 0));
			g.setStroke(new BasicStroke(2));
			for (int i = 1; i < prices.length; i++) {
				g.drawLine((i - 1) * (width - 1) / 3, y(prices[i - 1], hi, low, height), i * (width - 1) / 3,
						y(prices[i], hi, low, height));
			}
		}
		g.dispose();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static int y(double price, double hi, double low, int height) {
		return hi == low ? height / 2 : (int) ((hi - price) / (hi - low) * (height - 1));
	}
}
