package com.xxx.sdk.pay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.StrictMode;
import android.view.View;

import com.xxx.sdk.SdkTestBase;
import com.xxx.sdk.activities.LoginActivity;
import com.xxx.sdk.constants.Constants;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.data.PayOrder;
import com.xxx.sdk.plugin.activities.PayActivity;
import com.xxx.sdk.service.DataManager;
import com.xxx.sdk.service.SdkManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class PayPluginTest extends SdkTestBase {

    private final SdkManager sdk = SdkManager.getInstance();
    private final PayOrder order = new PayOrder("gem_60", "60 gems", "60 gems for the hero", 600);
    private String[] user;

    @Before
    public void init() {
        // As in a game that targets Android 7 or later
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectFileUriExposure()
                .penaltyDeathOnFileUriExposure().build());
        initSdk(APP_KEY);
        // PayActivity's result is set through a static call, so it is reset here; otherwise a paid
        // result from one test would carry into the next.
        PayActivity.setPaid(false, 0);
        user = register("player1", "pw1").split(" ");
        calls.clear();
    }

    @After
    public void laxPolicy() {
        // The VM policy applies to the whole VM, so it is relaxed after each test.
        StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
    }

    private void login(boolean realName) {
        // user[1] is the registered name and user[2] the token returned by register.
        DataManager.getInstance().setCurrLoginedUser(user[0], "1", user[1], "pw1", user[2]);
        sdk.setRealnameAuth(realName);
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    private void answerPay(Intent payIntent) {
        // The started component must be the plugin's pay activity named in Constants.
        assertEquals(Constants.PAY_PLUGIN_ACTIVITY, payIntent.getComponent().getClassName());
        Robolectric.buildActivity(PayActivity.class, payIntent).setup();
        idle();
    }

    @Test
    public void payNeedsUserAndProductFields() {
        sdk.pay(activity, order, calls);
        assertEquals("请先登录再支付", ShadowToast.getTextOfLatestToast());
        // Without a logged-in user, pay shows a toast and starts LoginActivity.
        assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());

        login(true);
        sdk.pay(activity, new PayOrder("", "n", "d", 1), calls);
        sdk.pay(activity, new PayOrder("p", "", "d", 1), calls);
        sdk.pay(activity, new PayOrder("p", "n", "", 1), calls);
        // An empty product id, name or description each gives failed 1.
        assertEquals("[failed 1, failed 1, failed 1]", calls.toString());
    }

    @Test
    public void payWithoutRealNameOpensRealNameViewThenInstallCanBeCancelled() {
        login(false);
        sdk.pay(activity, order, calls);
        Intent intent = started();
        // The fromPay extra marks the real-name request as coming from pay.
        assertTrue(intent.getBooleanExtra("fromPay", false));
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, ResourceUtils.getView(screen, "R.id.x_realname_auth").getVisibility());
        ResourceUtils.getView(screen, "R.id.x_realname_close").performClick();
        assertTrue(screen.isFinishing());
        // After the real-name view closes, the install dialog is shown; cancelling it gives failed
        // 1.
        tapDialogButton("取消");
        assertEquals("[failed 1]", calls.toString());
    }

    @Test
    public void payInstallsPluginThenPayActivityAnswers() throws Exception {
        login(true);
        DataManager.getInstance().setCoinNum(30);
        sdk.pay(activity, order, calls);
        // Confirming the dialog copies the plugin apk into the files directory and starts
        // ACTION_VIEW on it.
        tapDialogButton("确定");
        Intent install = started();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        File copied = new File(app.getFilesDir(), Constants.PAY_PLUGIN_INSTALL_PATH + "/" + Constants.PAY_PLUGIN_APKNAME);
        assertTrue(copied.isFile());
        assertArrayEquals(app.getAssets().open(Constants.PAY_PLUGIN_APKNAME).readAllBytes(),
                app.getContentResolver().openInputStream(install.getData()).readAllBytes());

        PackageInfo plugin = new PackageInfo();
        plugin.packageName = Constants.PAY_PLUGIN_PNAME;
        shadowOf(app.getPackageManager()).installPackage(plugin);
        // Installing the package and broadcasting PACKAGE_ADDED makes the SDK start the pay
        // activity with the pending order.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + Constants.PAY_PLUGIN_PNAME)));
        idle();
        Intent payIntent = started();
        JSONObject payData = new JSONObject(payIntent.getStringExtra("payData"));
        assertEquals("gem_60", payData.getString("productID"));
        assertEquals(600, payData.getInt("price"));
        assertEquals(user[0], payData.getString("uid"));
        assertEquals(user[2], payData.getString("token"));
        // leftCoin is DataManager's coin count, which was set to 30 above.
        assertEquals(30, payData.getInt("leftCoin"));
        assertEquals(0, payData.getInt("payType"));
        assertEquals(0, payData.getInt("subChannelID"));
        assertTrue(new JSONObject(payIntent.getStringExtra("sdkConfig")).getString("orderUrl").endsWith("/order/create"));
        assertEquals(PayPlugin.getPayType, payIntent.getStringExtra("payType"));
        answerPay(payIntent);
        // With setPaid(false), the pay activity answers failed 1.
        assertEquals("[failed 1]", calls.toString());

        // setPaid(true, 120) makes the next answer a success that sets the coin count to 120; the
        // plugin is already installed, so no dialog appears this time.
        PayActivity.setPaid(true, 120);
        sdk.pay(activity, order, calls);
        answerPay(started());
        assertEquals("[failed 1, paid pay success]", calls.toString());
        assertEquals(120, DataManager.getInstance().getCoinNum());
        app.sendBroadcast(new Intent("android.intent.action.PAY_RESULT_NOTIFY").putExtra("code", 0));
        idle();
        // A later result broadcast adds no call, so each pay is reported once.
        assertEquals(2, calls.size());
    }
}
