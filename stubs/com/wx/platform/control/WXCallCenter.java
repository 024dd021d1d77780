package com.wx.platform.control;

import android.util.Log;

/**
 * Stand-in for the WX platform host's call center: logs the time-over call.
 */
public class WXCallCenter {

    private static final WXCallCenter instance = new WXCallCenter();

    public static WXCallCenter getInstance() {
        return instance;
    }

    public void onTimeOver() {
        Log.i("WXCallCenter", "onTimeOver");
    }
}
