package com.xxx.sdk.data;

import com.xxx.sdk.XConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Properties;

/**
 * The game's config, the SDK's settings (raw/x_params.properties) and the config that the
 * server's /user/init answers.
 */
public class SdkConfig {

    private final XConfig gameCfg;
    private final Properties props;
    /**
     * This becomes true on the first fromServerJson call, even when the config is null.
     */
    private boolean serverInited = false;
    private String findpwdCfg = "";

    public SdkConfig(XConfig gameCfg, Properties props) {
        this.gameCfg = gameCfg;
        this.props = props;
    }

    public XConfig getGameCfg() {
        return gameCfg;
    }

    /**
     * True while x_params is unreadable or the server's init has not succeeded.
     */
    public boolean initFail() {
        return props == null || !serverInited;
    }

    public void fromServerJson(JSONObject config) {
        if (config != null) {
            // Without a findpwd key, the earlier value stays; it starts as empty.
            findpwdCfg = config.optString("findpwd", findpwdCfg);
        }
        serverInited = true;
    }

    /**
     * Find-password help: "website;phone;qq".
     */
    public String getFindpwdCfg() {
        return findpwdCfg;
    }

    public String getBaseUrl() {
        return props == null ? null : props.getProperty("baseUrl");
    }

    public boolean isSandbox() {
        // True only for the text "true" in any case; a missing key means false.
        return props != null && Boolean.parseBoolean(props.getProperty("sandbox"));
    }

    public int getPayPluginVersion() {
        // A missing key gives 0; non-numeric text throws NumberFormatException.
        return props == null ? 0 : Integer.parseInt(props.getProperty("payPluginVersion", "0").trim());
    }

    /**
     * The config handed to the pay plug-in.
     */
    public JSONObject toPayJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appId", gameCfg.getAppId());
        json.put("appKey", gameCfg.getAppKey());
        json.put("landscape", gameCfg.isLandscape());
        json.put("sandbox", isSandbox());
        return json;
    }
}
