/*
 * Reports game lifecycle and user events to the Gism SDK through one shared instance.
 * initApplication configures the SDK; each other method logs under the uc_action tag and forwards
 * one event straight to GismSDK. No event method checks whether initialization ran.
 */
package com.wx.uc;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;

public class WXUc {
    private static final String TAG = "uc_action";

    private static WXUc instance;

    /**
     * The second null check inside the lock keeps two racing threads from both constructing an
     * instance.
     */
    public static WXUc getInstance() {
        if(instance == null){
            synchronized (WXUc.class){
                if(instance == null){
                    instance = new WXUc();
                }
            }
        }
        return instance;
    }

    public void initApplication(Application app,String appName,String appKey){
        Log.e(TAG,"执行 UC init");
        // A null app or an empty name or key returns silently and leaves the SDK unconfigured.
        if (app==null||TextUtils.isEmpty(appName)||TextUtils.isEmpty(appKey)){
            return;
        }
        GismSDK.init(GismConfig.newBuilder(app)
                .appID(appKey) //应用的appID
                .appName(appName)//应用名称
                .appChannel("wx")//应用打包渠道
                .build());
    }



    /**
     * 在启动游戏时调用
     */
    public void onLaunchApp(){
        Log.e(TAG,"执行 UC onLaunchApp");
        GismSDK.onLaunchApp();
    }

    /**
     * 注册账户时调用
     */
    public void onRegisterEvent(){
        Log.e(TAG,"执行 UC onRegisterEvent");
        // Always reported as successful, with account type "wx".
        GismSDK.onEvent(GismEventBuilder.onRegisterEvent()
                .isRegisterSuccess(true) //注册是否成功
                .registerType("wx") //用户注册的账号类型
                .build());
    }

    /**
     * 上报角色事件
     */
    public void onRoleEVent(){
        Log.e(TAG,"执行 UC onRoleEVent");
        GismSDK.onEvent(GismEventBuilder.onRoleEVent().build());
    }

    /**
     * 当角色升级时调用
     * @param level 角色的等级
     */
    public void onUpgradeEvent(String level){
        Log.e(TAG,"执行 UC onRoleEVent");
        // "12" becomes 12; "12.5" or null throws NumberFormatException to the caller.
        GismSDK.onEvent(GismEventBuilder.onUpgradeEvent()
                .level(Integer.parseInt(level)) //角色的等级
                .build());
    }

    public void onPayEvent(String payAmount){//支付时调用
        Log.e(TAG,"执行 UC onPayEvent");
        // Always marked successful; "6.00" becomes 6.0f, a non-number throws
        // NumberFormatException, and null throws NullPointerException.
        GismSDK.onEvent(GismEventBuilder.onPayEvent()
                .isPaySuccess(true)
                .payAmount(Float.parseFloat(payAmount)) //支付的金额
                .build());
    }

    public void onExit(){
        Log.e(TAG,"执行 UC onPayEvent");
        GismSDK.onExitApp();
    }
}
