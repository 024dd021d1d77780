package com.wx.platform.control;

import android.util.Log;

import com.wx.platform.callback.WXActivityListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the WX platform host's control center: it logs and keeps, in order, each call
 * the channel plug-in makes to it.
 */
public class WXControlCenter {

    private static final String TAG = "WXControlCenter";

    private static final WXControlCenter instance = new WXControlCenter();

    public final List<String> received = new ArrayList<String>();

    public static WXControlCenter getInstance() {
        return instance;
    }

    private void receive(String call) {
        Log.i(TAG, call);
        received.add(call);
    }

    public void setActivityListener(WXActivityListener listener) {
        receive("setActivityListener");
    }

    public void onInitSuccess() {
        receive("onInitSuccess");
    }

    public void onInitFailure(String msg) {
        receive("onInitFailure " + msg);
    }

    public void onWxLogin(String uid, String account, String sessionid, Map<String, String> params) {
        receive("onWxLogin " + uid + " " + account + " " + sessionid + " " + params);
    }

    public void onLoginFailure(String msg) {
        receive("onLoginFailure " + msg);
    }

    public void getInfant(String type, String msg) {
        receive("getInfant " + type + " " + msg);
    }

    public void onLogoutSuccess() {
        receive("onLogoutSuccess");
    }

    public void onPaySuccess(String productId) {
        receive("onPaySuccess " + productId);
    }

    public void onPayFailure(String order, String productId) {
        receive("onPayFailure " + order + " " + productId);
    }
}
