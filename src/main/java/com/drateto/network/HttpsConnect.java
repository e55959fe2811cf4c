package com.drateto.network;

import com.drateto.finance.Middle;
import com.drateto.object.Logger;
import com.drateto.object.Utility;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one trading frame over HTTPS (when the trading server speaks HTTPS) and hands the frame
 * that the reply holds to NetworkHandle.readDataProcess as the TP link's.
 */
public class HttpsConnect implements Runnable {
	private final Middle middle;
	private final String url;
	private final NetworkHandle handle;
	private byte[] frame;

	public HttpsConnect(Middle middle, String url, NetworkHandle handle) {
		this.middle = middle;
		this.url = url;
		this.handle = handle;
	}

	public void write(byte[] b) {
		frame = b;
	}

	public void run() {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setConnectTimeout(20000);
			c.setReadTimeout(50000);
			OutputStream out = c.getOutputStream();
			out.write(frame);
			out.close();
			InputStream in = c.getInputStream();
			byte[] r = Utility.readAll(in);
			in.close();
			byte[] h = new byte[12];
			System.arraycopy(r, 4, h, 0, 12);
			int[] p = NetworkUtility.parseHeader(h);
			byte[] body = new byte[p[1]];
			System.arraycopy(r, 16, body, 0, p[1]);
			middle.lastControlTime = System.currentTimeMillis();
			handle.readDataProcess(NetworkHandle.TP, body, p);
		} catch (Exception e) {
			Logger.debug("https " + url, e);
		}
	}
}
