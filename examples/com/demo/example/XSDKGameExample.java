/*
 * Plays the game's side against the XSDK. It starts AccountServer, calls SdkManager, and clicks
 * through LoginActivity's screens, the pay dialog and the exit dialog. The class itself is every
 * listener given to the SDK, and each callback prints a line and increments received. await(n)
 * spins the main looper until that running total reaches n, so each step waits for the SDK's
 * answers to the step before. The run ends by requiring that exactly seven calls arrived in all.
 */
package com.demo.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.xxx.sdk.XConfig;
import com.xxx.sdk.activities.LoginActivity;
import com.xxx.sdk.constants.Constants;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.data.GameUserData;
import com.xxx.sdk.data.PayOrder;
import com.xxx.sdk.listener.ILogoutListener;
import com.xxx.sdk.listener.ISDKExitListener;
import com.xxx.sdk.listener.ISDKListener;
import com.xxx.sdk.listener.ISDKLoginListener;
import com.xxx.sdk.listener.ISDKPayListener;
import com.xxx.sdk.plugin.activities.PayActivity;
import com.xxx.sdk.service.SdkManager;
import com.xxx.server.AccountServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Does a game's part for the XSDK, with the account server stand-in running: init, one player who
 * registers and logs in on the SDK's screen, role data, a payment (answered unpaid), logout and
 * exit. It prints what each of the game's listeners receives.
 */
@RunWith(RobolectricTestRunner.class)
public class XSDKGameExample implements ISDKListener, ISDKLoginListener, ILogoutListener, ISDKPayListener,
        ISDKExitListener {

    /**
     * A running total of listener calls. It is volatile so the loop in await sees increments made
     * on other threads.
     */
    private volatile int received;
    /**
     * The LoginActivity currently on screen, where type and tap look their views up. It has to be
     * reassigned after each login before they are used.
     */
    private Activity screen;

    private void print(String line) {
        System.out.println("game received: " + line);
        received++;
    }

    /**
     * The overloads differ only in their parameters, so one class can implement all five
     * listeners. Each one goes through print, so it is counted.
     */
    public void onSuccess() { print("onSuccess"); }
    public void onFailed(int code) { print("onFailed " + code); }
    public void onSuccess(String uid, String username, String token) { print("login onSuccess " + uid + " " + username + " " + token); }
    public void onFailed(int code, String message) { print("login onFailed " + code + " " + message); }
    public void onLogout() { print("onLogout"); }
    public void onSuccess(String msg) { print("pay onSuccess " + msg); }
    public void onExit() { print("onExit"); }

    /**
     * Runs the main thread until the game has received n calls in all.
     */
    private void await(int n) throws InterruptedException {
        // Gives up after 1000 × 10 ms, about 10 s, and returns quietly. The final count check then
        // reports the shortfall.
        for (int i = 0; i < 1000 && received < n; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The id gets "R.id." put in front and is looked up in screen. An id that is not found gives
     * null, and the cast call throws NullPointerException.
     */
    private void type(String id, String text) {
        ((EditText) ResourceUtils.getView(screen, "R.id." + id)).setText(text);
    }

    private void tap(String id) throws InterruptedException {
        ResourceUtils.getView(screen, "R.id." + id).performClick();
        // Always idles for about 1 s (100 × 10 ms) after the click. This gives work started by the
        // click, on another thread, time to post its result back and be run.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void tapDialogButton(String text) {
        // Expects the dialog's content root to hold the buttons in its second child. Every button
        // whose text matches exactly is clicked.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (((Button) buttons.getChildAt(i)).getText().toString().equals(text)) {
                buttons.getChildAt(i).performClick();
            }
        }
    }

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AccountServer server = new AccountServer("1001", "key-1001");
        // The server listens at the baseUrl that the SDK reads from R.raw.x_params, so the SDK's
        // requests reach it.
        server.start(ResourceUtils.getProperties(app, "R.raw.x_params").getProperty("baseUrl"));
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Both permissions are granted before init, so a check made during init finds them already
        // granted.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SdkManager sdk = SdkManager.getInstance();

        sdk.onApplicationCreate(app);
        // The game is passed in twice, once for each listener parameter. await(1) holds until the
        // first callback has been counted.
        sdk.init(game, new XConfig("1001", "key-1001", true), this, this);
        await(1);

        sdk.login(this);
        // login starts LoginActivity from the game, and this line builds that activity from the
        // intent it started.
        screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        tap("x_login_register");
        tap("x_registerphone_jump");
        type("x_register_name", "hero2026");
        type("x_register_pwd", "secret-1");
        tap("x_register_user_go");
        tap("x_bindphone_close");
        // The counts given to await are running totals across the whole run, so each step must
        // raise the total before the next step begins.
        sdk.logout();
        await(2);

        sdk.login(this);
        screen = Robolectric.buildActivity(LoginActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        type("x_login_username", "hero2026");
        type("x_login_userpwd", "secret-1");
        tap("x_login_go");
        type("x_realname_name", "张三");
        type("x_realname_identify", "11010519491231002X");
        tap("x_realname_go");
        await(3);

        sdk.submitGameData(game, new GameUserData(1, "s1", "Server 1", "r1", "Hero", "10", "0"), this);
        await(4);

        sdk.pay(game, new PayOrder("gem_60", "60 gems", "60 gems for the hero", 600), this);
        // Confirms the dialog that pay shows, by matching the button's text.
        tapDialogButton("确定");
        PackageInfo plugin = new PackageInfo();
        // Adds a package with the pay plug-in's name to the shadow package manager. It then
        // broadcasts ACTION_PACKAGE_ADDED for it, the way the system announces an install, and
        // idles the looper so receivers run.
        plugin.packageName = Constants.PAY_PLUGIN_PNAME;
        shadowOf(app.getPackageManager()).installPackage(plugin);
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + Constants.PAY_PLUGIN_PNAME)));
        shadowOf(Looper.getMainLooper()).idle();
        // Builds the PayActivity that the SDK started from the game.
        Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup();
        await(5);

        sdk.logout();
        sdk.exit(game, this);
        // exit opens a confirmation dialog, and onExit is only expected once it has been
        // confirmed.
        tapDialogButton("确定");
        server.stop();
        // Seven is the total of calls that the steps above wait for, plus the logout and exit
        // calls at the end.
        if (received != 7) {
            throw new AssertionError("the game received " + received + " calls, not 7");
        }
    }
}
