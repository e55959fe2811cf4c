package com.drateto.utility;

import android.os.Message;

/**
 * Receives the steps of a flow (connection, setting files...) as messages.
 */
public interface INotification {
	void notification(Message msg);
}
