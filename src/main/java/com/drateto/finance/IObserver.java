/*
 * Middle.pushOrder passes the current screen as observer only when it implements this.
 */
package com.drateto.finance;

/**
 * Receives the quotes that the push link delivers for the codes it subscribed to.
 */
public interface IObserver {
	void pushAlarm(String idCode, byte[] data);
}
