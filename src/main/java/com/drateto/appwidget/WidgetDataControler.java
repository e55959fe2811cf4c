/*
 * Fetches one URL through ThreadPoolManager and blocks the queue's worker thread on a latch until
 * the HTTP reply or error comes or the time runs out. It then reports exactly one outcome to the
 * ICommand. setCommand and setCallback must both be called before the queue runs it, because
 * execute uses command and callback without checking them.
 */
package com.drateto.appwidget;

import android.graphics.BitmapFactory;

import com.drateto.network.DratetoHttp;
import com.drateto.network.DratetoHttpParams;
import com.drateto.network.HttpData;
import com.drateto.network.IHttpCallback;
import com.drateto.network.ThreadPoolManager;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One request of a widget to the widget data server, run by WidgetDataControlQueue. Action 1
 * asks for quotes and hands on a JSONObject, action 2 for a chart and hands on a Bitmap; a reply
 * that is neither, or an HTTP error, is a failure; no reply within the queue's time is a time-out.
 */
public class WidgetDataControler {

	/** Hears how a request went. */
	public interface ICommand {
		void onRefreshSuccess(int action, boolean instant, Object result);

		void onRefreshFail(int action, boolean instant, Object result);

		void onRefreshTimeout(int action, boolean instant, String command, long timeoutMS);
	}

	private ICommand callback;
	private String command;
	private int action;
	private boolean instant;

	public WidgetDataControler(WidgetDataControlQueue queue) {
	}

	public WidgetDataControler setCallback(ICommand callback) {
		this.callback = callback;
		return this;
	}

	public WidgetDataControler setCommand(String command, int action, boolean instant) {
		this.command = command;
		this.action = action;
		this.instant = instant;
		return this;
	}

	boolean isInstant() {
		return instant;
	}

	/** Fetches and waits at most timeoutMS for the reply. */
	void execute(long timeoutMS) {
		// result[0] holds the decoded object on success and result[1] the error text; the latch
		// makes the callback thread's writes visible here once await returns.
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		DratetoHttpParams params = new DratetoHttpParams();
		params.url = command;
		params.callbackDataType = 1;
		params.httpCallback = new IHttpCallback() {
			public void callback(HttpData httpData) {
				try {
					// A JSON parse error is caught into result[1]; BitmapFactory returns null for
					// bytes it cannot decode, which leaves both slots null and ends in
					// onRefreshFail with a null result.
					result[0] = action == 1 ? new JSONObject(new String(httpData.bytes, "UTF-8"))
							: BitmapFactory.decodeByteArray(httpData.bytes, 0, httpData.bytes.length);
				} catch (Exception e) {
					result[1] = e.toString();
				}
				done.countDown();
			}

			public void exception(String code, String msg) {
				result[1] = "(" + code + ")" + msg;
				done.countDown();
			}
		};
		ThreadPoolManager.execute(new DratetoHttp(params, null));
		try {
			// A reply that comes after the time-out still counts the latch down, but nothing reads
			// it.
			if (!done.await(timeoutMS, TimeUnit.MILLISECONDS)) {
				callback.onRefreshTimeout(action, instant, command, timeoutMS);
			} else if (result[0] != null) {
				callback.onRefreshSuccess(action, instant, result[0]);
			} else {
				// Reached after a caught decode error, an HTTP error or an undecodable image.
				callback.onRefreshFail(action, instant, result[1]);
			}
		} catch (InterruptedException e) {
			// An interrupt of the worker is reported as a failure, not as a time-out.
			callback.onRefreshFail(action, instant, e.toString());
		}
	}
}
