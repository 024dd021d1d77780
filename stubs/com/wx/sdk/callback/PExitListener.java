package com.wx.sdk.callback;

/**
 * Stand-in for the channel's account and pay SDK: the exit result.
 */
public interface PExitListener {

    void onExitSuccess(String msg);

    void onExitFailure(String msg);
}
