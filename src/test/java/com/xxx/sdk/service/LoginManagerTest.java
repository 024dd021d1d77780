/*
 * Drives LoginManager's account requests against the shared server and checks the exact reply
 * strings: registration by name, by phone and by one key, password and token login, password
 * reset, phone binding and real-name auth. Each request goes through call, which passes the shared
 * calls list as the listener and returns its newest entry. SMS codes are read back from the server
 * through sendSmsCode. Binding and auth need a current user, which loginAs puts straight into
 * DataManager, so register and loginAs must come before those requests.
 */
package com.xxx.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.xxx.sdk.SdkTestBase;
import com.xxx.sdk.data.SimpleUser;

import org.junit.Before;
import org.junit.Test;

public class LoginManagerTest extends SdkTestBase {

    private final LoginManager login = LoginManager.getInstance();
    private final SdkManager sdk = SdkManager.getInstance();

    @Before
    public void init() {
        initSdk(APP_KEY);
    }

    /**
     * Notes the list size before the request so the wait targets the one entry this request adds,
     * not an older reply. It then strips the off-main-thread marker so asserts compare the same
     * text whichever thread answered.
     */
    private String call(Runnable request) {
        int n = calls.size();
        request.run();
        await(n + 1);
        return last().replace(" (off the main thread)", "");
    }

    /**
     * Asks for a code of the given type, then waits until the server holds one for the phone and
     * returns it. No listener is passed, so the stored code is the only sign the request has
     * finished.
     */
    private String sendSmsCode(String phone, String type) {
        sdk.reqSmsCode(phone, type, null);
        await(() -> server.smsCode(phone) != null);
        return server.smsCode(phone);
    }

    /**
     * Takes an "id name token" string, the shape register returns and the tail of a login reply,
     * and makes it the current user with type "1" and an empty password. Fewer than three fields
     * throws ArrayIndexOutOfBoundsException.
     */
    private void loginAs(String user) {
        String[] parts = user.split(" ");
        DataManager.getInstance().setCurrLoginedUser(parts[0], "1", parts[1], "", parts[2]);
    }

    @Test
    public void accountLoginTakesCoinsAndRealName() {
        String[] user = register("player1", "secret1").split(" ");
        // Sets 99 locally so the assert after login proves the count comes from the login reply, 0
        // for this new account, and not from the earlier value.
        DataManager.getInstance().setCoinNum(99);
        String reply = call(() -> login.login("player1", "secret1", calls));
        assertTrue(reply, reply.startsWith("success " + user[0] + " player1 "));
        assertEquals(0, DataManager.getInstance().getCoinNum());
        assertFalse(sdk.isRealnameAuth());

        // Drops the "success " prefix so the remaining id, name and token become the current user,
        // which auth needs.
        loginAs(reply.substring("success ".length()));
        assertEquals("success", call(() -> login.auth("张三", "11010519491231002X", "1", "player1", calls)));
        // Clears the flag only locally; the next login setting it back shows the status comes with
        // the login reply once the account is authenticated.
        sdk.setRealnameAuth(false);
        call(() -> login.login("player1", "secret1", calls));
        assertTrue(sdk.isRealnameAuth());

        // A wrong password answers code 3 with "wrong username or password".
        assertEquals("failed 3 用户名或密码错误", call(() -> login.login("player1", "wrong", calls)));
    }

    @Test
    public void registerByNameAndByPhone() {
        assertEquals("player2", register("player2", "pw2").split(" ")[1]);
        // Type "1" registers by name; a name already taken answers code 1, "account already
        // registered".
        assertEquals("failed 1 该账号已注册", call(() -> login.register(activity, "1", "player2", "x", "", calls)));

        String code = sendSmsCode("13800000001", "register");
        // Type "2" registers by phone. Choosing 111111 only when the real code is 000000 makes the
        // guess always differ, so the reply must be code 1, "wrong verification code".
        assertEquals("failed 1 验证码错误", call(() -> login.register(activity, "2", "13800000001", "pw", "000000".equals(code) ? "111111" : "000000", calls)));
        String reply = call(() -> login.register(activity, "2", "13800000001", "pw", code, calls));
        assertTrue(reply, reply.contains(" 13800000001 "));
    }

    @Test
    public void onekeyRegisterMakesAnAccountThatLogsIn() {
        // The reply splits into six fields: the id is field 1, the generated name appears as both
        // field 2 and field 4, and field 5 is the password used to log in next.
        String[] made = call(() -> login.registerOnekey(activity, "", calls)).split(" ");
        assertEquals(6, made.length);
        assertEquals(made[2], made[4]);
        String reply = call(() -> login.login(made[4], made[5], calls));
        assertTrue(reply, reply.startsWith("success " + made[1] + " " + made[2]));
    }

    @Test
    public void tokenLoginWithSavedUser() {
        String[] user = register("player4", "pw4").split(" ");
        // Saving the user through the success callback is what lets getLastLoginedUser return it
        // with its id and token.
        sdk.loginSucCallBack(user[0], "1", user[1], "pw4", user[2]);
        SimpleUser saved = DataManager.getInstance().getLastLoginedUser(app);
        String reply = call(() -> login.loginWithToken(saved.getId(), saved.getToken(), calls));
        assertTrue(reply, reply.startsWith("success " + user[0] + " player4 "));
        // An unknown token answers code 3, "login expired, please log in again".
        assertEquals("failed 3 登录已失效，请重新登录", call(() -> login.loginWithToken(user[0], "unknown", calls)));
    }

    @Test
    public void findPasswordByPhone() {
        String code = sendSmsCode("13800000002", "register");
        call(() -> login.register(activity, "2", "13800000002", "old", code, calls));
        // A phone number registered earlier answers success; one never registered answers failed
        // 1.
        assertEquals("success", call(() -> login.registerVerify("13800000002", calls)));
        assertEquals("failed 1", call(() -> login.registerVerify("13800000009", calls)));

        // Reset codes use the type changePassword, apart from the register code sent before.
        String reset = sendSmsCode("13800000002", "changePassword");
        // The expected reply has three trailing spaces, as from success followed by three empty
        // space-separated fields, so any value in them breaks the match.
        assertEquals("success   ", call(() -> login.forgetPwd("13800000002", "new", reset, calls)));
        // After the reset the new password logs in and the old one is refused.
        assertTrue(call(() -> login.login("13800000002", "new", calls)).startsWith("success"));
        assertEquals("failed 3 用户名或密码错误", call(() -> login.login("13800000002", "old", calls)));
    }

    @Test
    public void bindPhoneAndRealNameNeedUser() {
        // With no user set by loginAs yet in this test, binding answers failed 1 and auth answers
        // failed 4.
        assertEquals("failed 1", call(() -> login.bindPhone("13800000003", "1", "1", "x", calls)));
        assertEquals("failed 4", call(() -> login.auth("张三", "11010519491231002X", "1", "x", calls)));

        loginAs(register("player5", "pw5"));
        String code = sendSmsCode("13800000003", "bind");
        // Binding the number to the current user makes registerVerify then report it as
        // registered.
        assertEquals("success", call(() -> login.bindPhone("13800000003", code, "1", "player5", calls)));
        assertEquals("success", call(() -> login.registerVerify("13800000003", calls)));
        // An ID number that fails validation also answers failed 4, the same code as having no
        // user.
        assertEquals("failed 4", call(() -> login.auth("张三", "123", "1", "player5", calls)));
        assertEquals("success", call(() -> login.auth("张三", "11010519491231002X", "1", "player5", calls)));
        assertTrue(sdk.isRealnameAuth());
    }
}
