// Stand-in for the authorise servers (the vendor's and the carriers'), HTTP on loopback: it
// answers the request that Authorize builds with the servers to connect to (the quote server
// stand-in), the encryption keys and the version tags, and for the carriers the subscriber
// number, or the trial and subscription offers. Formats: stubs/README.md.
package com.obreza.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AuthServer implements Closeable {
	private final HttpServer http;
	private final QuoteServer quote;
	private final Set<String> products = ConcurrentHashMap.newKeySet();
	/** Per product: the newest version's serial, whether it must be taken, its message. */
	private final Map<String, String[]> versions = new ConcurrentHashMap<String, String[]>();
	/** Devices subscribed to a carrier's tariff, those that took the trial, and those whose trial ended. */
	private final Set<String> subscribers = ConcurrentHashMap.newKeySet();
	private final Set<String> trials = ConcurrentHashMap.newKeySet();
	private final Set<String> endedTrials = ConcurrentHashMap.newKeySet();
	/** Carrier accounts (CHT Wi-Fi sign-in): user to password. */
	private final Map<String, String> accounts = new ConcurrentHashMap<String, String>();
	private final List<String> requests = new CopyOnWriteArrayList<String>();

	public AuthServer(QuoteServer quote) throws IOException {
		this.quote = quote;
		for (String pid : new String[] { "FNS", "CHT", "FE1", "FEA", "FED", "TCC", "QMA", "VIBO", "CBS", "MTK", "ESUN" }) {
			products.add("G:" + pid);
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
		http.createContext("/", this::handle);
		http.start();
	}

	/** The value of the setting authorize.host that points the app here. */
	public String host() {
		return "127.0.0.1:" + http.getAddress().getPort();
	}

	/** The paths asked for, each with its query. */
	public List<String> requests() {
		return requests;
	}

	/** Serves the paths under path on this server's host too (the widget data stand-in). */
	public void serve(String path, HttpHandler handler) {
		http.createContext(path, handler);
	}

	/** The servers no longer serve the product. */
	public void withdraw(String product) {
		products.remove(product);
	}

	public void publishVersion(String product, String serial, boolean enforce, String message) {
		versions.put(product, new String[] { serial, enforce ? "Y" : "N", message });
	}

	public void subscribe(String device) {
		subscribers.add(device);
	}

	/** The device's trial is over: the carriers answer that it must subscribe. */
	public void endTrial(String device) {
		endedTrials.add(device);
	}

	/** A carrier account (CHT Wi-Fi sign-in); it is subscribed only through subscribe(user). */
	public void addAccount(String user, String password) {
		accounts.put(user, password);
	}

	public void close() {
		http.stop(0);
	}

	static Map<String, String> query(URI uri) {
		Map<String, String> q = new LinkedHashMap<String, String>();
		String raw = uri.getRawQuery();
		for (String part : raw == null ? new String[0] : raw.split("&")) {
			int eq = part.indexOf('=');
			if (eq > 0) {
				q.putIfAbsent(part.substring(0, eq), URLDecoder.decode(part.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return q;
	}

	/** A carrier's subscriber number for a device: 09 and eight digits. */
	public static String subscriberNumberOf(String device) {
		return String.format("09%08d", Math.abs(device.hashCode()) % 100000000);
	}

	private void handle(HttpExchange x) throws IOException {
		URI uri = x.getRequestURI();
		String path = uri.getPath();
		Map<String, String> q = query(uri);
		requests.add(uri.getQuery() == null ? path : path + "?" + uri.getQuery());
		Map<String, String> tags = new LinkedHashMap<String, String>();
		String device = q.getOrDefault("h", "");
		boolean text = false;
		if (path.startsWith("/IDConvert2/")) {
			// the carrier's sign-in page: the user signs in, the page carries the answer
			path = path.substring(path.indexOf("/", "/IDConvert2/".length()));
		}
		if (path.endsWith("/try.asp") && endedTrials.contains(device)) {
			tags.put("result", "fail");
			tags.put("message", "試用期已滿,請訂閱");
		} else if (path.endsWith("/try.asp")) {
			trials.add(device);
			tags.put("result", "success");
			tags.put("message", "已開通試用,請重新登入");
		} else {
			boolean carrier = !path.endsWith("/M/s2.asp") && !path.endsWith("/M/china.asp");
			text = path.endsWith("/istyle/svc1/s3.asp") || path.endsWith("/M/s1.asp") || uri.getPath().startsWith("/IDConvert2/");
			if (carrier && !carrierAccepts(q, device, tags, path.endsWith("/istyle/svc1/s3.asp"))) {
				send(x, tags, text);
				return;
			}
			String product = q.getOrDefault("p", "");
			if (!products.contains(product)) {
				tags.put("ServerIP", "N");
			} else {
				tags.put("ServerIP", quote.serverIP());
				tags.put("EncryptKey", text ? "K@@1217@@3311@@779@@" : "K@1217@@3311@@779@@");
				if (path.endsWith("/istyle/svc1/s3.asp")) {
					// FET's mobile data reaches the servers through its proxy
					tags.put("ProxyIP", quote.proxy());
					tags.put("Query", "Y");
					tags.put("Push", "Y");
				}
				String[] newest = versions.get(product);
				String client = q.getOrDefault("v", "").substring(Math.min(product.length(), q.getOrDefault("v", "").length()));
				if (newest != null && newest[0].compareTo(client) > 0) {
					tags.put("VersionSN", newest[0]);
					tags.put("VersionUpdateEnforce", newest[1]);
					tags.put("VersionEnforcePeriod", "NO");
					tags.put("VersionUpdateMessage", newest[2]);
				}
			}
		}
		if (uri.getPath().startsWith("/IDConvert2/")) {
			tags.put("END", "");
			sendPage(x, "<html><body>AuthModeStart@#~DratetoTelecomWIFI@#%%" + join(tags, true) + "</body></html>");
		} else {
			send(x, tags, text);
		}
	}

	/** A carrier's answer: the subscriber, or why not (trial or subscription offer, bad account). */
	private boolean carrierAccepts(Map<String, String> q, String device, Map<String, String> tags, boolean fet) {
		if ("Y".equals(q.get("mitakeweb")) && q.containsKey("mu")) {
			String password = accounts.get(q.get("mu"));
			if (password == null || !password.equals(q.get("mp"))) {
				tags.put("result", "fail");
				tags.put("info", "MSG_NOSUB=帳號或密碼錯誤\nURL=N");
				return false;
			}
			device = q.get("mu");
		}
		boolean trial = trials.contains(device) && !endedTrials.contains(device);
		if (subscribers.contains(device) || trial) {
			tags.put("result", "success");
			tags.put("subno", subscriberNumberOf(device));
			return true;
		}
		tags.put("result", "fail");
		String base = "http://" + host();
		if (fet) {
			// FET cannot tell its subscriber from this request: sign in on its page (command 4)
			tags.put("command", "4");
			tags.put("message", "請以網頁認證");
			return false;
		}
		tags.put("info", trials.contains(device) ? "CONFIRM=Y\nMSG_NOSUB=試用期已滿,請訂閱\nURL=" + base + "/subscribe.asp"
				: "TRY=Y\nMSG_NOSUB=您尚未訂閱,是否試用?\nURL=" + base + "/try.asp?h=" + device);
		return false;
	}

	private static String join(Map<String, String> tags, boolean text) {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> t : tags.entrySet()) {
			if (text) {
				body.append(body.length() > 0 ? "@#%%" : "").append(t.getKey()).append("@#~").append(t.getValue());
			} else {
				body.append('<').append(t.getKey()).append('>').append(t.getValue()).append("</").append(t.getKey()).append('>');
			}
		}
		return body.toString();
	}

	private static void send(HttpExchange x, Map<String, String> tags, boolean text) throws IOException {
		sendPage(x, join(tags, text));
	}

	private static void sendPage(HttpExchange x, String page) throws IOException {
		send(x, "text/html; charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	static void send(HttpExchange x, String type, byte[] body) throws IOException {
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(200, body.length);
		OutputStream out = x.getResponseBody();
		out.write(body);
		out.close();
	}
}
