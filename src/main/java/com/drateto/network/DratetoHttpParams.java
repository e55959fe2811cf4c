package com.drateto.network;

/**
 * What DratetoHttp fetches: the address, who hears the reply, and whether the reply is handed
 * on as bytes (callbackDataType 1) or as text.
 */
public class DratetoHttpParams {
	public String url;
	public IHttpCallback httpCallback;
	public int callbackDataType;
}
