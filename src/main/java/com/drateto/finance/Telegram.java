/*
 * Carries one server reply in public fields: the raw bytes, the gateway and function result codes,
 * the function id and message, and then the parsed payload: quotes, news rows, or the login
 * fields.
 */
package com.drateto.finance;

/**
 * A parsed reply from the quote or trading server.
 */
public class Telegram {
	/** The reply as it arrived. */
	public byte[] source;
	/** 0 when the gateway accepted the request. */
	public int gatewayCode;
	/** 0 when the function succeeded. */
	public int peterCode;
	public String funcID;
	public String message;
	/** The raw payload, when the request asked for it (parseData). */
	public byte[] data;

	public STKItem[] items;
	/** News rows; column 4 holds the headline. */
	public String[][] news;

	public int loginCode;
	public String loginMsg;
	public String loginGSN;
	public String loginGSTKS;
	public String loginREGMSG;
}
