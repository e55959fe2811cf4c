/*
 * Implemented by screens that publish queries through Middle.publishQueryCommand.
 */
package com.drateto.finance;

/**
 * Receives the reply to a query that was published through Middle or NetworkHandle.
 */
public interface ICallBack {
	void callback(Telegram tele);

	/** The query got no reply in time. */
	void callbackTimeout();
}
