package com.wx.platform.callback;

/**
 * Stand-in for the WX platform host: what the one-key login page reports to the platform.
 */
public interface WXOnekeyCallback {

    void onAuthViewShow(int code, String result);

    void onFail(int code, String result);

    void onSuccess(String token);

    void onClickHelp();

    void onClickOtherPhone();

    void onClickVisitor();

    void onClickAccount();

    void onClickKefu();
}
