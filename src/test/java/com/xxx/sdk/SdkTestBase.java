/*
 * Before each test a new AccountServer is started at the baseUrl read from the app's x_params raw
 * resource, an activity is built, READ_PHONE_STATE is granted and SdkManager's application setup
 * runs. After each test the server stops, and the current user and the operating and real-name
 * flags are cleared on the manager singletons, so the next test starts logged out. Subclasses call
 * initSdk and then drive the SDK, using the await helpers to poll the main looper with short
 * sleeps so that work on other threads can finish and post its results.
 */
package com.xxx.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.listener.ILogoutListener;
import com.xxx.sdk.listener.ISDKExitListener;
import com.xxx.sdk.listener.ISDKListener;
import com.xxx.sdk.listener.ISDKLoginListener;
import com.xxx.sdk.listener.ISDKPayListener;
import com.xxx.sdk.listener.ISDKRegisterOnekeyListener;
import com.xxx.sdk.service.DataManager;
import com.xxx.sdk.service.LoginManager;
import com.xxx.sdk.service.SdkManager;
import com.xxx.server.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Starts the account server stand-in and the SDK as a game does, with a recorder of what the
 * game's listeners receive.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Both the server and XConfig are built from these values, so the server accepts requests from
     * the SDK.
     */
    protected static final String APP_ID = "1001";
    protected static final String APP_KEY = "key-1001";

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final Calls calls = new Calls();
    protected AccountServer server;
    protected Activity activity;

    @Before
    public void startServer() throws Exception {
        // The server is started before any SDK call, so it is listening at the configured baseUrl
        // when the SDK first uses it.
        server = new AccountServer(APP_ID, APP_KEY);
        server.start(ResourceUtils.getProperties(app, "R.raw.x_params").getProperty("baseUrl"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The permission is granted before onApplicationCreate, so any phone-state read during
        // setup sees it as granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        SdkManager.getInstance().onApplicationCreate(app);
    }

    @After
    public void stopServer() {
        server.stop();
        // DataManager and SdkManager are reached through getInstance and outlive the test; without
        // this reset, a later test could start logged in or in the middle of an operation.
        DataManager.getInstance().setCurrLoginedUser(null);
        SdkManager.getInstance().setOperating(false);
        SdkManager.getInstance().setRealnameAuth(false);
    }

    protected void initSdk(String appKey) {
        // calls is passed as both listener arguments, and init's answer is the first call, which
        // await(1) waits for.
        SdkManager.getInstance().init(activity, new XConfig(APP_ID, appKey, true), calls, calls);
        await(1);
    }

    /**
     * Waits for the listeners to have received n calls in all, running the main looper.
     */
    protected void await(int n) {
        await(() -> calls.size() >= n);
        // The failure message lists every call so far, which shows what arrived instead.
        assertTrue("waiting for " + n + " calls, got " + calls, calls.size() >= n);
    }

    /**
     * Taps the button with this text in the dialog shown last.
     */
    protected static void tapDialogButton(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // This assumes the dialog's layout: the second child of the content root holds only
        // Buttons, and any other child would fail the cast.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content))
                .getChildAt(0)).getChildAt(1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            // Every Button whose text matches is clicked; if none matches, the dialog stays open
            // and the assertion below fails.
            if (button.getText().toString().equals(text)) {
                button.performClick();
            }
        }
        idle();
        assertFalse(dialog.isShowing());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until done holds, for up to ten seconds.
     */
    protected static boolean await(BooleanSupplier done) {
        // 1000 rounds of 10 ms make the ten seconds. The sleep comes before the idle so that other
        // threads have time to post their work.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The final state is returned rather than thrown, so each caller decides whether a timeout
        // fails its test.
        return done.getAsBoolean();
    }

    protected String last() {
        return calls.get(calls.size() - 1);
    }

    /**
     * Registers a user by name and password; returns "id name token".
     */
    protected String register(String name, String password) {
        // Counting from the current size lets register be used after earlier calls; the wait ends
        // at the next call, whichever listener method it comes through.
        int n = calls.size();
        LoginManager.getInstance().register(activity, "1", name, password, "", calls);
        await(n + 1);
        // The next call must be a three-part success: "success 7 player1 abc" gives "7 player1
        // abc".
        return last().substring("success ".length());
    }

    /**
     * Every listener of the SDK; each call is kept as text.
     */
    public static class Calls implements ISDKListener, ISDKLoginListener, ISDKRegisterOnekeyListener,
            ILogoutListener, ISDKPayListener, ISDKExitListener {

        /**
         * The list is synchronized because listener calls can arrive on other threads, as add
         * marks.
         */
        private final List<String> list = Collections.synchronizedList(new ArrayList<String>());

        public void clear() {
            list.clear();
        }

        public int size() {
            return list.size();
        }

        public String get(int i) {
            return list.get(i);
        }

        @Override
        public String toString() {
            return list.toString();
        }

        private void add(String call) {
            // Calls from another thread get a suffix, so assertions on exact text also check which
            // thread delivered each call.
            list.add(Looper.myLooper() == Looper.getMainLooper() ? call : call + " (off the main thread)");
        }

        public void onSuccess() { add("success"); }
        public void onFailed(int code) { add("failed " + code); }
        public void onSuccess(String uid, String username, String token) { add("success " + uid + " " + username + " " + token); }
        public void onFailed(int reason, String message) { add("failed " + reason + " " + message); }
        /**
         * The overloads differ only in their parameters; this success adds a login name and a
         * password after the token.
         */
        public void onSuccess(String uid, String username, String token, String loginName, String password) {
            add("success " + uid + " " + username + " " + token + " " + loginName + " " + password);
        }
        public void onLogout() { add("logout"); }
        /**
         * A pay success is kept as "paid " plus the message, e.g. "paid pay success".
         */
        public void onSuccess(String msg) { add("paid " + msg); }
        public void onExit() { add("exit"); }
    }
}
