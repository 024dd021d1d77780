/*
 * Adapts the platform's IChannel contract to this channel by forwarding each call to the Platform
 * singleton. Constructing it registers the activity listener with the control center, so that
 * happens before init can be called on it. submitRoleData is left empty and ignores role data.
 */
package com.wx.channel;

import android.app.Activity;

import com.wx.platform.abs.IChannel;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;

public class Channel extends IChannel {

    public Channel() {
        Platform.getInstance().setActivityListener();
    }

    @Override
    public void init(Activity activity, WXSetting setting) {
        Platform.getInstance().init(activity, setting);
    }

    @Override
    public void login(Activity activity) {
        Platform.getInstance().login(activity);
    }

    @Override
    public void switchAccount(Activity activity) {
        Platform.getInstance().switchAccount(activity);
    }

    @Override
    public void logout(Activity activity) {
        Platform.getInstance().logout(activity);
    }

    @Override
    public void pay(Activity activity, WXPayInfo wxPayInfo) {
        Platform.getInstance().pay(activity, wxPayInfo);
    }

    @Override
    public void submitRoleData(Activity activity, SubmitData submitData) {
    }

}
