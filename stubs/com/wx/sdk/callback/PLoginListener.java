package com.wx.sdk.callback;

import com.wx.sdk.model.UserEntity;

/**
 * Stand-in for the channel's account and pay SDK: the login result.
 */
public interface PLoginListener {

    void onLoginSuccess(UserEntity userEntity);

    void onLoginFailure(String msg);

    void onChannelLogin();
}
