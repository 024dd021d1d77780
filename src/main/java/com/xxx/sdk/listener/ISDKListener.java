/*
 * Result callback: success carries nothing, and failure carries an int code.
 */
package com.xxx.sdk.listener;

public interface ISDKListener {

    void onSuccess();

    void onFailed(int code);
}
