package com.gism.sdk;

import android.app.Application;

/**
 * Stand-in for UC's Gism ad-tracking SDK (not rebuilt): the app's identity.
 */
public class GismConfig {

    private final String description;

    private GismConfig(String description) {
        this.description = description;
    }

    public static Builder newBuilder(Application application) {
        return new Builder();
    }

    @Override
    public String toString() {
        return description;
    }

    public static class Builder {

        private String appID;
        private String appName;
        private String appChannel;

        public Builder appID(String appID) {
            this.appID = appID;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder appChannel(String appChannel) {
            this.appChannel = appChannel;
            return this;
        }

        public GismConfig build() {
            return new GismConfig("appID=" + appID + " appName=" + appName + " appChannel=" + appChannel);
        }
    }
}
