package com.wx.platform.model;

/**
 * Stand-in for the WX platform host: whether the channel's parameters were read.
 */
public class WXSetting {

    private final boolean successful;

    public WXSetting(boolean successful) {
        this.successful = successful;
    }

    public boolean isSuccessful() {
        return successful;
    }
}
