package com.xxx.server;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Stand-in for the XSDK's account server (a game's server, not rebuilt): plain and in memory, on
 * loopback at the base URL that raw/x_params.properties names. It checks each request's game and
 * sign (md5 of the params sorted by key as "k=v&…" followed by the app key) and answers JSON:
 * {"code":0,…}, or a non-zero code with a "reason". The SMS path answers 200, or a "msg".
 */
public class AccountServer {

    private static final String TAG = "AccountServer";
    private static final String SMS_PATH = "/user/sms/code/send";

    private final String appId;
    private final String appKey;
    private final List<Account> accounts = new ArrayList<Account>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Random random = new Random();
    private HttpServer server;

    private static class Account {
        String id;
        String name;
        String password;
        String phone;
        String token;
        String realName = "";
    }

    public AccountServer(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void start(String baseUrl) throws IOException {
        URI uri = URI.create(baseUrl);
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] reply;
                try {
                    Map<String, String> params = parseForm(exchange.getRequestBody());
                    synchronized (AccountServer.this) {
                        reply = answer(exchange.getRequestURI().getPath(), params).toString()
                                .getBytes(StandardCharsets.UTF_8);
                    }
                    exchange.sendResponseHeaders(200, reply.length);
                    exchange.getResponseBody().write(reply);
                } catch (JSONException e) {
                    exchange.sendResponseHeaders(500, -1);
                }
                exchange.close();
            }
        });
        server.start();
        Log.i(TAG, "listening at " + baseUrl);
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The last SMS code sent to the phone and not yet used.
     */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    private JSONObject answer(String path, Map<String, String> p) throws JSONException {
        Log.i(TAG, "request " + path);
        String sign = p.remove("sign");
        if (!appId.equals(p.get("gameAppId")) || !sign(p).equals(sign)) {
            return fail(path, "签名错误");
        }
        Account account = byToken(p.get("uid"), p.get("accessToken"));
        String phone = p.get("phone");
        switch (path) {
            case "/user/init":
                return ok().put("config", new JSONObject().put("findpwd", "https://help.xsdk.example;400-800-1234;800012345"));
            case "/order/payment":
                return ok().put("payment", new JSONArray().put(1).put(2));
            case SMS_PATH:
                if (phone == null || !phone.matches("1\\d{10}")) {
                    return fail(path, "手机号码格式错误");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(phone, code);
                Log.i(TAG, "sms code " + code + " to " + phone);
                return new JSONObject().put("code", 200);
            case "/user/register":
                String name = p.get("name");
                if (isEmpty(name) || isEmpty(p.get("passport"))) {
                    return fail(path, "用户名和密码不能为空");
                }
                if (byName(name) != null) {
                    return fail(path, "该账号已注册");
                }
                boolean byPhone = "2".equals(p.get("type"));
                if (byPhone && !useSmsCode(name, p.get("extra"))) {
                    return fail(path, "验证码错误");
                }
                return user(create(name, p.get("passport"), byPhone ? name : null));
            case "/user/registeronekey":
                String loginName;
                do {
                    loginName = "xs" + (100000 + random.nextInt(900000));
                } while (byName(loginName) != null);
                String password = UUID.randomUUID().toString().substring(0, 8);
                return user(create(loginName, password, null)).put("loginName", loginName).put("password", password);
            case "/user/login":
                account = byName(p.get("name"));
                if (account == null || !account.password.equals(p.get("passport"))) {
                    return fail(path, "用户名或密码错误");
                }
                return login(account);
            case "/user/tokenLogin":
                return account == null ? fail(path, "登录已失效，请重新登录") : login(account);
            case "/user/check":
                return ok().put("exist", String.valueOf(byPhone(phone) != null));
            case "/user/forget":
                account = byPhone(phone);
                if (account == null || !useSmsCode(phone, p.get("code"))) {
                    return fail(path, account == null ? "该手机号未注册" : "验证码错误");
                }
                account.password = p.get("password");
                return ok();
            case "/user/bind":
                if (account == null || byPhone(phone) != null || !useSmsCode(phone, p.get("code"))) {
                    return fail(path, account == null ? "请先登录" : "手机号已绑定或验证码错误");
                }
                account.phone = phone;
                return ok();
            case "/user/real":
                String idCardNo = p.get("idCardNo");
                if (account == null || isEmpty(p.get("realName")) || idCardNo == null
                        || !idCardNo.matches("\\d{17}[\\dXx]")) {
                    return fail(path, "实名信息有误");
                }
                account.realName = p.get("realName");
                return ok();
            case "/user/submit":
                return account == null ? fail(path, "请先登录") : ok();
            default:
                return fail(path, "unknown path");
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 0);
    }

    private static JSONObject fail(String path, String reason) throws JSONException {
        return new JSONObject().put("code", 1).put(SMS_PATH.equals(path) ? "msg" : "reason", reason);
    }

    private Account create(String name, String password, String phone) {
        Account account = new Account();
        account.id = String.valueOf(10001 + accounts.size());
        account.name = name;
        account.password = password;
        account.phone = phone;
        account.token = UUID.randomUUID().toString();
        accounts.add(account);
        return account;
    }

    private static JSONObject user(Account account) throws JSONException {
        return ok().put("id", account.id).put("name", account.name).put("accessToken", account.token);
    }

    private static JSONObject login(Account account) throws JSONException {
        account.token = UUID.randomUUID().toString();
        return user(account).put("coinNum", 0).put("realName", account.realName);
    }

    private Account byName(String name) {
        for (Account account : accounts) {
            if (account.name.equals(name) || name != null && name.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private Account byPhone(String phone) {
        for (Account account : accounts) {
            if (phone != null && phone.equals(account.phone)) {
                return account;
            }
        }
        return null;
    }

    private Account byToken(String uid, String token) {
        for (Account account : accounts) {
            if (account.id.equals(uid) && account.token.equals(token)) {
                return account;
            }
        }
        return null;
    }

    private boolean useSmsCode(String phone, String code) {
        if (code == null || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private String sign(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> param : new TreeMap<String, String>(params).entrySet()) {
            sb.append(sb.length() > 0 ? "&" : "").append(param.getKey()).append('=').append(param.getValue());
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((sb + appKey).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            body.write(buffer, 0, n);
        }
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : body.toString("UTF-8").split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
