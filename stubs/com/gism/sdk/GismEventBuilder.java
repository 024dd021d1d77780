package com.gism.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for UC's Gism ad-tracking SDK (not rebuilt): builds an event as its name and fields.
 */
public class GismEventBuilder {

    private final String name;
    private final Map<String, Object> fields = new LinkedHashMap<String, Object>();

    private GismEventBuilder(String name) {
        this.name = name;
    }

    public static GismEventBuilder onRegisterEvent() {
        return new GismEventBuilder("register");
    }

    public static GismEventBuilder onRoleEVent() {
        return new GismEventBuilder("role");
    }

    public static GismEventBuilder onUpgradeEvent() {
        return new GismEventBuilder("upgrade");
    }

    public static GismEventBuilder onPayEvent() {
        return new GismEventBuilder("pay");
    }

    public GismEventBuilder isRegisterSuccess(boolean success) {
        fields.put("isRegisterSuccess", success);
        return this;
    }

    public GismEventBuilder registerType(String type) {
        fields.put("registerType", type);
        return this;
    }

    public GismEventBuilder level(int level) {
        fields.put("level", level);
        return this;
    }

    public GismEventBuilder isPaySuccess(boolean success) {
        fields.put("isPaySuccess", success);
        return this;
    }

    public GismEventBuilder payAmount(float amount) {
        fields.put("payAmount", amount);
        return this;
    }

    public String build() {
        return name + " " + fields;
    }
}
