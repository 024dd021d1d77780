/*
 * Payment callback: a message on success, an integer reason on failure.
 */
package com.xxx.sdk.listener;

public interface ISDKPayListener {

    void onSuccess(String msg);

    void onFailed(int reason);

}
