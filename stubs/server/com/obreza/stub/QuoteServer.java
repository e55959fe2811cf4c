// Stand-in for the quote servers that the app's NetworkHandle talks to: a query, a push and a
// trading (TP) port on loopback, speaking the frames of NetworkUtility and answering from
// stubs/data/quotes.txt. The formats are in stubs/README.md.
package com.obreza.stub;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class QuoteServer implements Closeable {
	private static final int QUERY = 0, PUSH = 1, TP = 2;

	private final ServerSocket[] ports = new ServerSocket[3];
	private final ServerSocket proxy;
	private final List<Link> links = new CopyOnWriteArrayList<Link>();
	private final Map<String, Map<String, String>> stocks = new LinkedHashMap<String, Map<String, String>>();
	private final List<Map<String, String>> news = new ArrayList<Map<String, String>>();
	private final List<Map<String, String>> settings = new ArrayList<Map<String, String>>();
	private final Map<String, String> expiry = new ConcurrentHashMap<String, String>();
	private final Set<String> locked = ConcurrentHashMap.newKeySet();
	private final Set<String> disabledVersions = ConcurrentHashMap.newKeySet();
	/** Per user: the group serial and the groups (GSTKS) that SETGSTKS saved. */
	private final Map<String, String[]> groups = new ConcurrentHashMap<String, String[]>();
	private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private final List<String> requestTexts = new CopyOnWriteArrayList<String>();
	private volatile boolean silent;
	/** The market's clock for the breadth data (HHmm): minutes after it have not happened yet. */
	private volatile String marketTime = "1330";
	private int pushes;
	private int tpSequence;

	public QuoteServer() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				QuoteServer.class.getResourceAsStream("/quotes.txt"), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			Map<String, String> f = fields(line);
			String r = f.get("R");
			if ("STK".equals(r)) {
				stocks.put(f.get("ID"), f);
			} else if ("NEWS".equals(r)) {
				news.add(f);
			} else if ("SETTING".equals(r)) {
				settings.add(f);
			} else if ("USER".equals(r)) {
				if (f.containsKey("EXPIRE")) {
					expiry.put(f.get("ID"), f.get("EXPIRE"));
				}
				if ("Y".equals(f.get("LOCKED"))) {
					locked.add(f.get("ID"));
				}
			} else if ("VERSION".equals(r)) {
				disabledVersions.add(f.get("DISABLED"));
			}
		}
		in.close();
		proxy = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
		Thread p = new Thread(this::acceptTunnels, "stub-proxy");
		p.setDaemon(true);
		p.start();
		for (int i = 0; i < 3; i++) {
			ports[i] = new ServerSocket(0, 10, InetAddress.getLoopbackAddress());
			final int kind = i;
			Thread t = new Thread(() -> accept(kind), "stub-quote-" + i);
			t.setDaemon(true);
			t.start();
		}
	}

	public int port(int link) {
		return ports[link].getLocalPort();
	}

	/** The ServerIP value of the authorise reply that points at this server. */
	public String serverIP() {
		return "S$127.0.0.1:" + port(QUERY) + "@#$P$127.0.0.1:" + port(PUSH) + "@#$";
	}

	/** The servers no longer accept the program of this version ("G:" pid serial). */
	public void disableVersion(String version) {
		disabledVersions.add(version);
	}

	/** The FUN names of the telegrams received, in order. */
	public List<String> requests() {
		return requests;
	}

	/** A product of the data (R=STK fields, DEAL moved by pushQuotes), or null. */
	public Map<String, String> stock(String code) {
		return stocks.get(code);
	}

	public void setMarketTime(String hhmm) {
		marketTime = hhmm;
	}

	/** The texts of the telegrams received, in order. */
	public List<String> requestTexts() {
		return requestTexts;
	}

	/** While silent the server reads but answers nothing, echoes included. */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** How many connections a link has had. */
	public int connections(int link) {
		int n = 0;
		for (Link l : links) {
			n += l.kind == link ? 1 : 0;
		}
		return n;
	}

	/** The carrier's HTTP proxy (CONNECT tunnels), host:port. */
	public String proxy() {
		return "127.0.0.1:" + proxy.getLocalPort();
	}

	private void acceptTunnels() {
		try {
			while (true) {
				Socket client = proxy.accept();
				Thread t = new Thread(() -> tunnel(client), "stub-tunnel");
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException closed) {
		}
	}

	/** Reads "CONNECT host:port", connects there, answers 200 and copies both ways. */
	private static void tunnel(Socket client) {
		try {
			InputStream in = client.getInputStream();
			StringBuilder head = new StringBuilder();
			while (!head.toString().endsWith("\r\n\r\n")) {
				head.append((char) in.read());
			}
			String[] target = head.toString().split(" ")[1].split(":");
			Socket server = new Socket(target[0], Integer.parseInt(target[1]));
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
			Thread back = new Thread(() -> copy(server, client), "stub-tunnel-back");
			back.setDaemon(true);
			back.start();
			copy(client, server);
		} catch (Exception e) {
			// the client went away
		}
	}

	private static void copy(Socket from, Socket to) {
		try {
			from.getInputStream().transferTo(to.getOutputStream());
		} catch (IOException e) {
		}
		try {
			to.close();
			from.close();
		} catch (IOException e) {
		}
	}

	public void close() throws IOException {
		proxy.close();
		for (ServerSocket s : ports) {
			s.close();
		}
		for (Link l : links) {
			l.socket.close();
		}
	}

	private void accept(int kind) {
		try {
			while (true) {
				Link l = new Link(kind, ports[kind].accept());
				links.add(l);
				Thread t = new Thread(l::serve, "stub-link-" + kind);
				t.setDaemon(true);
				t.start();
			}
		} catch (IOException closed) {
		}
	}

	// ---------------------------------------------------------------- frames

	static byte[] le(int i) {
		return new byte[] { (byte) i, (byte) (i >> 8), (byte) (i >> 16), (byte) (i >> 24) };
	}

	static int le(byte[] b, int off) {
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	public static byte[] zip(byte[] raw) {
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!d.finished()) {
			out.write(buf, 0, d.deflate(buf));
		}
		d.end();
		return out.toByteArray();
	}

	/** The text of a telegram body as NetworkUtility.generate builds it. */
	public static String telegramText(byte[] body) throws Exception {
		int n = body[1];
		int infoLen = le(body, 2);
		Inflater inflater = new Inflater();
		inflater.setInput(body, 11 + n, body.length - 11 - n);
		byte[] text = new byte[infoLen];
		int got = inflater.inflate(text);
		inflater.end();
		String s = new String(text, 0, got, StandardCharsets.UTF_8);
		int nul = s.indexOf('\0');
		return nul < 0 ? s : s.substring(0, nul);
	}

	public static String type(byte[] body) {
		int n = body[1];
		int end = 11;
		while (end < 11 + n && body[end] != 0) {
			end++;
		}
		return new String(body, 11, end - 11, StandardCharsets.US_ASCII);
	}

	static Map<String, String> fields(String text) {
		Map<String, String> f = new LinkedHashMap<String, String>();
		for (String part : text.split(";")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				f.put(part.substring(0, eq).trim(), part.substring(eq + 1));
			}
		}
		return f;
	}

	private static String now(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}

	// ---------------------------------------------------------------- replies

	/** A reply body: gateway 0, the content's length, the zlib content (function id, flag 1, payload). */
	static byte[] reply(String fun, byte[] payload) {
		return replyContent(fun, (byte) 1, payload);
	}

	/** An error reply body: flag 0, the error code and its message. */
	static byte[] error(String fun, int code, String message) {
		byte[] m = message.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream p = new ByteArrayOutputStream();
		p.writeBytes(le(code));
		p.writeBytes(le(m.length));
		p.writeBytes(m);
		return replyContent(fun, (byte) 0, p.toByteArray());
	}

	private static byte[] replyContent(String fun, byte flag, byte[] payload) {
		byte[] content = new byte[11 + payload.length];
		byte[] id = fun.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(id, 0, content, 0, Math.min(9, id.length));
		content[10] = flag;
		System.arraycopy(payload, 0, content, 11, payload.length);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.writeBytes(le(0));
		body.writeBytes(le(content.length));
		body.writeBytes(zip(content));
		return body.toByteArray();
	}

	/** A stock's change from its previous close to its deal: the sign (+, - or none), its size and its percent. */
	static String[] change(Map<String, String> s) {
		double close = Double.parseDouble(s.get("YCLOSE"));
		double change = Double.parseDouble(s.get("DEAL")) - close;
		return new String[] { change > 0 ? "+" : change < 0 ? "-" : "", String.format("%.2f", Math.abs(change)),
				String.format("%.2f%%", Math.abs(change) * 100 / close) };
	}

	/** A stock's quote record, its derived fields computed from its deal and previous close. */
	synchronized String quote(Map<String, String> s) {
		String[] change = change(s);
		return String.format("R=STK;ID=%s;NAME=%s;MT=%s;TYPE=%s;DEAL=%s;BUY=%.2f;SELL=%s;HI=%s;LOW=%s;OPEN=%s;"
				+ "YCLOSE=%s;VOL=%s;FLAG=%s;UPDN=%s;RANGE=%s;TIME=%s;", s.get("ID"), s.get("NAME"), s.get("MT"),
				s.get("TYPE"), s.get("DEAL"), Double.parseDouble(s.get("DEAL")) - 0.05, s.get("DEAL"), s.get("HI"),
				s.get("LOW"), s.get("OPEN"), s.get("YCLOSE"), s.get("VOL"), change[0], change[1], change[2],
				now("HH:mm:ss"));
	}

	/** The payload of a query telegram, or an error body. */
	byte[] answer(String text) {
		Map<String, String> f = fields(text);
		String fun = f.getOrDefault("FUN", "");
		requests.add(fun);
		requestTexts.add(text);
		StringBuilder out = new StringBuilder();
		switch (fun) {
		case "LOGIN":
			return login(fun, f);
		case "RELOGIN":
			if (!sessions.containsKey(f.getOrDefault("SID", ""))) {
				return error(fun, 504, "session not found");
			}
			out.append("R=LOGIN;CODE=0;SID=").append(f.get("SID")).append(";\n");
			break;
		case "SETPUSH":
		case "TPLOGIN":
			out.append("R=MSG;MSG=OK;\n");
			break;
		case "QUERYSTKNAME": {
			String key = f.get("KEY");
			if (key == null || key.isEmpty()) {
				return error(fun, 500, "missing KEY");
			}
			String markets = f.getOrDefault("MARKETS", "0123");
			int start = Integer.parseInt(f.getOrDefault("START", "0"));
			int end = Integer.parseInt(f.getOrDefault("END", "9999"));
			int row = 0;
			for (Map<String, String> s : stocks.values()) {
				String mt = s.get("MT");
				if ((s.get("ID").contains(key) || s.get("NAME").contains(key))
						&& markets.indexOf(mt.charAt(mt.length() - 1)) >= 0) {
					if (row >= start && row <= end) {
						out.append(quote(s)).append('\n');
					}
					row++;
				}
			}
			break;
		}
		case "SETGSTKS": {
			String user = f.get("ID");
			if (user == null || f.get("GSN") == null || f.get("GSTKS") == null) {
				return error(fun, 500, "missing ID, GSN or GSTKS");
			}
			groups.put(user, new String[] { f.get("GSN"), f.get("GSTKS") });
			out.append("R=MSG;MSG=OK;\n");
			break;
		}
		case "GETSTK": {
			String codes = f.get("CODE");
			if (codes == null || codes.isEmpty()) {
				return error(fun, 500, "missing CODE");
			}
			for (String code : codes.split(",")) {
				Map<String, String> s = stocks.get(code);
				if (s != null) {
					out.append(quote(s)).append('\n');
				}
			}
			if (out.length() == 0) {
				return error(fun, 103, "no such product: " + codes);
			}
			break;
		}
		case "GETNEWS": {
			int count = Integer.parseInt(f.getOrDefault("COUNT", "10"));
			String type = f.getOrDefault("CLASS", "CF");
			for (Map<String, String> n : news) {
				if (n.get("CLASS").equals(type) && count-- > 0) {
					out.append("R=NEWS;ID=").append(n.get("ID")).append(";DATE=").append(n.get("DATE")).append(";TIME=")
							.append(n.get("TIME")).append(";CLASS=").append(type).append(";TITLE=").append(n.get("TITLE"))
							.append(";\n");
				}
			}
			break;
		}
		case "GETJW": {
			// a market's breadth, minute by minute from 09:01 to the market's clock, after TIME (HHmm)
			String market = f.get("MARKET");
			if (market == null) {
				return error(fun, 500, "missing MARKET");
			}
			// the market's index: 01 the TSE's, 02 the OTC's
			Map<String, String> index = stocks.get("01".equals(market) ? "POW00" : "02".equals(market) ? "OTC00" : "");
			if (index == null) {
				return error(fun, 103, "no such market: " + market);
			}
			String from = f.getOrDefault("TIME", "");
			double close = Double.parseDouble(index.get("YCLOSE"));
			double scale = Double.parseDouble(index.get("VOL")) / 270 / 100;
			for (int i = 1; i <= 270; i++) {
				String hhmm = String.format("%02d%02d", 9 + i / 60, i % 60);
				if (hhmm.compareTo(from) > 0 && hhmm.compareTo(marketTime) <= 0) {
					double buy = scale * (1 + (i * 37 % 100) / 100.0), sell = scale * (1 + (i * 53 % 100) / 100.0);
					out.append(String.format("%s,%.0f,%.0f,%.0f,%.0f,%.2f\n", hhmm, buy, sell, buy / 3, sell / 4,
							close + (buy - sell) / scale));
				}
			}
			break;
		}
		case "GETSETTING":
			for (Map<String, String> s : settings) {
				out.append(s.get("KEY").replace("%PID%", f.getOrDefault("PID", ""))).append('=').append(s.get("VALUE"))
						.append('\n');
			}
			break;
		default:
			return error(fun, 9, "unknown function " + fun);
		}
		return reply(fun, out.toString().getBytes(StandardCharsets.UTF_8));
	}

	private byte[] login(String fun, Map<String, String> f) {
		String user = f.getOrDefault("ID", "");
		String version = f.getOrDefault("VER", "");
		String expire = expiry.get(user);
		StringBuilder out = new StringBuilder("R=LOGIN;");
		if (disabledVersions.contains(version)) {
			out.append("CODE=507;MSG=此版本已停用,請更新程式;");
		} else if (locked.contains(user)) {
			out.append("CODE=505;MSG=此帳號已停用;");
		} else if (expire != null && expire.compareTo(now("yyyyMMdd")) < 0) {
			out.append("CODE=502;MSG=<html><body>您的使用期限已於").append(expire).append("到期</body></html>;");
		} else {
			String session = Long.toHexString(System.nanoTime());
			sessions.put(session, user);
			String[] saved = groups.get(user);
			boolean newer = saved != null && !saved[0].equals(f.getOrDefault("GSN", ""));
			out.append("CODE=0;SID=").append(session).append(";LGKEY=").append(Integer.toHexString(user.hashCode()))
					.append(";GSN=").append(newer ? saved[0] : "").append(";GSTKS=").append(newer ? saved[1] : "")
					.append(";REGMSG=USER=").append(user).append(";");
		}
		return reply(fun, out.append('\n').toString().getBytes(StandardCharsets.UTF_8));
	}

	// ---------------------------------------------------------------- push

	/** Moves each subscribed product one tick and pushes its quote to the links that asked for it. */
	public synchronized void pushQuotes() throws IOException {
		pushes++;
		for (Link l : links) {
			for (String code : l.subscribed.keySet()) {
				Map<String, String> s = stocks.get(code);
				double deal = Double.parseDouble(s.get("DEAL")) + (pushes % 2 == 1 ? 0.5 : -0.5);
				s.put("DEAL", String.format("%.2f", deal));
			}
			l.pushSubscribed();
		}
	}

	/** Pushes a personal message to the push links registered for user. */
	public void sendPersonalMessage(String user, String text) throws IOException {
		for (Link l : links) {
			if (("USER=" + user).equals(l.registered)) {
				l.push("MSG", user, text.getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	/** Pushes an order or deal report of account to the trading links that subscribed to it. */
	public void sendTradeReport(String prodID, String account, String text) throws IOException {
		for (Link l : links) {
			if (l.kind == TP && l.registered != null && l.registered.contains(account)) {
				l.push("@" + prodID, account, text.getBytes(StandardCharsets.UTF_8));
			}
		}
	}

	private class Link {
		final int kind;
		final Socket socket;
		final OutputStream out;
		/** Subscribed codes and their service (STKEX or STKEXS). */
		final Map<String, String> subscribed = new ConcurrentHashMap<String, String>();
		volatile String registered;

		Link(int kind, Socket socket) throws IOException {
			this.kind = kind;
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		synchronized void send(int reqNo, int frameKind, byte[] body) throws IOException {
			ByteArrayOutputStream f = new ByteArrayOutputStream();
			f.writeBytes(new byte[] { '%', '9', '(', '@' });
			f.writeBytes(le(reqNo));
			f.writeBytes(le(body.length));
			f.writeBytes(le(frameKind));
			f.writeBytes(body);
			out.write(f.toByteArray());
			out.flush();
		}

		/** A kind-107 push: service, sub data, data. */
		void push(String service, String subData, byte[] data) throws IOException {
			byte[] sub = subData.getBytes(StandardCharsets.UTF_8);
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			byte[] name = new byte[11];
			byte[] s = service.getBytes(StandardCharsets.US_ASCII);
			System.arraycopy(s, 0, name, 0, s.length);
			b.writeBytes(name);
			b.writeBytes(le(sub.length));
			b.writeBytes(le(data.length));
			b.writeBytes(sub);
			b.writeBytes(data);
			send(kind == TP ? ++tpSequence : 1, 107, b.toByteArray());
		}

		void pushSubscribed() throws IOException {
			for (Map.Entry<String, String> e : subscribed.entrySet()) {
				byte[] raw = quote(stocks.get(e.getKey())).getBytes(StandardCharsets.UTF_8);
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				if (e.getValue().equals("STKEXS")) {
					data.writeBytes(le(raw.length));
					data.writeBytes(raw);
				} else {
					data.writeBytes(le(raw.length));
					data.writeBytes(zip(raw));
				}
				push(e.getValue(), e.getKey(), data.toByteArray());
			}
		}

		void serve() {
			try {
				DataInputStream in = new DataInputStream(socket.getInputStream());
				byte[] header = new byte[16];
				while (true) {
					in.readFully(header);
					if (header[0] != '%' || header[1] != '9' || header[2] != '(' || header[3] != '@') {
						break;
					}
					int reqNo = le(header, 4);
					byte[] body = new byte[le(header, 8)];
					in.readFully(body);
					if (!silent) {
						handle(reqNo, le(header, 12), body);
					}
				}
			} catch (Exception e) {
				// the client went away
			}
			links.remove(this);
		}

		void handle(int reqNo, int frameKind, byte[] body) throws Exception {
			if (frameKind == 1999) {
				String name = kind == QUERY ? "T" + now("yyyyMMddHHmmss") + "\2Pquote\2" : kind == PUSH ? "Ppush\2" : "Ptrade\2";
				send(reqNo, 1999, name.getBytes(StandardCharsets.US_ASCII));
			} else if (frameKind == 1 || frameKind == 3) {
				register(frameKind == 1, body);
				send(reqNo, frameKind == 1 ? 101 : 103, new byte[0]);
			} else if (kind == PUSH) {
				send(reqNo, 103, new byte[0]);
			} else {
				String type = type(body);
				if (kind == QUERY && !type.equals("STK")) {
					byte[] m = ("unknown service " + type).getBytes(StandardCharsets.UTF_8);
					ByteArrayOutputStream b = new ByteArrayOutputStream();
					b.writeBytes(le(3006));
					b.writeBytes(m);
					send(reqNo, 110000, b.toByteArray());
				} else {
					send(reqNo, 110000, answer(telegramText(body)));
				}
			}
		}

		void register(boolean add, byte[] body) throws IOException {
			int end = 0;
			while (end < 11 && body[end] != 0) {
				end++;
			}
			String service = new String(body, 0, end, StandardCharsets.US_ASCII);
			int nul = 11;
			while (nul < body.length && body[nul] != 0) {
				nul++;
			}
			String data = new String(body, 11, nul - 11, StandardCharsets.UTF_8);
			if (service.equals("MSG") || service.startsWith("@")) {
				registered = add ? data : null;
				return;
			}
			for (String code : data.split("\r\n")) {
				if (code.equals("$CLEAR$")) {
					subscribed.values().removeIf(service::equals);
				} else if (stocks.containsKey(code)) {
					if (add) {
						subscribed.put(code, service);
					} else {
						subscribed.remove(code);
					}
				}
			}
			if (add) {
				pushSubscribed();
			}
		}
	}
}
