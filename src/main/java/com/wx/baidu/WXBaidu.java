/*
 * Wraps the BaiduAction SDK behind a lazily created singleton. initApplication initializes the SDK
 * and, when phone-state access is already available, reports that grant and sets a privacy status.
 * The event methods then send fixed action names through BaiduAction.logAction, and they do not
 * check whether initApplication has run. Permission results that arrive later from an activity
 * pass through onRequestPermissionsResult, which forwards them only when they concern
 * READ_PHONE_STATE.
 */
package com.wx.baidu;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mobads.action.BaiduAction;

import org.json.JSONException;
import org.json.JSONObject;

public class WXBaidu {

    private static WXBaidu instance;

    /**
     * Uses double-checked locking: the outer null test skips the lock once the instance exists,
     * and the inner test stops two threads that both saw null from each creating an instance.
     */
    public static WXBaidu getInstance() {
        if (instance == null) {
            synchronized (WXBaidu.class) {
                if (instance == null) {
                    instance = new WXBaidu();
                }
            }
        }
        return instance;
    }

    private static final String TAG = "baidu_action";

    /**
     * All three arguments must be non-null and non-empty, or the method only logs and the SDK
     * stays uninitialized. gameId must be a decimal integer string such as "123", which gives 123,
     * because parseInt throws NumberFormatException for anything else.
     */
    public void initApplication(final Application application, String gameId,
                                String appDownLoadName) {
        Log.e(TAG, "执行 BaiDu init... 2.4");
        if (application != null && !TextUtils.isEmpty(gameId) &&
                !TextUtils.isEmpty(appDownLoadName)) {
            BaiduAction.init(application, Integer.parseInt(gameId), appDownLoadName);
            String[] params = {Manifest.permission.READ_PHONE_STATE};
            int[] grants = {PackageManager.PERMISSION_GRANTED};
            // Below API 23 (Android M), permissions are granted at install, so a grant for
            // READ_PHONE_STATE is reported unconditionally. From M on, it is reported only if it
            // is already granted at runtime; otherwise the SDK learns of it later through
            // onRequestPermissionsResult.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Log.i(TAG, "已执行 BaiDu onRequestPermissionsResult.");
                // 1024 is the request code passed along with the synthetic grant. The grants array
                // pairs index-for-index with params.
                BaiduAction.onRequestPermissionsResult(1024, params, grants);
                BaiduAction.setPrivacyStatus(1);
            } else {
                if (ActivityCompat.checkSelfPermission(application, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    Log.i(TAG, "已执行 BaiDu onRequestPermissionsResult..");
                    BaiduAction.onRequestPermissionsResult(1024, params, grants);
                    BaiduAction.setPrivacyStatus(1);
                }
            }
        }
    }

    //注册事件
    public void onRegisterEvent() {
        Log.e(TAG, "执行 BaiDu onRegisterEvent");
        BaiduAction.logAction(REGISTER);
    }

    //创角事件
    public void onRoleEVent() {
        Log.e(TAG, "执行 BaiDu onRoleEVent");
        BaiduAction.logAction(CREATE_ROLE);
    }

    // 升级事件
    public void onUpgradeEvent() {
        Log.e(TAG, "执行 BaiDu onRoleEVent");
        BaiduAction.logAction(UPGRADE);
    }

    //支付事件
    public void onPayEvent(String moneyNumber) {
        Log.e(TAG, "执行 BaiDu onPayEvent...");
        JSONObject jsonObject = new JSONObject();
        try {
            // moneyNumber must be a whole-number string and is multiplied by 100, so "6" gives
            // 600. A non-numeric string makes parseInt throw NumberFormatException, which the
            // JSONException catch below does not handle.
            int money = Integer.parseInt(moneyNumber) * 100;
            jsonObject.put("purchase_money", money);
            BaiduAction.logAction(PURCHASE, jsonObject);
            Log.e(TAG, "" + money);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //权限
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.e(TAG, "执行 BaiDu onRequestPermissionsResult...");
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        for (int i = 0; i < permissions.length; i++) {
            if (permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                Log.i(TAG, "已执行 BaiDu onRequestPermissionsResult...");
                BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
                BaiduAction.setPrivacyStatus(1);
                return;
            }
        }
    }

    /**
     * 自定义行为
     */
    public static final String LOGIN = "LOGIN";
    /**
     * These names and LOGIN above are the action names passed to BaiduAction.logAction; within
     * this class only REGISTER, CREATE_ROLE, UPGRADE and PURCHASE are sent.
     */
    public static final String REGISTER = "REGISTER";
    public static final String INITIATE_CHECKOUT = "INITIATE_CHECKOUT";
    public static final String PURCHASE = "PURCHASE";
    public static final String CASH_OUT = "CASH_OUT";
    public static final String PAGE_VIEW = "PAGE_VIEW";
    public static final String VIEW_CONTENT = "VIEW_CONTENT";
    public static final String AUTHORIZATION_TRUST = "AUTHORIZATION_TRUST";
    public static final String APPLY = "APPLY";
    public static final String SHARE = "SHARE";
    public static final String RATE = "RATE";
    public static final String SEARCH = "SEARCH";
    public static final String ADD_TO_CART = "ADD_TO_CART";
    public static final String ADD_TO_WISHLIST = "ADD_TO_WISHLIST";
    public static final String CLAIM_OFFER = "CLAIM_OFFER";
    public static final String NAVIGATE = "NAVIGATE";
    public static final String DOWNLOAD_APP = "DOWNLOAD_APP";
    public static final String RESERVATION = "RESERVATION";
    public static final String PRODUCT_RECOMMEND = "PRODUCT_RECOMMEND";
    public static final String CONSULT = "CONSULT";
    public static final String CREATE_ROLE = "CREATE_ROLE";
    public static final String UPGRADE = "UPGRADE";
    public static final String COMPLETE_ORDER = "COMPLETE_ORDER";
    public static final String COMPLETE_TEACHING_TASK = "COMPLETE_TEACHING_TASK";
    public static final String BIND_SOCIAL_ACCOUNT = "BIND_SOCIAL_ACCOUNT";

}
