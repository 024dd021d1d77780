/*
 * Drives WXOnekey's one-key login page under Robolectric and checks that each entry on it reaches
 * the WXOnekeyCallback, which records every call as text in calls. openPage shows the page and
 * returns its root layout. find looks views up by resource name through WXConfigUtils.getResId, so
 * the tests depend on those names being in the app's resources. Each list of calls is asserted in
 * order, so the order of taps in a test fixes the expected list.
 */
package com.wx.onekey;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.wx.platform.callback.WXOnekeyCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WXOnekeyTest {

    private final List<String> calls = new ArrayList<String>();
    /**
     * JUnit makes a new test instance for each test method, so onekey and calls start fresh in
     * every test.
     */
    private final WXOnekey onekey = new WXOnekey();
    private Activity activity;

    private final WXOnekeyCallback callback = new WXOnekeyCallback() {
        public void onAuthViewShow(int code, String result) { calls.add("show " + code); }
        public void onFail(int code, String result) { calls.add("fail " + code); }
        // Only the token length is recorded, so the assertion can check for a 32-character token
        // without depending on its value.
        public void onSuccess(String token) { calls.add("success " + token.length()); }
        public void onClickHelp() { calls.add("help"); }
        public void onClickOtherPhone() { calls.add("otherPhone"); }
        public void onClickVisitor() { calls.add("visitor"); }
        public void onClickAccount() { calls.add("account"); }
        public void onClickKefu() { calls.add("kefu"); }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Shows the page with the given binding flag and privacy name; the other arguments are fixed.
     * It returns the first child of the dialog's content view, so it assumes that the page is the
     * latest dialog and that its root is a LinearLayout.
     */
    private LinearLayout openPage(boolean binding, String privacyName) {
        onekey.showOnekeyLoginUi(activity, callback, binding, privacyName, "", "", "", "", "",
                true, true, false, "slogan", true);
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        return (LinearLayout) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
    }

    private View find(View root, String id) {
        return root.findViewById(WXConfigUtils.getResId(activity, "id", id));
    }

    @Test
    public void initPrefetchesNumber() {
        onekey.init(activity, "app", "key");
        // The second log entry under wx_onekey (index 1) is checked, so exactly one line must be
        // logged under that tag before the prefetch result.
        assertEquals("getPhoneInfoStatus： code==1022   result==预取号成功",
                ShadowLog.getLogsForTag("wx_onekey").get(1).msg);
    }

    @Test
    public void loginPageEntriesReachCallback() {
        LinearLayout page = openPage(false, "用户协议");
        // The last child of the page is the main button, and its text depends on the binding flag;
        // bindingPageAndBack checks the other text.
        assertEquals("手机号一键登录", ((Button) page.getChildAt(page.getChildCount() - 1)).getText().toString());
        find(page, "p_onekey_iv_help").performClick();
        find(page, "p_onekey_bt_other_phone_login").performClick();
        find(page, "p_onekey_ll_account").performClick();
        find(page, "p_onekey_ll_kefu").performClick();
        find(page, "p_onekey_ll_youke").performClick();
        // While the checkbox is unchecked, the visitor tap only shows this toast and adds no call,
        // which is why "visitor" appears once in the final list.
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) page.getChildAt(2)).setChecked(true);
        find(page, "p_onekey_ll_youke").performClick();
        page.getChildAt(page.getChildCount() - 1).performClick();
        // "show 1000" comes from opening the page, and "success 32" is the length of the token
        // that the main button delivers.
        assertEquals(List.of("show 1000", "help", "otherPhone", "account", "kefu", "visitor", "success 32"), calls);
        onekey.finishAuthUI();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void bindingPageAndBack() {
        LinearLayout page = openPage(true, "");
        assertEquals("绑定本手机号", ((Button) page.getChildAt(page.getChildCount() - 1)).getText().toString());
        assertEquals(View.GONE, find(page, "p_onekey_ll_youke").getVisibility());
        // After a back press the looper is idled, so any posted work runs before the list of calls
        // is checked; back on this page ends in onFail with 1011.
        ShadowDialog.getLatestDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("show 1000", "fail 1011"), calls);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
