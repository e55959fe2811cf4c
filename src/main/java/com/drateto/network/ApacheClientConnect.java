/*
 * Performs a blocking GET with Apache's HttpClient, allowing 10 s to connect and 10 s to read, and
 * records the outcome in receiveStatusCode for the caller to read after get returns.
 */
package com.drateto.network;

import android.content.Context;

import com.drateto.object.Logger;
import com.drateto.utility.MyUtility;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

import java.net.SocketTimeoutException;

/**
 * One HTTP GET. receiveStatusCode tells how it went: 0 the page came (get returns it), 1 the
 * server refused (get returns why), 2 the connection timed out, 3 the reply timed out, 4 the
 * phone has no network or the host is unknown.
 */
public class ApacheClientConnect {
	private static final int TIMEOUT = 10000;
	public int receiveStatusCode;

	public String get(Context context, String url) {
		// Without a network, no request is made.
		if (!MyUtility.isNetworkAvailable(context)) {
			receiveStatusCode = 4;
			return null;
		}
		DefaultHttpClient client = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(client.getParams(), TIMEOUT);
		HttpConnectionParams.setSoTimeout(client.getParams(), TIMEOUT);
		try {
			HttpResponse response = client.execute(new HttpGet(url));
			int code = response.getStatusLine().getStatusCode();
			// The body is read whatever the status is, so the entity is consumed before the client
			// shuts down.
			String body = EntityUtils.toString(response.getEntity(), "UTF-8");
			if (code == 200) {
				receiveStatusCode = 0;
				return body;
			}
			receiveStatusCode = 1;
			return "HTTP " + code;
		} catch (ConnectTimeoutException e) {
			receiveStatusCode = 2;
		} catch (SocketTimeoutException e) {
			receiveStatusCode = 3;
		} catch (java.net.UnknownHostException e) {
			receiveStatusCode = 4;
		} catch (Exception e) {
			Logger.debug("get " + url, e);
			receiveStatusCode = 1;
			return e.getMessage();
		} finally {
			// The client is shut down on every path, including the returns inside the try.
			client.getConnectionManager().shutdown();
		}
		return null;
	}
}
