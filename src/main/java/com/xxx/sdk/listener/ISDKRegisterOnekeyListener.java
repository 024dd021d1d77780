package com.xxx.sdk.listener;

public interface ISDKRegisterOnekeyListener {

    void onSuccess(String account, String password, String uid, String token, String msg);

    void onFailed(int reason);
}
