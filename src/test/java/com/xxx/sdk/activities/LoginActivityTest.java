/*
 * Drives LoginActivity through its views while the AccountServer is running: account login,
 * registration by name or by phone, phone binding, password recovery, quick start, saved accounts,
 * show and hide password, and the real-name check. Each test opens the screen through
 * SdkManager.login, builds an activity from the started intent and answers the storage permission
 * request. The before hook has already cleared init's call, so calls holds only what the screen
 * reports. SMS codes are read back from the server with sendCode instead of being known ahead of
 * time.
 */
package com.xxx.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.xxx.sdk.SdkTestBase;
import com.xxx.sdk.core.utils.GUtils;
import com.xxx.sdk.core.utils.ResourceUtils;
import com.xxx.sdk.service.DataManager;
import com.xxx.sdk.service.LoginManager;
import com.xxx.sdk.service.SdkManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.List;

public class LoginActivityTest extends SdkTestBase {

    /**
     * open sets this field, and every view helper below reads from it, so open must run first.
     */
    private LoginActivity screen;

    @Before
    public void init() {
        initSdk(APP_KEY);
        // Clearing init's success call makes the indexes in each test count from the screen's own
        // calls.
        calls.clear();
    }

    /**
     * Opens the login screen as SdkManager.login does, and answers the storage request.
     */
    private void open(boolean storageGranted) {
        SdkManager.getInstance().login(calls);
        Intent started = shadowOf(activity).getNextStartedActivity();
        screen = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        // The login view stays hidden until the permission answer arrives; with either answer it
        // is then shown.
        assertEquals(View.GONE, view("x_login_view").getVisibility());
        screen.onRequestPermissionsResult(10001, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{storageGranted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        idle();
        assertTrue(shown("x_login_view"));
    }

    private View view(String id) {
        return ResourceUtils.getView(screen, "R.id." + id);
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(String id, String text) {
        ((EditText) view(id)).setText(text);
    }

    private void tap(String id) {
        view(id).performClick();
        // Idling after the click lets posted UI work finish before the test inspects the views.
        idle();
    }

    /**
     * Scrolls to the view and touches its middle through the window, as a player's finger does.
     */
    private void touch(String id) {
        // Running the looper a second ahead lets pending layout and delayed posts finish, so the
        // view has its real size.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView target = (TextView) view(id);
        // A view shorter than its padding plus one line of text would clip that text; on failure
        // the message gives the height.
        assertTrue(id + " is " + target.getHeight() + " px high", target.getHeight()
                >= target.getPaddingTop() + target.getPaddingBottom() + target.getLineHeight());
        ScrollView scroll = (ScrollView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        Rect bounds = new Rect();
        target.getDrawingRect(bounds);
        // The target's bounds are mapped into the ScrollView's coordinates, and scrolling to their
        // top brings a control below the fold into view.
        scroll.offsetDescendantRectToMyCoords(target, bounds);
        scroll.scrollTo(0, bounds.top);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        View window = screen.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP at the centre, sent through the decor view, go through normal hit
        // testing. Unlike performClick, a view that is covered or outside the window would not get
        // the click.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action,
                    at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f, 0);
            window.dispatchTouchEvent(event);
            event.recycle();
        }
        idle();
    }

    private boolean shown(String id) {
        return view(id).getVisibility() == View.VISIBLE;
    }

    private void awaitToast(String text) {
        assertTrue("toast " + text + ", got " + ShadowToast.getTextOfLatestToast(),
                await(() -> text.equals(ShadowToast.getTextOfLatestToast())));
    }

    private String sendCode(String buttonId, String phone) {
        tap(buttonId);
        // The server records each code it sends, so the test waits up to ten seconds for a code
        // for this phone to appear.
        assertTrue(await(() -> server.smsCode(phone) != null));
        return server.smsCode(phone);
    }

    private String[] registered(String name, String password, boolean realName) {
        // The user is registered through LoginManager, not the screen; "id name token" is split,
        // so user[0] is the id and user[2] the token.
        String[] user = register(name, password).split(" ");
        if (realName) {
            // For realName the user is logged in only long enough to pass the identity check and
            // is then logged out, so the screen opens logged out.
            DataManager.getInstance().setCurrLoginedUser(user[0], "1", name, password, user[2]);
            LoginManager.getInstance().auth("张三", "11010519491231002X", "1", name, calls);
            await(calls.size() + 1);
            DataManager.getInstance().setCurrLoginedUser(null);
        }
        calls.clear();
        return user;
    }

    @Test
    public void accountLogin() {
        String[] user = registered("player1", "secret1", true);
        open(false);
        // Storage is denied in this test, so the screen shows its missing-permission toast.
        awaitToast("未获得权限，部分功能可能无法使用");
        tap("x_login_go");
        awaitToast("用户名和密码不能为空");

        type("x_login_username", "player1");
        type("x_login_userpwd", "wrong");
        tap("x_login_go");
        awaitToast("用户名或密码错误");
        await(1);
        // A wrong password reaches the listener as well as the toast, as reason 3 with the same
        // message.
        assertEquals("failed 3 用户名或密码错误", calls.get(0));

        type("x_login_userpwd", "secret1");
        tap("x_login_go");
        await(2);
        // The token changes from run to run, so only the id and name are checked; a success also
        // finishes the screen.
        assertTrue(calls.get(1), calls.get(1).startsWith("success " + user[0] + " player1 "));
        assertTrue(screen.isFinishing());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void lowerControlsCanBeTouchedInLandscape() {
        open(true);
        touch("x_login_findpwd");
        assertTrue(shown("x_findpwd_select_view"));
        screen.onBackPressed();
        idle();
        tap("x_login_register");
        touch("x_register_phone_go");
        // The phone form gives the same empty-fields toast as the account form.
        awaitToast("用户名和密码不能为空");
        touch("x_registerphone_jump");
        assertTrue(shown("x_register_user_view"));
    }

    @Test
    public void showHidePasswordSwapsTransformationAndIcon() {
        open(true);
        // Each row holds a toggle, its icon and its password field, for login, name registration,
        // phone registration and password recovery.
        String[][] fields = {{"x_login_showpwd", "x_login_showpwdImg", "x_login_userpwd"},
                {"x_regu_showpwd", "x_regu_showpwdImg", "x_register_pwd"},
                {"x_regp_showpwd", "x_regp_showpwdImg", "x_register_phone_pwd"},
                {"x_findpwd_showpwd", "x_findpwd_showpwdImg", "x_findpwd_phone_pwd"}};
        int show = ResourceUtils.getResourceID(screen, "R.drawable.x_login_showpwd");
        int hide = ResourceUtils.getResourceID(screen, "R.drawable.x_login_hidepwd");
        for (String[] field : fields) {
            EditText input = (EditText) view(field[2]);
            // The loop starts from the field's current state, so it works whichever state a form
            // opens in.
            boolean visible = !(input.getTransformationMethod() instanceof PasswordTransformationMethod);
            // Two taps on each field check both directions and leave the field as it was found.
            for (int i = 0; i < 2; i++) {
                tap(field[0]);
                visible = !visible;
                assertTrue(field[2], visible ? input.getTransformationMethod() instanceof HideReturnsTransformationMethod
                        : input.getTransformationMethod() instanceof PasswordTransformationMethod);
                // While the password is visible the icon is the hide drawable, and while it is
                // masked the icon is the show drawable.
                assertEquals(field[1], visible ? hide : show,
                        shadowOf(view(field[1]).getBackground()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void savedAccountsFillNameAndPassword() {
        // Two successful logins save two accounts; logout keeps them, and the most recent one,
        // second, is filled in first.
        SdkManager.getInstance().loginSucCallBack("1", "1", "first", "pw-first", "t1");
        SdkManager.getInstance().loginSucCallBack("2", "1", "second", "pw-second", "t2");
        SdkManager.getInstance().logout();
        open(true);
        assertTrue(shown("x_login_accountlist_img"));
        assertEquals("second", text("x_login_username"));
        tap("x_login_accountlist_img");
        DialogFragment list = (DialogFragment) screen.getFragmentManager().findFragmentByTag("UserListDialog");
        ((ViewGroup) list.getView()).getChildAt(1).performClick();
        assertEquals("first", text("x_login_username"));
        assertEquals("pw-first", text("x_login_userpwd"));
    }

    @Test
    public void fastStartRegistersKeepsAccountAndLogsIn() throws Exception {
        open(true);
        // Quick start registers a generated account, shows its name and password in a toast and
        // then opens the real-name view.
        tap("x_login_faststart");
        assertTrue(await(() -> shown("x_realname_auth")));
        String toast = ShadowToast.getTextOfLatestToast();
        tap("x_realname_close");
        // The first call is the register success "success uid name token", so made[2] is the
        // generated name.
        String[] made = calls.get(0).split(" ");
        String account = "账号：" + made[2];
        assertTrue(toast, toast.startsWith(account + "\n密码："));
        // The same two lines are written to GUtils.ONEKEY_REGISTER_FILE in external storage, and
        // the test reads them back from there.
        List<String> kept = Files.readAllLines(new File(Environment.getExternalStorageDirectory(),
                GUtils.ONEKEY_REGISTER_FILE).toPath());
        assertEquals(account, kept.get(0));
        assertEquals(toast, kept.get(0) + "\n" + kept.get(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void registerByNameThenBindPhone() {
        open(true);
        tap("x_login_register");
        tap("x_registerphone_jump");
        assertTrue(shown("x_register_user_view"));
        type("x_register_name", "player2");
        type("x_register_pwd", "pw2");
        tap("x_register_user_go");
        assertTrue(await(() -> shown("x_bindphone_view")));

        type("x_bindphone_phonenum", "12345");
        tap("x_bind_phone_send");
        awaitToast("手机号码格式错误");
        type("x_bindphone_phonenum", "13900000001");
        // A valid number sends a code and starts a countdown: the button is disabled and shows 60
        // seconds, and after 61 seconds of looper time it shows its plain label again.
        String code = sendCode("x_bind_phone_send", "13900000001");
        assertFalse(view("x_bind_phone_send").isEnabled());
        assertEquals("60秒后重新获取", text("x_bind_phone_send"));
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals("发送验证码", text("x_bind_phone_send"));

        type("x_bind_phone_code", code);
        tap("x_bindphone_go");
        awaitToast("绑定手机成功");
        assertTrue(shown("x_realname_auth"));
        tap("x_realname_close");
        // The register success is checked after the real-name view has been closed.
        assertTrue(calls.get(0), calls.get(0).startsWith("success "));
        assertTrue(calls.get(0).contains(" player2 "));
        LoginManager.getInstance().registerVerify("13900000001", calls);
        await(2);
        // registerVerify succeeds for the bound number, and the suffix shows that its listener ran
        // off the main thread.
        assertEquals("success (off the main thread)", calls.get(1));
    }

    @Test
    public void closingBindViewLogsInWithoutBinding() {
        open(true);
        tap("x_login_register");
        tap("x_registerphone_jump");
        type("x_register_name", "player3");
        type("x_register_pwd", "pw3");
        tap("x_register_user_go");
        assertTrue(await(() -> shown("x_bindphone_view")));
        // Closing the bind view skips binding but still goes on to the real-name view and then to
        // the login.
        tap("x_bindphone_close");
        assertTrue(shown("x_realname_auth"));
        tap("x_realname_close");
        assertTrue(calls.get(0), calls.get(0).contains(" player3 "));
    }

    @Test
    public void registerByPhone() {
        open(true);
        tap("x_login_register");
        assertTrue(shown("x_register_phone_view"));
        type("x_register_phone_number", "13900000002");
        String code = sendCode("x_register_phone_send", "13900000002");
        awaitToast("验证码已发送");
        type("x_register_phone_code", code);
        type("x_register_phone_pwd", "pw");
        tap("x_register_phone_go");
        awaitToast("注册成功");
        assertTrue(shown("x_realname_auth"));

        // With the server stopped, sending fails; the button must be enabled again and show its
        // plain label, not a countdown.
        server.stop();
        type("x_register_phone_number", "13900000003");
        // There is no idle after this click, so awaitToast keeps running the looper until the
        // failure toast appears.
        view("x_register_phone_send").performClick();
        awaitToast("验证码发送失败");
        assertTrue(view("x_register_phone_send").isEnabled());
        assertEquals("发送验证码", text("x_register_phone_send"));
    }

    @Test
    public void findPassword() {
        SdkManager.getInstance().reqSmsCode("13900000004", "register", null);
        await(() -> server.smsCode("13900000004") != null);
        // The phone account is made outside the screen, with a code requested for "register" and
        // "2" passed where the other helpers pass "1".
        LoginManager.getInstance().register(activity, "2", "13900000004", "old", server.smsCode("13900000004"), calls);
        await(1);
        open(true);
        tap("x_login_findpwd");
        tap("x_findpwd_helpfind");
        // The help view shows its website, phone and third contact line as the texts asserted.
        assertEquals("https://help.xsdk.example", text("x_findpwd_help_website"));
        assertEquals("400-800-1234", text("x_findpwd_help_phone"));
        assertEquals("800012345", text("x_findpwd_help_qq"));
        tap("findpwd_help_back");
        assertTrue(shown("x_findpwd_select_view"));

        tap("x_findpwd_phonefind");
        type("x_findpwd_phone_num", "13900000009");
        tap("x_findpwd_phoneone_go");
        // An unregistered number stops at the first step with a toast; back returns to the login
        // view, so the flow starts again.
        awaitToast("该手机号未注册");
        screen.onBackPressed();
        idle();
        tap("x_login_findpwd");
        tap("x_findpwd_phonefind");
        type("x_findpwd_phone_num", "13900000004");
        // For a registered number the same button sends the code and moves on to the second step.
        String code = sendCode("x_findpwd_phoneone_go", "13900000004");
        assertTrue(await(() -> shown("x_findpwd_phone_viewtwo")));
        type("x_findpwd_phone_code", code);
        type("x_findpwd_phone_pwd", "new");
        tap("x_findpwd_phonetwo_go");
        awaitToast("密码重置成功");
        assertTrue(shown("x_login_view"));
        // A login with the new password through LoginManager confirms that the reset reached the
        // server.
        LoginManager.getInstance().login("13900000004", "new", calls);
        await(2);
        assertTrue(calls.get(1), calls.get(1).startsWith("success"));
    }

    @Test
    public void realNameAndBack() {
        String[] user = registered("player6", "pw6", false);
        open(true);
        // A back press on the login view keeps it shown, and a back press from recovery returns to
        // it.
        screen.onBackPressed();
        assertTrue(shown("x_login_view"));
        tap("x_login_findpwd");
        screen.onBackPressed();
        idle();
        assertTrue(shown("x_login_view"));

        type("x_login_username", "player6");
        type("x_login_userpwd", "pw6");
        tap("x_login_go");
        assertTrue(await(() -> shown("x_realname_auth")));
        screen.onBackPressed();
        // Back does not leave the real-name view, and the listener has received nothing yet, so
        // the login result waits for the identity check.
        assertTrue(shown("x_realname_auth"));
        assertEquals(0, calls.size());
        type("x_realname_name", "张三");
        type("x_realname_identify", "11010519491231002X");
        tap("x_realname_go");
        awaitToast("实名认证成功");
        await(1);
        assertTrue(calls.get(0), calls.get(0).startsWith("success " + user[0] + " player6 "));
        assertTrue(screen.isFinishing());
    }
}
