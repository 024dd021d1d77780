/*
 * Robolectric tests for the getInstance singleton, checked through the messages it logs under one
 * action tag. They cover init with a granted phone-state permission followed by the four event
 * hooks, init without the permission or with an empty first argument, and which permission results
 * are forwarded.
 */
package com.wx.baidu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXBaiduTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads back, in order, every message logged under the action tag; the tests compare these
     * with the calls they expect.
     */
    private List<String> received() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BaiduAction")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void initWithGrantReportsPermissionAndEventsLog() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WXBaidu baidu = WXBaidu.getInstance();
        baidu.initApplication(app, "123", "demo");
        baidu.onRegisterEvent();
        baidu.onRoleEVent();
        baidu.onUpgradeEvent();
        baidu.onPayEvent("6");
        // A pay amount of "6" is logged as purchase_money 600, a hundredfold; the permission
        // result shows request code 1024 and grant value 0.
        assertEquals(List.of("init 123 demo",
                "onRequestPermissionsResult 1024 [android.permission.READ_PHONE_STATE] [0]",
                "setPrivacyStatus 1", "logAction REGISTER", "logAction CREATE_ROLE", "logAction UPGRADE",
                "logAction PURCHASE {\"purchase_money\":600}"), received());
    }

    @Test
    public void initWithoutGrantOrGameId() {
        WXBaidu.getInstance().initApplication(app, "123", "demo");
        assertEquals(List.of("init 123 demo"), received());
        // An empty first argument logs nothing new, so the count stays at one.
        WXBaidu.getInstance().initApplication(app, "", "demo");
        assertEquals(1, received().size());
    }

    @Test
    public void permissionResultForwardedOnlyForPhoneState() {
        // A result without phone-state is ignored. One that includes it is forwarded even when
        // another permission was denied, followed by setPrivacyStatus 1.
        WXBaidu.getInstance().onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA}, new int[]{0});
        assertEquals(0, received().size());
        WXBaidu.getInstance().onRequestPermissionsResult(7,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE}, new int[]{-1, 0});
        assertEquals(List.of("onRequestPermissionsResult 7 [android.permission.CAMERA, "
                + "android.permission.READ_PHONE_STATE] [-1, 0]", "setPrivacyStatus 1"), received());
    }
}
