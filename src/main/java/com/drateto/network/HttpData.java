package com.drateto.network;

/**
 * A reply of DratetoHttp: its text, or its bytes when they were asked for.
 */
public class HttpData {
	public String data;
	public byte[] bytes;
}
