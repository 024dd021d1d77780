/*
 * Fulfils the IApplication lifecycle hooks by writing only an error-level log line under the tag
 * Test for each one; it sets up no application state.
 */
package com.wx.channel;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.wx.platform.abs.IApplication;

public class ChannelApplication implements IApplication {

    @Override
    public void onCreate(Application application) {
        Log.e("Test","Application onCreate");
    }

    @Override
    public void attachBaseContext(Context base) {
        Log.e("Test","Application attachBaseContext");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.e("Test","Application onConfigurationChanged");
    }


}
