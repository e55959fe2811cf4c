/*
 * Wraps the handler passed to the constructor, which is the one in place when this handler is
 * installed.
 */
package com.drateto.finance.logger;

/**
 * Records an uncaught exception in the log (LogManager.printException), writes the record out
 * and then hands the exception on to the handler that was installed before.
 */
public class DratetoUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
	private final Thread.UncaughtExceptionHandler old;

	public DratetoUncaughtExceptionHandler(Thread.UncaughtExceptionHandler old) {
		this.old = old;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogManager lm = LogManager.getInstance();
		// With no LogManager instance, nothing is recorded and the exception goes straight on.
		if (lm != null) {
			lm.printException(ex);
			lm.stopRecord();
		}
		// The record is written before the exception is passed on, since the previous handler may
		// end the process. With no previous handler, the exception stops here.
		if (old != null) {
			old.uncaughtException(thread, ex);
		}
	}
}
