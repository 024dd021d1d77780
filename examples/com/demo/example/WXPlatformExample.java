/*
 * Runs the WX channel plug-in from start to finish in a single Robolectric test. The steps run in
 * this order: the application hooks, the channel calls, the Baidu and UC event reporters, the
 * one-key login page, and an HTTP round trip to a server on this machine. At the end it prints the
 * calls collected in WXControlCenter.getInstance().received. The one-key step has to reach into
 * the dialog that showOnekeyLoginUi has just opened. The HTTP step idles the main looper while it
 * waits, so that a callback posted there can run on this thread.
 */
package com.demo.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.ViewGroup;

import com.sun.net.httpserver.HttpServer;
import com.wx.baidu.WXBaidu;
import com.wx.channel.Channel;
import com.wx.channel.ChannelApplication;
import com.wx.common.http.HttpCallBack;
import com.wx.common.http.HttpMethod;
import com.wx.common.http.HttpRequest;
import com.wx.common.http.Response;
import com.wx.onekey.WXOnekey;
import com.wx.platform.callback.WXOnekeyCallback;
import com.wx.platform.control.WXControlCenter;
import com.wx.platform.model.SubmitData;
import com.wx.platform.model.WXPayInfo;
import com.wx.platform.model.WXSetting;
import com.wx.uc.WXUc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;

/**
 * Does the WX platform's part: loads the channel plug-in and its application hooks, calls each
 * of their methods and the plug-ins' calls, and prints what the platform received.
 */
@RunWith(RobolectricTestRunner.class)
public class WXPlatformExample {

    @Test
    public void run() throws Exception {
        // Sends android.util.Log output to standard out, so the plug-ins' own logging appears with
        // the printed results.
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ChannelApplication application = new ChannelApplication();
        // attachBaseContext is called before onCreate, the same order Android uses for an
        // Application, and both are given the Robolectric application.
        application.attachBaseContext(app);
        application.onCreate(app);
        application.onConfigurationChanged(new Configuration());

        Channel channel = new Channel();
        channel.init(activity, new WXSetting(true));
        channel.login(activity);
        channel.pay(activity, new WXPayInfo("order-1", 650, "gem_60", "60 gems", "role-1", "Hero", "s1"));
        channel.submitRoleData(activity, new SubmitData());
        channel.switchAccount(activity);
        channel.logout(activity);

        // Grants the permission before the Baidu and UC reporters are set up, so any check they
        // make on it finds it granted.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        WXBaidu.getInstance().initApplication(app, "123", "demo");
        WXBaidu.getInstance().onRegisterEvent();
        WXBaidu.getInstance().onPayEvent("6");
        WXUc.getInstance().initApplication(app, "demo", "uc-key");
        WXUc.getInstance().onUpgradeEvent("12");
        WXUc.getInstance().onPayEvent("6.5");

        WXOnekey onekey = new WXOnekey();
        onekey.init(activity, "onekey-app", "onekey-key");
        onekey.showOnekeyLoginUi(activity, new WXOnekeyCallback() {
            public void onAuthViewShow(int code, String result) { System.out.println("onekey page " + code); }
            public void onFail(int code, String result) { System.out.println("onekey fail " + code); }
            public void onSuccess(String token) { System.out.println("onekey token " + token); }
            public void onClickHelp() { }
            public void onClickOtherPhone() { }
            public void onClickVisitor() { }
            public void onClickAccount() { }
            public void onClickKefu() { }
        }, false, "", "", "", "", "", "", true, false, false, "", true);
        // Treats the first child of the latest dialog's content view as the login page, then
        // clicks that page's last child view.
        ViewGroup page = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.content)).getChildAt(0);
        page.getChildAt(page.getChildCount() - 1).performClick();
        onekey.finishAuthUI();

        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort(). A backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Replies with the request's query string. If the request carries who=wx in its query,
            // the body is "hello who=wx".
            byte[] reply = ("hello " + exchange.getRequestURI().getQuery()).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        // A one-element array lets the anonymous callback store a value that this method reads
        // afterwards.
        final Response[] result = new Response[1];
        HttpRequest.create(new HttpRequest.RequestBuilder().withMethod(HttpMethod.GET)
                .withUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/").addParam("who", "wx"),
                new HttpCallBack() {
                    public void onComplete(Response response) { result[0] = response; }
                    public void onError(Exception e) { System.out.println("http error " + e); }
                }).executeAsync();
        // Waits at most 500 × 10 ms, about 5 s, and idles the main looper on each turn. If nothing
        // arrives in that time, result[0] stays null and the print below throws
        // NullPointerException.
        for (int i = 0; i < 500 && result[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
        System.out.println("http " + result[0].getCode() + " " + result[0].getBody());

        System.out.println("The platform received:");
        // Reads the public received list directly.
        for (String call : WXControlCenter.getInstance().received) {
            System.out.println("  " + call);
        }
    }
}
