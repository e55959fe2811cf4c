/*
 * Runs a background loop that every five seconds asks the NetworkHandle to send an echo, check
 * connection status and check queued packets for timeouts. It also stops all sockets once
 * MobileInfo reports the connection has been in the background for more than 30 seconds. The
 * static isLive flag is shared by every instance, so stop on any monitor ends every running loop,
 * and each start call launches another thread.
 */
package com.drateto.network;

import com.drateto.object.Logger;
import com.drateto.object.MobileInfo;

/**
 * 網路監測類別
 *
 * 每5秒送出Echo、檢查連線狀態與逾時的佇列封包；
 * 連線進入背景超過30秒時停止所有socket。</p>
 *
 * 使用方式: </br>
 *
 * () 將網路連線放在背景時，呼叫 {@link com.drateto.object.MobileInfo#setIntoBG(boolean)}
 * 傳入true</br>
 * () 將網路連線放回前景，呼叫 {@link com.drateto.object.MobileInfo#setIntoBG(boolean)}
 * 傳入false</br>
 * </p>
 */
public class NetworkMonitor implements Runnable {
    /**為了方便操作而保留的Instance*/
    private NetworkHandle networkHandle = null;
    /**程式運行時的資訊*/
    private MobileInfo mobileInfo = null;

    /** 是否啟動監測程式 */
    public static volatile boolean isLive = false;

    public NetworkMonitor(NetworkHandle _networkHandle) {
        networkHandle = _networkHandle;

        // Caches the singleton; a MobileInfo.clear after this point leaves the monitor reading the
        // old instance.
        mobileInfo = MobileInfo.getInstance();
    }

    /**
     * The flag is set before the thread starts so the first loop check sees it true.
     */
    public void start() {
        isLive = true;
        new Thread(this).start();
    }

    /**
     * Takes effect only at the next loop check, so the thread may run one more cycle after its
     * current sleep of up to five seconds.
     */
    public void stop() {
        isLive = false;
    }

    public void run() {
        while(isLive) {
            // Catching Throwable means a failure in any handle call is logged and the loop keeps
            // running.
            try {
                networkHandle.sendEcho();
                networkHandle.checkConnectStatus();
                networkHandle.checkQueuePackageHasTimeout();

                // 若為背景才檢查是否要停止所有socket
                if(mobileInfo.getIntoBG()) {
                    // 檢查進入背景多久
                    if(System.currentTimeMillis()-mobileInfo.getIntoBGTime()>30*1000) {
                        // Runs again on every later cycle while the connection stays in the
                        // background.
                        networkHandle.allSocketStop();
                    }
                }
            } catch (Throwable r) {
                Logger.debug("NetworkMonitor Error!" , r);
            }

            try {
                Thread.sleep(5 * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
