package com.xxx.sdk.plugin.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * Stand-in for the XSDK pay plug-in's PayActivity (billing, not rebuilt): it logs the payment it
 * is given and answers through the PAY_RESULT_NOTIFY broadcast, unpaid (code 1) unless a test's
 * own call to setPaid says otherwise (code 0 with the coins left).
 */
public class PayActivity extends Activity {

    private static boolean paid;
    private static int leftCoin;

    /**
     * For tests only: answers the following payments paid, leaving leftCoin coins.
     */
    public static void setPaid(boolean paid, int leftCoin) {
        PayActivity.paid = paid;
        PayActivity.leftCoin = leftCoin;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        Log.i("PayActivity", "payData " + extras.getString("payData") + " sdkConfig " + extras.getString("sdkConfig")
                + " payType " + extras.getString("payType") + (paid ? " paid" : " unpaid"));
        Intent result = new Intent("android.intent.action.PAY_RESULT_NOTIFY");
        result.putExtra("code", paid ? 0 : 1);
        if (paid) {
            result.putExtra("leftCoin", leftCoin);
        }
        sendBroadcast(result);
        finish();
    }
}
