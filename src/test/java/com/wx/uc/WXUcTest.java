/*
 * Checks that WXUc forwards its init call and game events, reading each forwarded call back from
 * ShadowLog. received collects the messages in log order, so each assertion compares the whole
 * sequence, including event names and parameter maps.
 */
package com.wx.uc;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXUcTest {

    private List<String> received() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GismSDK")) {
            calls.add(item.msg);
        }
        return calls;
    }

    @Test
    public void initAndEventsReachGism() {
        WXUc uc = WXUc.getInstance();
        uc.initApplication((Application) RuntimeEnvironment.getApplication(), "demo", "key-1");
        uc.onLaunchApp();
        uc.onRegisterEvent();
        uc.onRoleEVent();
        uc.onUpgradeEvent("12");
        uc.onPayEvent("6.5");
        uc.onExit();
        // The key is logged as appID and the name as appName, and the upgrade and pay values pass
        // through as the strings given.
        assertEquals(List.of("init appID=key-1 appName=demo appChannel=wx", "onLaunchApp",
                "onEvent register {isRegisterSuccess=true, registerType=wx}", "onEvent role {}",
                "onEvent upgrade {level=12}", "onEvent pay {isPaySuccess=true, payAmount=6.5}", "onExitApp"), received());
    }

    @Test
    public void emptyKeySkipsInit() {
        WXUc.getInstance().initApplication((Application) RuntimeEnvironment.getApplication(), "demo", "");
        // An empty key makes initApplication log nothing at all.
        assertEquals(0, received().size());
    }
}
