/*
 * Handles the pay plugin's result broadcast, whose action is matched case-insensitively. Code 0
 * stores the remaining coin count and fires SdkManager's success callback. Any other code is
 * passed to payFailCallback, including the default 1 used when the extra is absent.
 */
package com.xxx.sdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xxx.sdk.constants.Constants;
import com.xxx.sdk.service.DataManager;
import com.xxx.sdk.service.SdkManager;

public class PayResultReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context ctx, Intent intent) {
        Log.d(Constants.TAG, "receive pay plugin result");
        if ("android.intent.action.PAY_RESULT_NOTIFY".equalsIgnoreCase(intent.getAction())) {
            int code = intent.getIntExtra("code", 1);
            int leftCoin = intent.getIntExtra("leftCoin", 0);
            Log.d(Constants.TAG, "receive pay plugin result code:" + code
                    + ";coin:" + leftCoin);

            if (code == 0) {
                DataManager.getInstance().setCoinNum(leftCoin);
                SdkManager.getInstance().paySucCallback("pay success");
            } else {
                SdkManager.getInstance().payFailCallback(code);
            }
        }
    }
}
