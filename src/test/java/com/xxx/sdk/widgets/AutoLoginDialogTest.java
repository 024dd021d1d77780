/*
 * Checks the auto-login dialog that SdkManager.login shows when a saved user exists and nobody is
 * current. A valid token logs in and shows the floating view, while a bad token or the
 * change-account button opens LoginActivity instead. Each test registers player1 in init, and
 * loginWithSaved then saves it with a chosen token and opens the dialog. The dialog's login
 * finishes asynchronously, so tests both sleep and move the main looper's clock on before
 * asserting.
 */
package com.xxx.sdk.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.xxx.sdk.SdkTestBase;
import com.xxx.sdk.activities.LoginActivity;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.service.DataManager;
import com.xxx.sdk.service.SdkManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

public class AutoLoginDialogTest extends SdkTestBase {

    private final SdkManager sdk = SdkManager.getInstance();
    private String[] user;

    @Before
    public void init() {
        initSdk(APP_KEY);
        user = register("player1", "pw1").split(" ");
        // Clears the records from init and registration so index 0 is the login reply in each
        // test.
        calls.clear();
    }

    /**
     * Runs pending UI work first. The view counts as shown only if the decor view's last child is
     * a Button labelled XSDK.
     */
    private boolean floatViewShown() {
        idle();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View last = decor.getChildAt(decor.getChildCount() - 1);
        return last instanceof Button && "XSDK".equals(((Button) last).getText().toString());
    }

    /**
     * Saves the user as a login would, then leaves nobody logged in, as after a restart, and
     * calls SdkManager.login.
     */
    private AutoLoginDialog loginWithSaved(String token) {
        sdk.loginSucCallBack(user[0], "1", "player1", "pw1", token);
        // Clearing the current user keeps the saved copy, the state after a restart in which login
        // offers the dialog.
        DataManager.getInstance().setCurrLoginedUser(null);
        sdk.login(calls);
        idle();
        // Finds the dialog as a fragment tagged AutoLoginDialog. The username check fails here,
        // not later, if the saved user was not picked.
        AutoLoginDialog dialog = (AutoLoginDialog) activity.getFragmentManager().findFragmentByTag("AutoLoginDialog");
        assertEquals("player1", ((TextView) dialog.getView().findViewById(
                ResourceUtils.getResourceID(activity, "R.id.x_autologin_username"))).getText().toString());
        return dialog;
    }

    /**
     * Runs up to 500 rounds, each moving the main looper 100 ms on and sleeping 10 ms so work on
     * other threads can finish. That gives at most 50 s of looper time and at least 5 s of real
     * time before the final check fails.
     */
    private void awaitWithClock(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private void assertLoginScreenOpened() {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void tokenLoginSucceedsAndFloatViewFollowsTheUser() {
        AutoLoginDialog dialog = loginWithSaved(user[2]);
        awaitWithClock(() -> calls.size() > 0);
        // A good token shows the toast "login succeeded", and the reply starts with the saved id
        // and name.
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(calls.get(0), calls.get(0).startsWith("success " + user[0] + " player1 "));
        // Once the login finishes, the dialog is gone or is being removed.
        assertTrue(!dialog.isAdded() || dialog.isRemoving());

        assertTrue(floatViewShown());
        // The floating view follows the login state: logout and switchAccount remove it, and a
        // fresh login success adds it back.
        sdk.logout();
        assertFalse(floatViewShown());
        sdk.loginSucCallBack(user[0], "1", "player1", "pw1", user[2]);
        assertTrue(floatViewShown());
        sdk.switchAccount();
        assertFalse(floatViewShown());
    }

    @Test
    public void failedTokenLoginOpensLoginScreen() {
        loginWithSaved("bad-token");
        // A rejected token ends with the toast "auto login failed" and then the login screen.
        awaitWithClock(() -> "自动登录失败".equals(ShadowToast.getTextOfLatestToast()));
        assertLoginScreenOpened();
    }

    @Test
    public void changeAccountOpensLoginScreen() {
        AutoLoginDialog dialog = loginWithSaved(user[2]);
        dialog.getView().findViewById(ResourceUtils.getResourceID(activity, "R.id.x_autologin_changeuser")).performClick();
        assertLoginScreenOpened();
        // A full second on the clock after the click leaves calls empty, so the pending token
        // login never reports.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, calls.size());
    }

    @Test
    public void changeAccountWithoutListenerDropsPendingLogin() throws Exception {
        AutoLoginDialog dialog = loginWithSaved(user[2]);
        // With no listener, the click opens nothing. The loop gives the pending login 1 s of real
        // time and 2 s of looper time, and neither a reply nor a started activity appears.
        dialog.setChangeAccountListener(null);
        dialog.getView().findViewById(ResourceUtils.getResourceID(activity, "R.id.x_autologin_changeuser")).performClick();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(0, calls.size());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
