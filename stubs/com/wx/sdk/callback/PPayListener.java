package com.wx.sdk.callback;

/**
 * Stand-in for the channel's account and pay SDK: the payment result.
 */
public interface PPayListener {

    void onPaySuccess(String order, String productId);

    void onPayFailure(String order, String productId);
}
