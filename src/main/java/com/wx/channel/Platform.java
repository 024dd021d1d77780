/*
 * Bridges the platform control center and WXSDK. Login and pay each register a WXSDK listener and
 * then start the SDK call, and every SDK callback is translated into the matching WXControlCenter
 * or WXCallCenter notification. The listeners live in WXSDK's slots, so a later login or pay call
 * replaces the listener of an earlier one. init only checks the supplied settings and installs the
 * exit listener, while logout and switchAccount report to the control center without calling
 * WXSDK.
 */
package com.wx.channel;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.wx.platform.callback.WXActivityListener;
import com.wx.platform.control.WXCallCenter;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.sdk.WXSDK;
import com.wx.sdk.callback.PExitListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.callback.PPayListener;
import com.wx.sdk.model.PayInfo;
import com.wx.sdk.model.UserEntity;

import java.util.HashMap;
import java.util.Map;

public class Platform {

    private static Platform instance = null;

    private Platform() {
    }

    /**
     * Lazily creates the single instance; the repeated null check inside the lock keeps two racing
     * threads from each building one.
     */
    public static Platform getInstance() {
        if (instance == null) {
            synchronized (Platform.class) {
                if (instance == null) {
                    instance = new Platform();
                }
            }
        }
        return instance;
    }

    public void setActivityListener() {
        // Every lifecycle callback has an empty body, so registering this only gives the control
        // center a listener to call; channel behaviour for an event goes inside the matching
        // method.
        WXControlCenter.getInstance().setActivityListener(new WXActivityListener() {

            @Override
            public void onCreate(Activity activity) {
            }

            @Override
            public void onStart(Activity activity) {
            }

            @Override
            public void onRestart(Activity activity) {
            }

            @Override
            public void onResume(Activity activity) {
            }

            @Override
            public void onPause(Activity activity) {
            }

            @Override
            public void onStop(Activity activity) {
            }

            @Override
            public void onDestroy(Activity activity) {
            }

            @Override
            public void onSaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onNewIntent(Activity activity, Intent intent) {
            }

            @Override
            public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            }

            @Override
            public void onRequestPermissionsResult(Activity activity, int requestCode,
                                                   String[] permissions, int[] grantResults) {
            }

            @Override
            public void onConfigurationChanged(Activity activity, Configuration newConfig) {
            }
        });
    }

    /**
     * Success or failure is reported before the exit listener is installed, and the listener is
     * installed even after a failure. A successful exit maps to onTimeOver, and a failed exit is
     * ignored.
     */
    public void init(Activity activity, WXSetting setting) {
        if (setting.isSuccessful()) {
            WXControlCenter.getInstance().onInitSuccess();
        } else {
            WXControlCenter.getInstance().onInitFailure("参数配置失败");
        }
        WXSDK.getInstance().setExitListener(new PExitListener() {

            @Override
            public void onExitSuccess(String msg) {
                WXCallCenter.getInstance().onTimeOver();
            }

            @Override
            public void onExitFailure(String msg) {

            }
        });
    }

    public void login(Activity activity) {
        WXSDK.getInstance().setLoginListener(new PLoginListener() {
            @Override
            public void onLoginSuccess(UserEntity userEntity) {
                // A success callback without a user is treated as a login failure. Otherwise the
                // uid, account and session id are passed both as arguments and in a map under the
                // keys uid, userName and sessionid.
                if (userEntity != null) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("uid", userEntity.getUid());
                    params.put("userName", userEntity.getAccount());
                    params.put("sessionid", userEntity.getSessionid());
                    WXControlCenter.getInstance()
                            .onWxLogin(userEntity.getUid(), userEntity.getAccount(), userEntity.getSessionid(), params);
                } else {
                    WXControlCenter.getInstance().onLoginFailure("登录失败");
                }
            }

            @Override
            public void onLoginFailure(String msg) {
                WXControlCenter.getInstance().onLoginFailure(msg);
            }

            @Override
            public void onChannelLogin() {

            }
        });
        // The listener is set before this call so that the result of autoLogin reaches it.
        WXSDK.getInstance().autoLogin();
    }

    public void switchAccount(Activity activity) {
        // Delegates to the control center with fixed arguments, without involving WXSDK.
        WXControlCenter.getInstance().getInfant("10", "");
    }

    public void logout(Activity activity) {
        // Reports logout success immediately, without any WXSDK call.
        WXControlCenter.getInstance().onLogoutSuccess();
    }

    public void pay(Activity activity, WXPayInfo wxPayInfo) {
        PayInfo info = new PayInfo();
        info.setOrder(wxPayInfo.getOrderId());
        // The price is divided by 100 and turned into a String by concatenation with an empty
        // string.
        info.setMoney(wxPayInfo.getPrice() / 100 + "");
        info.setProductName(wxPayInfo.getProductName());
        info.setRoleid(wxPayInfo.getRoleId());
        info.setRolename(wxPayInfo.getRoleName());
        info.setServerid(wxPayInfo.getServerId());
        info.setWaresid(wxPayInfo.getProductId());
        WXSDK.getInstance().setPayListener(new PPayListener() {
            @Override
            public void onPaySuccess(String order, String productId) {
                // Success forwards only the product id, while failure forwards both the order and
                // the product id.
                WXControlCenter.getInstance().onPaySuccess(productId);
            }

            @Override
            public void onPayFailure(String order, String productId) {
                WXControlCenter.getInstance().onPayFailure(order, productId);
            }
        });
        WXSDK.getInstance().pay(info);
    }

}
