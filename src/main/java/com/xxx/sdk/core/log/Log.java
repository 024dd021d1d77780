/*
 * Wraps android.util.Log with one static flag. The flag starts enabled, init sets it again, and
 * after destory every method does nothing.
 */
package com.xxx.sdk.core.log;

import android.app.Application;

/**
 * The SDK's log, handed on to android.util.Log while enabled (from init to destory).
 */
public class Log {

    private static final String TAG = "XSDK";

    /**
     * Starts true, so logging works even before init is called.
     */
    private static boolean enabled = true;

    public static void init(Application application) {
        enabled = true;
    }

    public static void destory() {
        enabled = false;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            android.util.Log.d(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            android.util.Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            android.util.Log.e(tag, msg);
        }
    }

    public static void e(String tag, String msg, Throwable e) {
        if (enabled) {
            android.util.Log.e(tag, msg, e);
        }
    }

    public static void e(Throwable e) {
        // Logs under the XSDK tag. If the exception has no message, the log text is "null".
        e(TAG, String.valueOf(e.getMessage()), e);
    }
}
