package com.drateto.network;

/**
 * Hears how a DratetoHttp request went: the reply, or the error's code and message.
 */
public interface IHttpCallback {
	void callback(HttpData httpData);

	void exception(String code, String msg);
}
