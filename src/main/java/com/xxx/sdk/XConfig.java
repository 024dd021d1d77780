/*
 * Holds the app id, app key and landscape flag in final fields set once by the constructor, so a
 * config never changes after it is made.
 */
package com.xxx.sdk;

/**
 * The game's configuration, handed to SdkManager.init.
 */
public class XConfig {

    private final String appId;
    private final String appKey;
    private final boolean landscape;

    public XConfig(String appId, String appKey, boolean landscape) {
        this.appId = appId;
        this.appKey = appKey;
        this.landscape = landscape;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isLandscape() {
        return landscape;
    }
}
