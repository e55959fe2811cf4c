package com.drateto.network;

import com.drateto.finance.ICallBack;

/**
 * A request that waits in NetworkHandle's queue for its reply.
 */
public class DratetoPackage {
	/** Priority of a request that the user waits for. */
	public static int FRONT_RUN = 0;

	public ICallBack callback;
	public int priority;
	public long sendCommandTime;
	/** The reply goes to the callback as raw data (Telegram.data), not parsed. */
	public boolean parseData;
}
