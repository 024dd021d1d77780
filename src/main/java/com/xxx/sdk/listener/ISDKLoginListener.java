package com.xxx.sdk.listener;

public interface ISDKLoginListener {

    void onSuccess(String uid, String token, String username);

    void onFailed(int reason, String message);
}
