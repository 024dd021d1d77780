/*
 * Sends POSTs with HttpURLConnection and blocks the calling thread until the answer arrives, which
 * is why callers use worker threads. A single shared instance holds a running flag, which init
 * sets and destroy clears, and a count of requests in flight. post with a map encodes it into a
 * URL-encoded form body and passes it to post with an entity. That method calls request, which
 * returns the body text for a 2xx answer and null otherwise.
 */
package com.xxx.sdk.core.http;

import com.xxx.sdk.core.http.entity.ByteArrayEntity;
import com.xxx.sdk.core.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Blocking HTTP POSTs, made on worker threads. The body of a 2xx answer goes to onSuccess, any
 * other answer or failure to onFail.
 */
public class HttpClient {

    /**
     * Used as both the connect timeout and the read timeout: 15,000 ms each.
     */
    private static final int TIMEOUT_MS = 15 * 1000;

    /**
     * Made lazily in the synchronized getInstance, so concurrent first calls share one instance.
     */
    private static HttpClient instance;

    private final AtomicInteger waiting = new AtomicInteger();
    /**
     * Starts false, so any post before init fails without touching the network.
     */
    private volatile boolean running = false;

    public static synchronized HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void init() {
        running = true;
    }

    public void destroy() {
        running = false;
    }

    /**
     * True while a request is in flight.
     */
    public boolean isWaiting() {
        // Counts posts that overlap. With two in flight the count is 2, and it stays above 0 until
        // both have finished.
        return waiting.get() > 0;
    }

    /**
     * Form POST of the params; a null value is sent empty.
     */
    public void post(String url, Map<String, String> params, IHttpClientListener listener) {
        StringBuilder form = new StringBuilder();
        try {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // Joins entries in the map's iteration order. For example, {a=1, b=null} becomes
                // "a=1&b=".
                if (form.length() > 0) {
                    form.append('&');
                }
                // URLEncoder turns a space into '+', so "60 gems" is sent as "60+gems".
                form.append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=');
                if (param.getValue() != null) {
                    form.append(URLEncoder.encode(param.getValue(), "UTF-8"));
                }
            }
            post(url, new ByteArrayEntity(form.toString().getBytes("UTF-8"),
                    "application/x-www-form-urlencoded; charset=UTF-8"), listener);
        } catch (UnsupportedEncodingException e) {
            Log.e(e);
            listener.onFail();
        }
    }

    public void post(String url, ByteArrayEntity entity, IHttpClientListener listener) {
        String content;
        // Incremented before the request and decremented in finally, so the count goes back down
        // even if request throws a runtime error.
        waiting.incrementAndGet();
        try {
            // running is read once per call. A destroy that happens during a request does not stop
            // its answer from reaching the listener.
            content = running ? request(url, entity) : null;
        } finally {
            waiting.decrementAndGet();
        }
        // The listener runs on the calling thread after the count has dropped. Inside the
        // callback, isWaiting already leaves this request out.
        if (content == null) {
            listener.onFail();
        } else {
            // An empty body "" is not null, so it counts as success.
            listener.onSuccess(content);
        }
    }

    private String request(String url, ByteArrayEntity entity) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", entity.getContentType());
            OutputStream out = connection.getOutputStream();
            out.write(entity.getContent());
            out.close();
            int code = connection.getResponseCode();
            // A 204 goes on as success with an empty body, while a 404 or 500 returns null and
            // leads to onFail.
            if (code < 200 || code >= 300) {
                Log.w("XSDK", "http " + code + " from " + url);
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads the whole body into memory, 4 KB at a time, until the stream ends.
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e("XSDK", "http post " + url + " failed", e);
            return null;
        } finally {
            // Disconnects on every path, including after an early return for a non-2xx code.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
