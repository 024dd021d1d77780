package com.wx.sdk;

import android.util.Log;

import com.wx.sdk.callback.PExitListener;
import com.wx.sdk.callback.PLoginListener;
import com.wx.sdk.callback.PPayListener;
import com.wx.sdk.model.PayInfo;
import com.wx.sdk.model.UserEntity;

import java.util.UUID;

/**
 * Stand-in for the channel's own account and pay SDK (sign-in and billing, not rebuilt):
 * autoLogin signs in a guest account it makes itself, and every payment is answered unpaid
 * unless a test's own call to setPaid says otherwise.
 */
public class WXSDK {

    private static final String TAG = "WXSDK";

    private static final WXSDK instance = new WXSDK();

    private PExitListener exitListener;
    private PLoginListener loginListener;
    private PPayListener payListener;
    private boolean paid;

    public static WXSDK getInstance() {
        return instance;
    }

    public void setExitListener(PExitListener listener) {
        exitListener = listener;
    }

    public void setLoginListener(PLoginListener listener) {
        loginListener = listener;
    }

    public void setPayListener(PPayListener listener) {
        payListener = listener;
    }

    /**
     * For tests only: answers the following payments paid.
     */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public void autoLogin() {
        String id = UUID.randomUUID().toString().replace("-", "");
        UserEntity user = new UserEntity(id.substring(0, 10), "guest_" + id.substring(10, 16), id);
        Log.i(TAG, "autoLogin guest " + user.getAccount());
        loginListener.onLoginSuccess(user);
    }

    public void pay(PayInfo info) {
        Log.i(TAG, "pay " + info + (paid ? " paid" : " unpaid"));
        if (paid) {
            payListener.onPaySuccess(info.getOrder(), info.getWaresid());
        } else {
            payListener.onPayFailure(info.getOrder(), info.getWaresid());
        }
    }
}
