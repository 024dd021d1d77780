/*
 * Wraps the quick-login manager singleton for one-tap phone-number login. init registers the app
 * and, when the init listener reports code 1022, immediately starts a phone-info pre-fetch.
 * showOnekeyLoginUi applies a theme config picked by the binding flag, opens the authorization
 * page, and forwards page-open and login results to the given WXOnekeyCallback. The class holds no
 * state of its own; everything lives in the manager singleton.
 */
package com.wx.onekey;

import android.content.Context;
import android.util.Log;

import cn.tongdun.quicklogin.OneKeyLoginManager;
import cn.tongdun.quicklogin.listener.GetPhoneInfoListener;
import cn.tongdun.quicklogin.listener.InitListener;
import cn.tongdun.quicklogin.listener.OneKeyLoginListener;
import cn.tongdun.quicklogin.listener.OpenLoginAuthListener;

import com.wx.platform.callback.WXOnekeyCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WXOnekey : 同盾科技 一键登录对接
 *
 */
public class WXOnekey {
    private static final String TAG = "wx_onekey";

    /**
     * The result arrives asynchronously through the listener, so this returns before
     * initialization finishes.
     */
    public void init(Context context, String appId, String appKey) {
        OneKeyLoginManager.getInstance().init(context, appId, appKey, new InitListener() {
            @Override
            public void getInitStatus(int code, String result) {
                Log.e(TAG, "初始化： code==" + code + "   result==" + result);
                // Only code 1022 triggers the pre-fetch; any other init code is just logged.
                if (1022 == code) {
                    getPhoneInfo();
                }
            }
        });
    }


    /**
     * 预取号。
     */
    public void getPhoneInfo() {
        // The pre-fetch status is only logged; nothing is stored or reported to callers.
        OneKeyLoginManager.getInstance().getPhoneInfo(new GetPhoneInfoListener() {
            @Override
            public void getPhoneInfoStatus(int code, String result) {
                Log.e(TAG, "getPhoneInfoStatus： code==" + code + "   result==" + result);
            }
        });
    }

    public void showOnekeyLoginUi(Context activity, final WXOnekeyCallback callback, boolean binding, String privacyOneName, String privacyOneUrl,
                                  String privacyTwoName, String privacyTwoUrl, String privacyThreeName, String privacyThreeUrl, boolean showKefu, boolean checkBoxShow, boolean hideVisitor,
                                  String slogan, boolean showAccount) {
        // 授权页显示loading
        OneKeyLoginManager.getInstance().setLoadingVisibility(true);
        // binding picks the binding-style configs, which take slogan but ignore showKefu,
        // hideVisitor and showAccount; the other path is the reverse.
        if (!binding) {
            // The dialog and landscape configs are built from the same arguments, so both
            // orientations show the same privacy links and options.
            OneKeyLoginManager.getInstance().setAuthThemeConfig(WXConfigUtils.getDialogUiConfig(activity, callback, privacyOneName, privacyOneUrl, privacyTwoName, privacyTwoUrl, privacyThreeName, privacyThreeUrl, showKefu, checkBoxShow, hideVisitor, showAccount), WXConfigUtils.getLandscapeUiConfig(activity, callback, privacyOneName, privacyOneUrl, privacyTwoName, privacyTwoUrl, privacyThreeName, privacyThreeUrl, showKefu, checkBoxShow, hideVisitor, showAccount));
        } else {
            OneKeyLoginManager.getInstance().setAuthThemeConfig(WXConfigUtils.getBindingDialogUiConfig(activity, callback, privacyOneName, privacyOneUrl, privacyTwoName, privacyTwoUrl, privacyThreeName, privacyThreeUrl, checkBoxShow, slogan), WXConfigUtils.getBindingLandscapeUiConfig(activity, callback, privacyOneName, privacyOneUrl, privacyTwoName, privacyTwoUrl, privacyThreeName, privacyThreeUrl, checkBoxShow, slogan));
        }
        // The first listener reports whether the page opened; the second reports the login
        // outcome.
        OneKeyLoginManager.getInstance().openLoginAuth(false, new OpenLoginAuthListener() {
            @Override
            public void getOpenLoginAuthStatus(int code, String result) {
                // Both branches make the same call, so callers receive every open status, failures
                // included, and must check the code themselves.
                if (1000 == code) {
                    callback.onAuthViewShow(code, result);
                } else {
                    callback.onAuthViewShow(code, result);
                }
            }
        }, new OneKeyLoginListener() {
            @Override
            public void getOneKeyLoginStatus(int code, String result) {
                // Only code 1011 hides the loading indicator before reporting failure and closing
                // the page.
                if (1011 == code) {
                    OneKeyLoginManager.getInstance().setLoadingVisibility(false);
                    callback.onFail(code, result);
                    finishAuthUI();
                } else if (1000 == code) {
                    // For example, a result of {"token":"abc"} gives onSuccess("abc"); the page
                    // stays open, so the caller closes it with finishAuthUI.
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        final String token = jsonObject.getString("token");
                        callback.onSuccess(token);
                    } catch (JSONException e) {
                        // The failure carries code 1000, so only the message tells a parse error
                        // apart.
                        callback.onFail(code, "token json解析异常");
                        finishAuthUI();
                    }
                } else {
                    callback.onFail(code, result);
                    finishAuthUI();
                }
            }
        });
    }

    /**
     * 关闭授权页面
     */
    public void finishAuthUI() {
        // Each failure path in showOnekeyLoginUi calls this to close the page.
        OneKeyLoginManager.getInstance().finishAuthActivity();
    }


}
