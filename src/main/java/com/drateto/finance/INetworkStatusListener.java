/*
 * Callback interface that receives network status event codes such as RECONNECT.
 */
package com.drateto.finance;

public interface INetworkStatusListener {

	public static final int RECONNECT = 0;

	public void noticeStatus(int event);

}
