/*
 * Robolectric tests for HttpRequest against a local JDK HttpServer. Its /echo handler answers 201
 * with the method, the raw query and the body. Async calls report through one shared callback into
 * the response and error fields, which runAsync polls; execute is used synchronously. The tests
 * check query and form encoding, that each request keeps its own callback, and that a cut body or
 * a refused connection reaches onError.
 */
package com.wx.common.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    private HttpServer server;
    private String url;
    private Response response;
    private Exception error;

    private final HttpCallBack callBack = new HttpCallBack() {
        @Override
        public void onComplete(Response r) {
            response = r;
        }

        @Override
        public void onError(Exception e) {
            error = e;
        }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            in.transferTo(body);
            byte[] reply = (exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + body.toString("UTF-8")).getBytes(StandardCharsets.UTF_8);
            // The tests assert this 201 together with isSuccessful, so success must cover codes
            // other than 200.
            exchange.sendResponseHeaders(201, reply.length);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/echo";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private void runAsync(HttpRequest request) throws InterruptedException {
        request.executeAsync();
        // Gives up after 500 rounds of 10 ms, about five seconds; idling the main looper lets
        // callbacks posted there run.
        for (int i = 0; i < 500 && response == null && error == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getAsyncSendsParamsInQueryAndDeliversResponse() throws Exception {
        runAsync(HttpRequest.create(new HttpRequest.RequestBuilder().withUrl(url).withMethod(HttpMethod.GET)
                .addParam("name", "a b").addParam("id", "7"), callBack));
        assertEquals(201, response.getCode());
        assertTrue(response.isSuccessful());
        // The space becomes +, params are joined with &, and the empty body leaves a trailing
        // space.
        assertEquals("GET name=a+b&id=7 ", response.getBody());
    }

    @Test
    public void postWritesParamsThenBody() {
        Response r = HttpRequest.create(new HttpRequest.RequestBuilder().withUrl(url)
                .addParam("k", "v").withBody("&raw"), callBack).execute();
        // With no method set the request goes out as POST. With no url params the query is null,
        // and the params are written as k=v with the raw body appended right after.
        assertEquals("POST null k=v&raw", r.getBody());
        assertEquals("POST", r.getMethod());
    }

    @Test
    public void eachRequestKeepsItsOwnCallback() throws Exception {
        HttpRequest first = HttpRequest.create(new HttpRequest.RequestBuilder().withUrl(url), callBack);
        // A second request created with a null callback must not replace the first one's callback.
        HttpRequest.create(new HttpRequest.RequestBuilder().withUrl(url), null);
        runAsync(first);
        assertEquals(201, response.getCode());
    }

    @Test
    public void cutBodyAndRefusedConnectionReachOnError() throws Exception {
        server.createContext("/cut", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write("partial".getBytes(StandardCharsets.UTF_8));
            exchange.getResponseBody().flush();
            // Throwing after a partial write with length 0, which means the length is unknown,
            // aborts the exchange mid-body.
            throw new IOException("cut");
        });
        runAsync(HttpRequest.create(new HttpRequest.RequestBuilder().withUrl(url.replace("/echo", "/cut")), callBack));
        assertEquals(null, response);
        assertTrue(String.valueOf(error), error instanceof IOException);

        error = null;
        // With the server stopped, the port refuses connections, so the error should be a
        // ConnectException.
        server.stop(0);
        runAsync(HttpRequest.create(new HttpRequest.RequestBuilder().withUrl(url), callBack));
        assertEquals(null, response);
        assertTrue(error instanceof java.net.ConnectException);
    }
}
