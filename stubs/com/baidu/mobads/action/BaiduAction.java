package com.baidu.mobads.action;

import android.app.Application;
import android.util.Log;

import org.json.JSONObject;

import java.util.Arrays;

/**
 * Stand-in for Baidu's ad-tracking SDK (not rebuilt): logs each call it receives.
 */
public class BaiduAction {

    private static final String TAG = "BaiduAction";

    public static void init(Application application, int gameId, String appDownLoadName) {
        Log.i(TAG, "init " + gameId + " " + appDownLoadName);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions)
                + " " + Arrays.toString(grantResults));
    }

    public static void setPrivacyStatus(int status) {
        Log.i(TAG, "setPrivacyStatus " + status);
    }

    public static void logAction(String action) {
        Log.i(TAG, "logAction " + action);
    }

    public static void logAction(String action, JSONObject params) {
        Log.i(TAG, "logAction " + action + " " + params);
    }
}
