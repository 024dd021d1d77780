/*
 * Runs a payment by handing it to a separate plugin app shipped in the SDK's assets. pay stores
 * the request, and when an app payment has no real-name auth it opens LoginActivity first;
 * onRealNameSuccess or onRealNameFailed later replays the request. payInternal copies the APK into
 * private storage when it is missing or when the configured version is newer than the stored one,
 * then either starts the plugin activity directly or asks the user to install the plugin.
 * Installing registers a package-added receiver that calls payPluginInstalledCallback, which runs
 * the pending listener. Errors are reported through SdkManager.payFailCallback(1).
 */
package com.xxx.sdk.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.xxx.sdk.activities.LoginActivity;
import com.xxx.sdk.constants.Constants;
import com.xxx.sdk.constants.PayPlatformType;
import com.xxx.sdk.core.utils.ApkHelper;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.core.utils.StoreUtils;
import com.xxx.sdk.data.PayOrder;
import com.xxx.sdk.data.SimpleUser;
import com.xxx.sdk.listener.IConfirmListener;
import com.xxx.sdk.listener.IPayPluginInstalledListener;
import com.xxx.sdk.service.DataManager;
import com.xxx.sdk.service.SdkManager;
import com.xxx.sdk.widgets.ConfirmDialog;

import java.io.File;

import org.json.JSONObject;

/**
 * 支付插件调用类
 */
public class PayPlugin {

    /**
     * Sent unchanged as the "payType" string extra. This is separate from the enum ordinal that is
     * put inside payData.
     */
    public static String getPayType = "[1,3]";

    private static PayPlugin instance;

    // 支付插件相关SP(storeutil)
    private static final String SKEY_PAY_PLUGIN_CP = "x_pp_copied";
    /**
     * The CP flag records that the APK was copied, and VC holds the version code of the last copy;
     * the VC value is compared with the config's getPayPluginVersion.
     */
    private static final String SKEY_PAY_PLUGIN_VC = "x_pp_version";


    /**
     * Set only when the user confirms the install dialog, and cleared by
     * payPluginInstalledCallback once it has run.
     */
    private IPayPluginInstalledListener payInstallListener;

    /**
     * These four fields hold the pending request so the real-name callbacks can replay it. pay
     * writes them only when real-name auth is missing.
     */
    private Activity context;
    private PayOrder payOrder;
    private int paySource;
    private PayPlatformType payType;

    private PayPlugin() {
    }

    /**
     * Lazily created on the first call; every caller then shares this one instance and its pending
     * state.
     */
    public static PayPlugin getInstance() {
        if (instance == null) {
            instance = new PayPlugin();
        }
        return instance;
    }

    public boolean pay(Activity context, PayOrder data, int paySource,
                       PayPlatformType payType) {
        // With auth, the result of payInternal is returned. Without auth, true is returned
        // whatever happens next.
        if (SdkManager.getInstance().isRealnameAuth()) {
            return payInternal(context, data, paySource, payType);
        } else {
            this.context = context;
            this.payOrder = data;
            this.paySource = paySource;
            this.payType = payType;
            if (paySource == Constants.PAY_SOURCE_APP) {
                Intent it = new Intent(context, LoginActivity.class);
                it.putExtra("fromPay", true);
                context.startActivity(it);
            } else {
                payInternal(context, data, paySource, payType);
            }
        }
        return true;
    }

    /*
     * 开始支付
     */
    public boolean payInternal(final Activity context, final PayOrder data, final int paySource,
                               final PayPlatformType payType) {
        try {
            final String apkFile = getPluginTempApk(context);
            final String apkPath = getPluginTempPath(context);

            int vCode = SdkManager.getInstance().getSdkConfig().getPayPluginVersion();
            // A default of 0 means no copy has been recorded. For example, config version 3
            // against stored 2 forces a recopy and stores 3.
            int lCode = StoreUtils.getInt(context, SKEY_PAY_PLUGIN_VC, 0);

            boolean cped = isPluginAlreadyCopied(context, apkFile);

            if (!cped || vCode > lCode) {
                if (!ApkHelper.copyApkFromAssets(context, Constants.PAY_PLUGIN_APKNAME, apkPath)) {
                    Log.e(Constants.TAG, "copy pay plugin apk failed.");
                    SdkManager.getInstance().payFailCallback(1);
                    return false;
                }
                // 记录copy的apk version code，以备对比查询
                StoreUtils.putBoolean(context, SKEY_PAY_PLUGIN_CP, true);
                StoreUtils.putInt(context, SKEY_PAY_PLUGIN_VC, vCode);
            }

            Log.d(Constants.TAG, "curr pay plugin version code:" + vCode);
            Log.d(Constants.TAG, "last pay plugin version code:" + lCode);

            // 版本一致则直接跳转，不一致则install新版本
            if (vCode <= lCode && ApkHelper.isApkInstalled(context, Constants.PAY_PLUGIN_PNAME)) {
                startPayActivity(context, data, paySource, payType);

            } else {
                ConfirmDialog cf = new ConfirmDialog(context,
                        ResourceUtils.getString(context, "R.string.x_plugin_install"));
                cf.setListener(new IConfirmListener() {

                    @Override
                    public void onConfirm() {
                        // The listener is set before the install starts, so the package-added
                        // broadcast finds it.
                        payInstallListener = new IPayPluginInstalledListener() {

                            @Override
                            public void onInstalled() {
                                startPayActivity(context, data, paySource, payType);
                            }
                        };

                        installPlugin(context, apkFile);
                    }

                    @Override
                    public void onCancel() {
                        Log.d(Constants.TAG, "pay plugin install canceled.");
                        SdkManager.getInstance().payFailCallback(1);
                    }
                });
                cf.show();
            }

            // true means the flow has started, not that the payment succeeded; the outcome arrives
            // later through the pay callbacks.
            return true;

        } catch (Exception e) {
            SdkManager.getInstance().payFailCallback(1);
            e.printStackTrace();
            return false;
        }
    }

