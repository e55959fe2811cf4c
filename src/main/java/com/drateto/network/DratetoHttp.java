/*
 * Runs as a task that makes one GET with a 10 s connect timeout and a 10 s read timeout, then
 * hands the outcome to params.httpCallback: callback with the reply, or exception with a status
 * and a reason.
 */
package com.drateto.network;

import com.drateto.object.Utility;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * One HTTP GET with the phone's user agent. The reply, as text in its charset (UTF-8 when it
 * names none) or as bytes, goes to the params' callback; a failure goes to its exception with
 * the HTTP status (or -1) and the reason.
 */
public class DratetoHttp implements Runnable {
	private static final int TIMEOUT = 10000;
	private final DratetoHttpParams params;
	private final String userAgent;

	public DratetoHttp(DratetoHttpParams params, String userAgent) {
		this.params = params;
		this.userAgent = userAgent;
	}

	public void run() {
		HttpData reply = new HttpData();
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(params.url).openConnection();
			c.setConnectTimeout(TIMEOUT);
			c.setReadTimeout(TIMEOUT);
			if (userAgent != null) {
				c.setRequestProperty("User-Agent", userAgent);
			}
			int code = c.getResponseCode();
			// Any status but 200 goes to exception with the status as text, and callback is
			// skipped.
			if (code != HttpURLConnection.HTTP_OK) {
				params.httpCallback.exception(Integer.toString(code), c.getResponseMessage());
				return;
			}
			InputStream in = c.getInputStream();
			byte[] body = Utility.readAll(in);
			in.close();
			// callbackDataType 1 asks for the raw bytes; any other value gets text.
			if (params.callbackDataType == 1) {
				reply.bytes = body;
			} else {
				String type = c.getContentType();
				// For "text/html; charset=iso-8859-1" the name after charset= is "iso-8859-1";
				// with no charset, UTF-8 is used.
				Charset charset = type != null && type.contains("charset=")
						? Charset.forName(type.substring(type.indexOf("charset=") + 8).trim()) : StandardCharsets.UTF_8;
				reply.data = new String(body, charset);
			}
		} catch (Exception e) {
			// Any thrown error, including a bad URL or an unknown charset name, is reported with
			// status -1.
			params.httpCallback.exception("-1", e.toString());
			return;
		}
		params.httpCallback.callback(reply);
	}
}
