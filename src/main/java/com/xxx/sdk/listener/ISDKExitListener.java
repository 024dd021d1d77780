/*
 * Single callback; ExitDialog calls it only when the player confirms leaving.
 */
package com.xxx.sdk.listener;

public interface ISDKExitListener {

    void onExit();
}
