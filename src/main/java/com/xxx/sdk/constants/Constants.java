/*
 * Holds the SDK's constants: relative server paths, the pay plugin's file, package and activity
 * names, and the pay-source flags. getURL builds a full address by putting the base URL from
 * SdkManager's config in front of a relative path, so that config must be loaded before any URL is
 * built; isSandbox reads the same config. UPLOAD_INIT is already a complete address, so it should
 * not be passed through getURL.
 */
package com.xxx.sdk.constants;

import com.xxx.sdk.service.SdkManager;

public class Constants {

    public static final String TAG = "XSDK";

    /**
     * 临时存储
     */
    public static final String SKEY_USER = "plocal_users";                  // 本地账号存储

    /**
     * ======================================>>>URL地址<<<==================================
     */
    public static final String FUC_LOGIN = "/user/login";                  // 登录接口
    public static final String FUC_REGISTER = "/user/register";            // 注册
    public static final String FUC_GET_ORDER = "/order/create";            // 生成订单
    public static final String FUC_INIT = "/user/init";                    // 服务器初始化数据
    public static final String FUN_SMS = "/user/sms/code/send";            // 发送手机验证码
    public static final String FUN_VERIFY = "/user/check";                 // 验证账号性质
    public static final String FUN_FORGET_PWD = "/user/forget";            // 找回密码
    public static final String FUN_BINDPHONE = "/user/bind";               // 绑定手机
    public static final String FUC_REALNAME_AUTH = "/user/real";           // 实名认证
    public static final String FUC_SUBMIT = "/user/submit";                // 角色上报
    public static final String FUC_REGISTERONEKEY = "/user/registeronekey";       // 一键注册，创建账号
    public static final String FUC_LOGIN_TOKEN = "/user/tokenLogin";                // 账号token登录

    public static final String FUC_USER_CENTER = "/m_usercenter.html";        // 个人中心接口
    public static final String FUC_GIFT_CENTER = "/m_gift.html";        // 礼包中心接口

    /**
     * 平台地址
     */
    public static final String UPLOAD_INIT = "http://dc.sdk-data.example/deivce";
    /**
     * 支付相关
     */
    public static final String PAY_TYPE = "/order/payment";


    /**
     * 启动支付插件相关信息
     */
    public static final String PAY_PLUGIN_INSTALL_PATH = "/paytend_wx/pay_apk";                 // 支付插件安装路径
    /**
     * This name is used twice: as the asset that gets copied and as the file name inside
     * PAY_PLUGIN_INSTALL_PATH.
     */
    public static final String PAY_PLUGIN_APKNAME = "XSDKPayPlugin.apk";                    // 支付插件apk

    /**
     * Must match the package declared by the bundled plugin APK, because PayPlugin looks for this
     * name both to check whether the plugin is installed and to pick out its install broadcast.
     */
    public static final String PAY_PLUGIN_PNAME = "com.ultraunited.xialan.xsdk";                // 支付插件应用的包名

    /**
     * Both activity names are combined with PAY_PLUGIN_PNAME into an explicit component; PayPlugin
     * picks the web one only when paySource equals PAY_SOURCE_WEB.
     */
    public static final String PAY_PLUGIN_ACTIVITY = "com.xxx.sdk.plugin.activities.PayActivity";                 // 支付插件应用的Activity
    public static final String PAY_PLUGIN_WEBACTIVITY = "com.xxx.sdk.plugin.activities.PayForWebActivity";                 // 网页支付插件应用的Activity

    /**
     * Passed as paySource: without real-name auth an app payment goes to LoginActivity first,
     * while a web payment goes straight on.
     */
    public static final int PAY_SOURCE_APP = 1;            // app支付标记
    public static final int PAY_SOURCE_WEB = 2;            // web支付标记



    public static boolean isSandbox() {
        // Throws if SdkManager has no config yet, because the config is read on every call and
        // nothing is cached.
        return SdkManager.getInstance().getSdkConfig().isSandbox();
    }

    /**
     * 获取URL
     * */
    public static String getURL(String fuc) {
        StringBuffer sb = new StringBuffer();
        sb.append(SdkManager.getInstance().getSdkConfig().getBaseUrl())
                .append(fuc);
        return sb.toString();
    }

}
