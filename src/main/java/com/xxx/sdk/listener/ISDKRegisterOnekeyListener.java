/*
 * One-key registration callback; also returns the generated login name and password.
 */
package com.xxx.sdk.listener;

public interface ISDKRegisterOnekeyListener {

    void onSuccess(String uid, String username, String token, String loginName, String password);

    void onFailed(int reason);
}
