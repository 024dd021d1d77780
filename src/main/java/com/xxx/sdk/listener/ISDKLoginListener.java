/*
 * Login callback: user id, name and token, or failure reason.
 */
package com.xxx.sdk.listener;

public interface ISDKLoginListener {

    void onSuccess(String uid, String username, String token);

    void onFailed(int reason, String message);
}
