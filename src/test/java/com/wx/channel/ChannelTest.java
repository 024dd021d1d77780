/*
 * Robolectric tests that drive a Channel through init, login, pay, account switch, logout and role
 * submit. They check what it reports by reading the last entry WXControlCenter records in its
 * received list. A second test checks that the application hooks each write a log line. setUp
 * clears the list before each test because it belongs to a shared singleton.
 */
package com.wx.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;

import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.sdk.WXSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    private final List<String> received = WXControlCenter.getInstance().received;
    private Activity activity;

    @Before
    public void setUp() {
        received.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private String last() {
        return received.get(received.size() - 1);
    }

    @Test
    public void platformDrivesEachChannelCall() {
        Channel channel = new Channel();
        // Merely constructing a Channel registers it, which is recorded as setActivityListener.
        assertEquals("setActivityListener", last());

        channel.init(activity, new WXSetting(true));
        assertEquals("onInitSuccess", last());
        channel.init(activity, new WXSetting(false));
        assertEquals("onInitFailure 参数配置失败", last());

        channel.login(activity);
        // The login report splits into five parts: tag, uid, user name, session id and a remainder
        // that must echo all three.
        String[] login = last().split(" ", 5);
        assertEquals("onWxLogin", login[0]);
        assertTrue(login[4].contains("uid=" + login[1]));
        assertTrue(login[4].contains("userName=" + login[2]));
        assertTrue(login[4].contains("sessionid=" + login[3]));

        channel.pay(activity, new WXPayInfo("o-1", 650, "p-9", "gems", "r-1", "hero", "s-2"));
        // 650 is logged as money=6, since 650 / 100 drops the remainder. With no paid flag the pay
        // fails, and the pay line is the second log entry under the SDK tag.
        assertEquals("onPayFailure o-1 p-9", last());
        assertEquals("pay order=o-1 money=6 productName=gems roleid=r-1 rolename=hero serverid=s-2 waresid=p-9 unpaid",
                ShadowLog.getLogsForTag("WXSDK").get(1).msg);

        // The paid flag is set only around the second pay and reset before asserting, so later
        // pays start unpaid.
        WXSDK.getInstance().setPaid(true);
        channel.pay(activity, new WXPayInfo("o-2", 100, "p-8", "gems", "r-1", "hero", "s-2"));
        WXSDK.getInstance().setPaid(false);
        assertEquals("onPaySuccess p-8", last());

        channel.switchAccount(activity);
        assertEquals("getInfant 10 ", last());
        channel.logout(activity);
        assertEquals("onLogoutSuccess", last());
        // Submitting role data must add nothing to the list.
        int before = received.size();
        channel.submitRoleData(activity, new SubmitData());
        assertEquals(before, received.size());
    }

    @Test
    public void applicationHooksLog() {
        ChannelApplication application = new ChannelApplication();
        application.attachBaseContext(activity);
        application.onCreate((Application) RuntimeEnvironment.getApplication());
        application.onConfigurationChanged(new Configuration());
        assertEquals(3, ShadowLog.getLogsForTag("Test").size());
        assertEquals("Application onConfigurationChanged", ShadowLog.getLogsForTag("Test").get(2).msg);
    }
}