    private void startPayActivity(Activity context, PayOrder data, int paySource,
                                  PayPlatformType payType) {
        SimpleUser user = DataManager.getInstance().getCurrLoginedUser();
        try {
            String payActivity = Constants.PAY_PLUGIN_ACTIVITY;
            if (paySource == Constants.PAY_SOURCE_WEB) {
                payActivity = Constants.PAY_PLUGIN_WEBACTIVITY;
            }
            ComponentName cn = new ComponentName(Constants.PAY_PLUGIN_PNAME, payActivity);
            Intent intent = new Intent();
            Bundle b = new Bundle();
            // 支付需要的参数
            JSONObject json = data.toJSON();
            json.put("uid", user.getId());
            json.put("token", user.getToken());
            json.put("leftCoin", DataManager.getInstance().getCoinNum());
            json.put("payType", payType.ordinal());
            json.put("subChannelID", SdkManager.getInstance().getSubChannelID(context));

            b.putString("payData", json.toString());

            // 支付插件配置项
            JSONObject cjson = SdkManager.getInstance().getSdkConfig().toPayJSON();
            // The plugin gets the full order-creation URL, built on the same base URL as the SDK.
            cjson.put("orderUrl", Constants.getURL(Constants.FUC_GET_ORDER));
            b.putString("sdkConfig", cjson.toString());
            b.putString("payType", getPayType);

            intent.putExtras(b);
            intent.setComponent(cn);
            // If the plugin package is missing, startActivity throws; the catch below turns that
            // into payFailCallback(1).
            context.startActivity(intent);
        } catch (Exception e) {
            SdkManager.getInstance().payFailCallback(1);
            e.printStackTrace();
        }
    }

    /**
     * apk文件是否已copy
     */
    private boolean isPluginAlreadyCopied(Context context, String tempApk) {
        // The stored flag alone is not enough: if the file has since been deleted, the flag is
        // reset and the APK is copied again.
        boolean cped = StoreUtils.getBoolean(context, SKEY_PAY_PLUGIN_CP, false);

        if (cped) {
            File f = new File(tempApk);
            if (!f.exists()) {
                StoreUtils.putBoolean(context, SKEY_PAY_PLUGIN_CP, false);
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * 安装支付插件
     */
    private void installPlugin(Context context, String apkFile) {
        // 安装完成后继续支付
        final Context app = context.getApplicationContext();
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // Installs of other packages are ignored. The receiver unregisters itself on the
                // first match, so it fires only once.
                if (Constants.PAY_PLUGIN_PNAME.equals(intent.getData().getSchemeSpecificPart())) {
                    app.unregisterReceiver(this);
                    payPluginInstalledCallback();
                }
            }
        }, filter);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        File apk = new File(apkFile);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 7.0起不能把file uri交给其他应用，经content uri临时授予安装程序读权限
            uri = Uri.parse("content://" + context.getPackageName() + PayPluginProvider.AUTHORITY_SUFFIX + "/" + apk.getName());
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // 6.0的安装程序只收file uri，让它能读到私有目录里的apk
            uri = Uri.fromFile(apk);
            apk.setReadable(true, false);
            // Walks up from the APK's folder and makes each directory traversable by others,
            // stopping before getFilesDir. For example, pay_apk and then paytend_wx get the flag,
            // and files itself does not.
            for (File dir = apk.getParentFile(); !dir.equals(context.getFilesDir()); dir = dir.getParentFile()) {
                dir.setExecutable(true, false);
            }
        }
        intent.setDataAndType(uri, PayPluginProvider.APK_TYPE);
        context.startActivity(intent);
    }

    /**
     * plugin 文件
     */
    String getPluginTempApk(Context context) {
        // Gives <filesDir>/paytend_wx/pay_apk/XSDKPayPlugin.apk, which is the same folder
        // copyApkFromAssets writes to.
        return getPluginTempPath(context) + "/" + Constants.PAY_PLUGIN_APKNAME;
    }

    /**
     * plugin temp path, 在应用私有目录，其他应用不能改写
     */
    private String getPluginTempPath(Context context) {
        return context.getFilesDir().getAbsolutePath() + Constants.PAY_PLUGIN_INSTALL_PATH;
    }

    /**
     * Does nothing if the user never confirmed. The listener is cleared after it runs, so a
     * repeated call does not start the payment twice.
     */
    public void payPluginInstalledCallback() {
        if (payInstallListener != null) {
            payInstallListener.onInstalled();
        }

        payInstallListener = null;
    }

    public void onRealNameSuccess() {
        // Replays the request stored by pay. Both success and failure lead back into payInternal,
        // so the payment goes on either way.
        payInternal(this.context, this.payOrder, this.paySource, this.payType);
    }

    public void onRealNameFailed() {
        payInternal(this.context, this.payOrder, this.paySource, this.payType);
    }
}
