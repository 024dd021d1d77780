package com.wx.sdk.model;

/**
 * Stand-in for the channel's account and pay SDK: a signed-in user.
 */
public class UserEntity {

    private final String uid;
    private final String account;
    private final String sessionid;

    public UserEntity(String uid, String account, String sessionid) {
        this.uid = uid;
        this.account = account;
        this.sessionid = sessionid;
    }

    public String getUid() {
        return uid;
    }

    public String getAccount() {
        return account;
    }

    public String getSessionid() {
        return sessionid;
    }
}
