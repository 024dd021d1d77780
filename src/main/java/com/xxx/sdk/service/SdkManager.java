/*
 * Central singleton that runs the game SDK's lifecycle, from application setup and initialisation
 * through login, payment, SMS codes, the floating window and progress dialogs. onApplicationCreate
 * prepares logging and the HTTP client, and init stores the config, listeners and Activity that
 * later calls rely on. Login and pay share one operating flag and timestamp as a re-entry guard,
 * and the login and pay callback methods clear that flag. Callbacks are sent to the host's
 * listeners on the Activity's UI thread.
 */
package com.xxx.sdk.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.xxx.sdk.XConfig;
import com.xxx.sdk.activities.LoginActivity;
import com.xxx.sdk.constants.Constants;
import com.xxx.sdk.constants.PayPlatformType;
import com.xxx.sdk.core.http.HttpClient;
import com.xxx.sdk.core.http.IHttpClientListener;
import com.xxx.sdk.core.http.entity.ByteArrayEntity;
import com.xxx.sdk.core.log.Log;
import com.xxx.sdk.core.utils.EncryptUtils;
import com.xxx.sdk.core.utils.GUtils;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.data.GameUserData;
import com.xxx.sdk.data.PayOrder;
import com.xxx.sdk.data.SdkConfig;
import com.xxx.sdk.data.SimpleUser;
import com.xxx.sdk.listener.ILogoutListener;
import com.xxx.sdk.listener.ISDKExitListener;
import com.xxx.sdk.listener.ISDKListener;
import com.xxx.sdk.listener.ISDKLoginListener;
import com.xxx.sdk.listener.ISDKPayListener;
import com.xxx.sdk.pay.PayPlugin;
import com.xxx.sdk.utils.GlobalRequestFactory;
import com.xxx.sdk.utils.GlobalTimer;
import com.xxx.sdk.widgets.AutoLoginDialog;
import com.xxx.sdk.widgets.ExitDialog;
import com.xxx.sdk.widgets.SimpleProgressDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkManager {

    /**
     * Lazily created on first getInstance call with no locking, so every caller shares this one
     * object and its state.
     */
    private static SdkManager instance;
    private Application application;
    /**
     * Activity given to init; later calls use it for UI work, intents and runOnUiThread, so init
     * must run before them.
     */
    private Activity context;
    private SdkConfig sdkConfig;
    private ISDKListener initListener;
    private ISDKLoginListener loginListener;
    private ISDKPayListener payListener;
    private SimpleProgressDialog progressDialog;
    private ILogoutListener logoutListener;
    private boolean realnameAuth;
    private boolean can_touch = true;
    /**
     * When true, login offers the last saved account in a dialog. A login failure, logout or
     * account switch clears it, and a successful login sets it again.
     */
    private boolean autoLogin = true;
    private int subChannelID = 0;
    /**
     * Set when a login or pay starts and cleared by the callback methods or setOperating. Volatile
     * because the callbacks may run on other threads.
     */
    private volatile boolean operating = false;
    /**
     * Start time of the last login or pay. A busy operation blocks a new one for only 1000 ms.
     */
    private long lastOperatingTime = 0; // last invoke operating time

    public static SdkManager getInstance() {
        if (instance == null) {
            instance = new SdkManager();
        }
        return instance;
    }

    /**
     * Exceptions from hiding the floating window are swallowed, so teardown always returns
     * normally.
     */
    public void destroy() {
        try {
            hideFloatView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void exit(Activity context, final ISDKExitListener listener) {
        // The exit dialog gets a style looked up by resource name and passes the host's listener
        // through unchanged.
        ExitDialog dialog = new ExitDialog(context, ResourceUtils.getResourceID(context, "R.style.X_AlertDialog_Exit"));
        dialog.setExitListener(listener);
        dialog.show();
    }

    public Application getApplication() {
        return application;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return context;
    }

    public void setSubChannelID(int subChannelID) {
        this.subChannelID = subChannelID;
    }

    /**
     * A positive value set through setSubChannelID wins. Otherwise the manifest meta-data is
     * parsed, and a missing or unparsable value gives 0. With nothing set and meta-data "12" the
     * result is 12, and with "abc" it is 0.
     */
    public int getSubChannelID(Context ctx) {
        int subChannelID = 0;
        if (this.subChannelID > 0) {
            subChannelID = this.subChannelID;
        } else {
            String sub = GUtils.getMetaData(ctx, "XSDK_CHANNEL_ID");
            if (!TextUtils.isEmpty(sub)) {
                try {
                    return Integer.valueOf(sub);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return subChannelID;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * If the parameter resource can't be read, the listener gets code 2, yet setup continues and
     * builds SdkConfig with null properties. Any exception while starting the permission request
     * reports code 3.
     */
    public void init(final Activity context, XConfig cfg, ISDKListener listener, ILogoutListener logoutListener) {
        Properties props = null;
        try {
            props = ResourceUtils.getProperties(context, "R.raw.x_params");
        } catch (Exception e) {
            Log.e("XSDK", "init:", e);
            listener.onFailed(2);
        }
        // Config, listeners and context are stored before the network check, so later calls find
        // them even when init stops at the no-network toast.
        this.sdkConfig = new SdkConfig(cfg, props);
        this.initListener = listener;
        this.logoutListener = logoutListener;
        this.context = context;

        try {
            if (!GUtils.isNetworkAvailable(context)) {
                // With no network the listener is never called, and doInit doesn't run.
                Toast.makeText(context, ResourceUtils.getString(context, "R.string.x_no_network"), Toast.LENGTH_SHORT).show();
            } else {
                // 先申请读取手机状态的权限
                GlobalRequestFactory.getInstance().requestPermission(context, 100002, new GlobalRequestFactory.IRequestResultListener() {
                    @Override
                    public void onSuccess(int requestCode) {
                        Log.d("XSDK", "read phone permission request success");
                        // Permission success and denial both go on to doInit. A denial only adds a
                        // toast.
                        doInit();
                    }

                    @Override
                    public void onFailed() {
                        Log.d("XSDK", "read phone request failed");
                        Toast.makeText(context, ResourceUtils.getString(context, "R.string.x_pm_store_tip"), Toast.LENGTH_SHORT).show();
                        doInit();
                    }
                }, Manifest.permission.READ_PHONE_STATE);
            }
        } catch (Exception e) {
            Log.e("XSDK", "init", e);
            listener.onFailed(3);
        }
    }

    /**
     * Hands the init work to LoginManager and sends its outcome to the stored init listener on the
     * UI thread, since LoginManager may call back from another thread.
     */
    private void doInit() {
        LoginManager.getInstance().init(context, new ISDKListener() {
            @Override
            public void onSuccess() {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Log.d("XSDK", "init sms suc");
                            if (initListener != null) {
                                initListener.onSuccess();
                            }
                        } catch (Exception e) {
                            if (initListener != null) {
                                // Code 4 means the host's own onSuccess threw. The failure path
                                // instead passes LoginManager's code through unchanged.
                                initListener.onFailed(4);
                            }
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailed(final int code) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (initListener != null) {
                            initListener.onFailed(code);
                        }
                    }
                });
            }
        });
    }

    public void setOperating(boolean operating) {
        this.operating = operating;
    }

    public boolean isCan_touch() {
        // Touch is refused while the shared HTTP client reports a request in flight, even if
        // can_touch is true.
        return can_touch && !HttpClient.getInstance().isWaiting();
    }

    public boolean isLandscape() {
        // Falls back to landscape when init hasn't built a config or the config has no game
        // section.
        return sdkConfig != null && sdkConfig.getGameCfg() != null ? sdkConfig.getGameCfg().isLandscape() : true;
    }

    public boolean isRealnameAuth() {
        return realnameAuth;
    }

    public boolean isUserLogined() {
        // A user is logged in exactly while DataManager holds a current user. Logout and
        // switchAccount clear it, and loginSucCallBack sets it.
        return DataManager.getInstance().getCurrLoginedUser() != null;
    }

    /**
     * 提交用户扩展数据
     *
     * @param data
     * @param listener
     */
    public void submitGameData(Activity context, GameUserData data, ISDKListener listener) {
        LoginManager.getInstance().submitGameData(context, data, listener);
    }

    /**
     * if success, user can get the accesstoken
     *
     * @param listener
     * @see {@link ISDKLoginListener}
     */
    public void login(final ISDKLoginListener listener) {
        // Needs init to have run, since it reads context and sdkConfig. The no-network check
        // returns before the new listener is stored.
        if (!GUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, ResourceUtils.getString(context, "R.string.x_no_network"), Toast.LENGTH_SHORT).show();
            return;
        }
        this.loginListener = listener;
        if (sdkConfig.initFail()) {
            Log.e("XSDK", "sdk init fail");
            Toast.makeText(context, ResourceUtils.getString(context, "R.string.x_no_init"), Toast.LENGTH_SHORT).show();
            if (listener != null)
                listener.onFailed(1, "初始化失败");
            return;
        }
        // Re-entry guard: a call while an operation is busy is dropped unless the last one began
        // more than 1000 ms ago. A login started 400 ms after another is ignored, while one
        // started 1500 ms after goes ahead.
        if (operating) {
            if (System.currentTimeMillis() - lastOperatingTime > 1000) {
            } else {
                Log.w("XSDK", "login is operating. please don't do it again.");
                return;
            }
        }
        operating = true;
        lastOperatingTime = System.currentTimeMillis();
        final SimpleUser lastUser = DataManager.getInstance().getLastLoginedUser(context);
        // The saved-account dialog appears only when auto-login is enabled, a previous user is
        // stored, and nobody is logged in now. Otherwise the full login screen opens.
        if (autoLogin && lastUser != null && !isUserLogined()) {
            AutoLoginDialog dialog = new AutoLoginDialog();
            dialog.setUser(lastUser);
            dialog.setChangeAccountListener(new AutoLoginDialog.ChangeAccountListener() {
                @Override
                public void onChangeAccount() {
                    context.startActivity(new Intent(context, LoginActivity.class));
                }
            });
            FragmentManager fm = context.getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(dialog, "AutoLoginDialog");
            // Allowing state loss lets the dialog be added even after the Activity has saved its
            // instance state.
            ft.commitAllowingStateLoss();
        } else {
            context.startActivity(new Intent(context, LoginActivity.class));
        }
    }

    public void loginFailCallBack(final int code, final String msg) {
        operating = false;
        // After a failure the next login opens the full login screen instead of the saved-account
        // dialog.
        autoLogin = false;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null) {
                    loginListener.onFailed(code, msg);
                }
            }
        });
    }

    public void loginSucCallBack(final String id, final String typeName, final String name, final String password, final String accessToken) {
        operating = false;
        autoLogin = true;
        // The current user is stored before showFloatView runs on the UI thread, because
        // showFloatView does nothing without a current user.
        DataManager.getInstance().setCurrLoginedUser(id, typeName, name, password, accessToken);
        // The account is also added to the saved list that getLastLoginedUser reads for later
        // auto-login.
        DataManager.getInstance().addLoginedUser(context, id, typeName, name, password, accessToken, true);
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (loginListener != null) {
                    loginListener.onSuccess(id, name, accessToken);
                }
                showFloatView();
            }
        });
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Disables auto-login so the next login shows the login screen, clears the current user, hides
     * the floating window, then notifies the host.
     */
    public void logout() {
        autoLogin = false;
        DataManager.getInstance().setCurrLoginedUser(null);
        hideFloatView();
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }

    /**
     * Must run before any request or log call, since it sets up Log and the shared HttpClient.
     */
    public void onApplicationCreate(Application application) {
        this.application = application;
        Log.init(application);
        HttpClient.getInstance().init();
    }

    public void onApplicationTerminate() {
        Log.destory();
        HttpClient.getInstance().destroy();
        GlobalTimer.getInstance().destroy();
    }

    /**
     * Checks run in order: listener, network, login, then each product field, and only then the
     * re-entry guard. Validation failures report code 1.
     */
    public void pay(Activity context, PayOrder data, final ISDKPayListener listener) {
        if (listener == null) {
            Log.e("XSDK", "ISDKPayListener can not be null");
            return;
        }
        if (!GUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, ResourceUtils.getString(context, "R.string.x_no_network"), Toast.LENGTH_SHORT).show();
            return;
        }
        if (DataManager.getInstance().getCurrLoginedUser() == null) {
            ResourceUtils.showTip(context, "R.string.x_pay_login_tip");
            // Without a user the payment is dropped and login starts with the stored login
            // listener. The host must call pay again after logging in.
            login(loginListener);
            return;
        }
        if (TextUtils.isEmpty(data.getProductID())) {
            Log.e("XSDK", "productID can not be empty. please fix it");
            if (listener != null)
                listener.onFailed(1);
            return;
        }
        if (TextUtils.isEmpty(data.getProductName())) {
            Log.e("XSDK", "productName can not be empty. please fix it");
            if (listener != null)
                listener.onFailed(1);
            return;
        }
        if (TextUtils.isEmpty(data.getProductDesc())) {
            Log.e("XSDK", "productDesc can not be empty. please fix it");
            if (listener != null)
                listener.onFailed(1);
            return;
        }

        // Uses the same flag and timestamp as login, so a login begun less than 1000 ms earlier
        // also blocks a payment.
        if (operating) {
            if (System.currentTimeMillis() - lastOperatingTime > 1000) {
            } else {
                Log.w("XSDK", "login is operating. please don't do it again.");
                return;
            }
        }
        lastOperatingTime = System.currentTimeMillis();
        operating = true;
        // Kept until a pay callback method delivers the result.
        payListener = listener;
        // Every payment goes through PayPlugin with the app source and the Alipay platform type.
        PayPlugin.getInstance().pay(context, data, Constants.PAY_SOURCE_APP, PayPlatformType.ALIPAY);
    }

    /**
     * Clears the busy flag and progress dialog and reports the code to the host. The listener is
     * then dropped, so only the first result of an order is delivered.
     */
    public void payFailCallback(int code) {
        operating = false;
        SdkManager.getInstance().hideProgress();
        if (payListener != null) {
            payListener.onFailed(code);
        }
        payListener = null;
    }

    public void paySucCallback(String orderID) {
        operating = false;
        SdkManager.getInstance().hideProgress();
        if (payListener != null) {
            payListener.onSuccess(orderID);
        }
        payListener = null;
    }

    /**
     * Short form with type "unknow" and no listener, so failures show only a tip.
     */
    public void reqSmsCode(String phoneNum) {
        reqSmsCode(phoneNum, "unknow", null);
    }

    /**
     * @param phoneNum
     * @param type     不传值默认带上unknow
     */
    public void reqSmsCode(String phoneNum, final String type, final SmsListener listener) {
        // Needs the game config from init for the app ID and the signing key.
        String appID = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppId();
        String appKey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();

        final Map<String, String> params = new HashMap<>();
        params.put("phone", phoneNum);
        params.put("gameAppId", appID);
        params.put("type", type);
        params.put("time", String.valueOf(System.currentTimeMillis()));
        // The sign is computed after the other four entries, so it covers phone, gameAppId, type
        // and time but not itself.
        params.put("sign", GUtils.md5Sign(params, appKey));

        // The HTTP request runs on a worker thread, and each outcome returns to the UI thread for
        // tips and listener calls.
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post(Constants.getURL(Constants.FUN_SMS), params, new IHttpClientListener() {
                    @Override
                    public void onSuccess(String content) {
                        try {
                            JSONObject json = new JSONObject(content);
                            // Only a response with code 200 counts as success. Any other code
                            // shows the server's msg text and lets the caller reset its send
                            // control.
                            if (json.getInt("code") != 200) {
                                final String msg = json.getString("msg");
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null)
                                            listener.renew();
                                        ResourceUtils.showTip(context, msg);
                                    }
                                });
                            } else {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ResourceUtils.showTip(context, "R.string.x_get_smscode_suc");
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            Log.e(e);
                            // A response that isn't valid JSON takes the same path as a network
                            // failure.
                            onFail();
                        }
                    }

                    @Override
                    public void onFail() {
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null)
                                    listener.renew();
                                ResourceUtils.showTip(context, "R.string.x_send_smscode_fail");
                            }
                        });
                    }
                });
            }
        });
    }

    public void setCan_touch(boolean can_touch) {
        this.can_touch = can_touch;
    }

    public void setPayListener(ISDKPayListener listener) {
        this.payListener = listener;
    }

    /**
     * 显示悬浮窗
     */
    @SuppressLint("NewApi")
    public void showFloatView() {
        // The null check covers calls made before init has stored an Activity.
        if (context == null) {
            Log.e("XSDK", "showFloatView failed. context is null");
            return;
        }
        if (DataManager.getInstance().getCurrLoginedUser() == null) {
            Log.w("XSDK", "floatview will be showed after login");
            return;
        }
        Log.d("XSDK", "now to show float view...");
        startFloatViewService(context);
    }

    /**
     * 启动悬浮窗接口
     */
    private void startFloatViewService(final Activity context) {
        // Exceptions from the floating window service are swallowed, so a failure there never
        // breaks the login callback that calls this.
        try {
            FloatWindowService.getInstance().showFloatView(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 隐藏悬浮窗
     */
    public void hideFloatView() {
        FloatWindowService.getInstance().hideFloatView();
    }

    /**
     * Any earlier dialog is hidden and replaced, so only one progress dialog is tracked at a time.
     * With mask set, a styled dialog is built from a named resource.
     */
    public void showProgress(Context context, boolean mask) {
        if (progressDialog != null) {
            hideProgress();
            progressDialog = null;
        }
        if (mask) {
            progressDialog = new SimpleProgressDialog(context, ResourceUtils.getResourceID(context, "R.style.x_dialog_with_mask"));
        } else {
            progressDialog = new SimpleProgressDialog(context);
        }
        progressDialog.show();
    }

    /**
     * Dismisses only a showing dialog and swallows dismiss errors, such as those from an Activity
     * that is finishing. The reference is kept until showProgress replaces it.
     */
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does the same steps as logout: auto-login is disabled, the user is cleared, the floating
     * window is hidden and the logout listener is told.
     */
    public void switchAccount() {
        autoLogin = false;
        DataManager.getInstance().setCurrLoginedUser(null);
        hideFloatView();
        if (logoutListener != null) {
            logoutListener.onLogout();
        }
    }

    /**
     * 设置是否已实名认证
     *
     * @param realnameAuth
     */
    public void setRealnameAuth(boolean realnameAuth) {
        Log.d("XSDK", "set real name :" + realnameAuth);
        this.realnameAuth = realnameAuth;
    }

    /**
     * Builds a signed JSON report of device details and posts it as a byte entity on a worker
     * thread. The post's result is only logged.
     */
    private void uploadinfo() {
        ByteArrayEntity entity = null;

        try {

            JSONObject data = new JSONObject();
            JSONObject jobi = new JSONObject();
            data.put("deviceId", GUtils.getDeviceID(context));
            data.put("channelId", "xsdk");
            data.put("subChannelId", getInstance().getSubChannelID(context));
            // Each device field falls back to "unknow" when its source gives null, so the report
            // always has every key.
            data.put("deviceType", Build.MODEL == null ? "unknow" : Build.MODEL);
            data.put("deviceOS", "Android");
            data.put("deviceDpi", (GUtils.getScreenDpi(context) == null ? "unknow" : GUtils.getScreenDpi(context)));
            data.put("network", (GUtils.getNetWorkType(context) == null ? "unknow" : GUtils.getNetWorkType(context)));
            data.put("operator", (GUtils.getOperator(context) == null ? "unknow" : GUtils.getOperator(context)));
            data.put("mac", (GUtils.getMacAddress(context) == null ? "unknow" : GUtils.getMacAddress(context)));
            data.put("area", "unknow");
            data.put("ip", (GUtils.getIPAddress(context) == null ? "unknow" : GUtils.getIPAddress(context)));
            data.put("mcc", context.getResources().getConfiguration().locale.getCountry() == null ? "unknow" : context.getResources().getConfiguration().locale.getCountry());

            jobi.put("data", data);
            // The timestamp is read once, so the ts in the body is the same value that goes into
            // the sign.
            long ts = System.currentTimeMillis();
            jobi.put("ts", ts);
            String appkey = SdkManager.getInstance().getSdkConfig().getGameCfg().getAppKey();
            // 签名：md5(ts + "+" + data的json字符串 + "+" + appKey)
            jobi.put("sign", EncryptUtils.md5(ts + "+" + data.toString() + "+" + appkey));
            entity = new ByteArrayEntity(jobi.toString().getBytes(), "text/xml; charset=UTF-8");
        } catch (Exception e1) {
            Log.e("XSDK", "jsonerror");
        }
        // A final copy is needed for the anonymous Runnable. If building the JSON failed it is
        // still null.
        final ByteArrayEntity finalEntity = entity;
        GUtils.runInThread(new Runnable() {
            @Override
            public void run() {
                HttpClient.getInstance().post("http://dc.sdk.example/deivce", finalEntity, new IHttpClientListener() {
                    @Override
                    public void onSuccess(String content) {
                        Log.e("XSDKUpload", "success");
                    }

                    @Override
                    public void onFail() {
                        Log.e("XSDKUpload", "fail");
                    }
                });
            }
        });
    }

    /**
     * Callback used by reqSmsCode. Each failed request calls it on the UI thread.
     */
    public interface SmsListener {
        void renew(); // 重置发送短信的验证码
    }
}
