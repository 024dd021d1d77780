/*
 * Checks SdkManager under Robolectric across several areas. For init it covers server config and
 * pay types, a refused permission, a bad key and no network. It also covers game data submission,
 * saved logins surviving a rebuilt DataManager, logout, account switching, and the exit and
 * progress dialogs. Most tests start with initSdk and read outcomes from the shared calls list,
 * toasts, logs, shared preferences and the latest dialog. Tests that call sdk.init directly do so
 * to change the device state first.
 */
package com.xxx.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.ContextThemeWrapper;

import com.xxx.sdk.SdkTestBase;
import com.xxx.sdk.XConfig;
import com.xxx.sdk.constants.Constants;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.data.GameUserData;
import com.xxx.sdk.data.SimpleUser;
import com.xxx.sdk.pay.PayPlugin;
import com.xxx.sdk.utils.GlobalRequestFactory;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;

public class SdkManagerTest extends SdkTestBase {

    private final SdkManager sdk = SdkManager.getInstance();

    @Test
    public void initAppliesServerConfigAndPayTypes() throws Exception {
        // Seeds a value that init replaces later than its success reply. The test therefore waits
        // for the field to differ before checking it is [1,2].
        PayPlugin.getPayType = "[1,3]";
        initSdk(APP_KEY);
        assertEquals("success", calls.get(0));
        assertFalse(sdk.getSdkConfig().initFail());
        // Init keeps the find-password config as one string with its three parts joined by
        // semicolons.
        assertEquals("https://help.xsdk.example;400-800-1234;800012345", sdk.getSdkConfig().getFindpwdCfg());
        await(() -> !PayPlugin.getPayType.equals("[1,3]"));
        assertEquals("[1,2]", PayPlugin.getPayType);
    }

    @Test
    public void initGoesOnWhenPhoneStateRefused() {
        // Refuses the phone-state permission, then feeds the refusal by hand to the permission
        // fragment under the request code it uses. This imitates the user's answer to the system
        // prompt.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        sdk.init(activity, new XConfig(APP_ID, APP_KEY, true), calls, calls);
        activity.getFragmentManager().findFragmentByTag(GlobalRequestFactory.FRAGMENT_TAG).onRequestPermissionsResult(
                100002, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PackageManager.PERMISSION_DENIED});
        // A refusal only shows the toast "permission not granted, some features may not work";
        // init still goes on and reports success.
        assertEquals("未获得权限，部分功能可能无法使用", ShadowToast.getTextOfLatestToast());
        await(1);
        assertEquals("success", calls.get(0));
    }

    @Test
    public void initFailures() {
        // A wrong app key answers failed 4 and marks init as failed.
        initSdk("wrong-key");
        assertEquals("failed 4", calls.get(0));
        assertTrue(sdk.getSdkConfig().initFail());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, init stops with the toast "network unavailable, please check
        // network settings".
        shadowOf(cm).setActiveNetworkInfo(null);
        sdk.init(activity, new XConfig(APP_ID, APP_KEY, true), calls, calls);
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
        // Only one request line is logged across both inits; a second would mean the offline init
        // still sent a request.
        assertEquals(1, ShadowLog.getLogsForTag("AccountServer").stream().filter(l -> l.msg.startsWith("request")).count());
        assertTrue(sdk.getSdkConfig().initFail());
    }

    @Test
    public void submitGameDataNeedsLoggedInUser() {
        initSdk(APP_KEY);
        GameUserData role = new GameUserData(1, "s1", "Server 1", "r1", "Hero", "10", "0");
        sdk.submitGameData(activity, role, calls);
        // With no user logged in, submission answers failed 2 straight away, with no wait needed.
        assertEquals("failed 2", last());
        String[] user = register("player1", "secret1").split(" ");
        DataManager.getInstance().setCurrLoginedUser(user[0], "1", user[1], "secret1", user[2]);
        sdk.submitGameData(activity, role, calls);
        // Waits for the fourth recorded callback, the submission's reply, which its suffix shows
        // arrived off the main thread.
        await(4);
        assertEquals("success (off the main thread)", last());
    }

    @Test
    public void loginIsSavedAcrossRestartAndLogoutClearsIt() throws Exception {
        initSdk(APP_KEY);
        sdk.loginSucCallBack("10001", "1", "player1", "secret1", "token-1");
        // A phone login with a null password; the later of the two logins becomes the last
        // logged-in user.
        sdk.loginSucCallBack("10002", "2", "13800000000", null, "token-2");
        assertTrue(sdk.isUserLogined());
        // Nulling the singleton through reflection imitates an app restart, so the next
        // getInstance builds DataManager again from stored data.
        Field instance = DataManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The saved users live in the xsdk shared preferences under SKEY_USER, which outlive the
        // dropped instance.
        assertFalse(app.getSharedPreferences("xsdk", 0).getString(Constants.SKEY_USER, "").isEmpty());
        DataManager restarted = DataManager.getInstance();
        // After the restart nobody is current, but the saved list is kept with the most recent
        // first. Index 0 is the phone user, and index 1 still has its password.
        assertNull(restarted.getCurrLoginedUser());
        assertEquals("13800000000", restarted.getLastLoginedUser(app).getUsername());
        List<SimpleUser> users = restarted.getAllLoginedUsersWithoutSdk(app);
        assertEquals(2, users.size());
        assertEquals("secret1", users.get(1).getPassword());

        restarted.setCurrLoginedUser(users.get(0));
        // logout and switchAccount both clear the current user and each add a logout callback, so
        // the last two entries are both logout.
        sdk.logout();
        assertFalse(sdk.isUserLogined());
        restarted.setCurrLoginedUser(users.get(1));
        sdk.switchAccount();
        assertFalse(sdk.isUserLogined());
        assertEquals("logout", last());
        assertEquals("logout", calls.get(calls.size() - 2));
    }

    /**
     * Reads the theme from the dialog's context, which must be a ContextThemeWrapper or the cast
     * throws ClassCastException.
     */
    private static int themeOf(Dialog dialog) {
        return ((ContextThemeWrapper) dialog.getContext()).getThemeResId();
    }

    @Test
    public void exitDialogConfirmsOrCancels() {
        // There is no initSdk here, so calls starts empty. Cancel adds nothing and confirm adds
        // exactly one exit.
        sdk.exit(activity, calls);
        assertEquals(ResourceUtils.getResourceID(app, "R.style.X_AlertDialog_Exit"), themeOf(ShadowDialog.getLatestDialog()));
        tapDialogButton("取消");
        assertEquals(0, calls.size());
        sdk.exit(activity, calls);
        tapDialogButton("确定");
        assertEquals("[exit]", calls.toString());
    }

    @Test
    public void progressWithAndWithoutMask() {
        // Showing progress again with the other mask setting hides the first dialog and shows a
        // new one with a different theme; hideProgress hides the one left.
        sdk.showProgress(activity, true);
        Dialog masked = ShadowDialog.getLatestDialog();
        assertTrue(masked.isShowing());
        assertEquals(ResourceUtils.getResourceID(app, "R.style.x_dialog_with_mask"), themeOf(masked));
        sdk.showProgress(activity, false);
        Dialog plain = ShadowDialog.getLatestDialog();
        assertFalse(masked.isShowing());
        assertTrue(plain.isShowing());
        assertFalse(themeOf(plain) == themeOf(masked));
        sdk.hideProgress();
        assertFalse(plain.isShowing());
    }
}
