/*
 * Sends log messages to Android's log according to the bit flags in MobileInfo's debug level: bit
 * 1 enables info, bit 2 enables debug, and bit 8 lets toFile write to a file. merge joins a
 * message with an optional stack trace before output. Every call reads the singleton's level, so
 * changing it takes effect at once.
 */
package com.drateto.object;

import android.content.Context;
import android.util.Log;

public class Logger {
    private static final String TAG = "Drateto";

    public static void debug(String msg) {
        debug(msg, null);
    }

    /**
     * Needs bit 2; for example, a level of 3 logs here, while a level of 1 or 8 does not.
     */
    public static void debug(String msg, Throwable e) {
        if ((MobileInfo.getInstance().getDebug() & 2) > 0) {
            Log.d(TAG, merge(msg, e));
        }
    }

    public static void toFile(Context c, String msg, Throwable e) {
        MobileInfo miMobileInfo = MobileInfo.getInstance();
        // Bit 2 takes precedence: a level of 10 logs to logcat only and never reaches the file
        // branch.
        if ((miMobileInfo.getDebug() & 2) > 0) {
            msg = merge(msg, e);
            Log.d(TAG, msg);
        } else if ((miMobileInfo.getDebug() & 8) > 0) {
            Utility u = Utility.getInstance();
            if (e != null)
                msg = merge(msg, e);
            System.out.println(msg);
            String dt = u.getPhoneDateTime(MobileInfo.getInstance().getMargin());
            byte[] b = u.readBytes(dt + "_" + msg);
            u.appendFile(c, "mitakelog", b);
        }

    }

    public static void info(String msg) {
        info(msg, null);
    }

    /**
     * Needs bit 1 of the debug level.
     */
    public static void info(String msg, Throwable e) {
        if ((MobileInfo.getInstance().getDebug() & 1) > 0)
            Log.i(TAG, merge(msg, e));
    }

    /**
     * A null message becomes empty, so a null message with an exception yields a newline followed
     * by the stack trace.
     */
    private static String merge(String msg, Throwable e) {
        if (msg == null)
            msg = "";

        if (e != null) {
            msg += '\n' + Log.getStackTraceString(e);
        }
        return msg;
    }
}
