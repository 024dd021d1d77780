/*
 * Builds and runs a blocking HTTP GET or POST over HttpURLConnection, using the settings collected
 * in RequestBuilder. execute opens and configures the connection and sends the headers. For POST
 * it then writes the form parameters followed by the raw body. It reads the whole response into a
 * Response and disconnects. executeAsync runs the same execute on an HttpTask and reports through
 * HttpCallBack. Parameters and headers are flat lists of alternating name and value entries, and
 * IOExceptions escape unchecked through sneakyThrow.
 */
package com.wx.common.http;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * This class provide the ability and data to establish http connection.
 */
public class HttpRequest {

    /**
     * Http请求地址
     */
    private String url = "";

    /**
     * Http请求参数
     */
    private List<String> params = null;

    /**
     * Http请求头部信息
     */
    private List<String> headers = new ArrayList<String>();

    /**
     * Http请求体
     */
    private String body = "";

    /**
     * Http请方式
     */
    private HttpMethod method;

    /**
     * 连接对象
     */
    private HttpURLConnection connection = null;

    /**
     * 回调函数
     */
    private HttpCallBack callback;

    /**
     * 字符编码
     */
    private String charset;

    /**
     * 连接超时时长
     */
    private int connectTimeout;

    /**
     * 读取超时时长
     */
    private int readTimeout;

    /**
     * 是否开启输入，默认为true
     */
    private boolean doInput;

    /**
     * 是否开启输出，默认为true
     */
    private boolean doOutput;

    /**
     * 缓存真假
     */
    private boolean useCaches;

    /**
     * 构造请求
     *
     * @param builder
     */
    public HttpRequest(RequestBuilder builder) {

        // The default headers are stored as alternating name and value entries; setHeaders reads
        // them in pairs, so the list must have even length.
        this.headers.add("Content-type");
        this.headers.add("application/x-www-form-urlencoded;charset=utf-8");
        this.headers.add("connection");
        this.headers.add("close");
        this.headers.add("Accept-Charset");
        this.headers.add("utf-8");
        this.headers.add("contentType");
        this.headers.add("utf-8");

        this.url = builder.url;
        this.params = builder.params;
        this.body = builder.body;
        this.method = builder.method;
        this.charset = builder.charset;
        this.connectTimeout = builder.connectTimeout;
        this.readTimeout = builder.readTimeout;
        this.doInput = builder.doInput;
        this.doOutput = builder.doOutput;
        this.useCaches = builder.useCaches;

        // When the builder's headers are non-empty they replace the defaults entirely rather than
        // adding to them.
        if (builder.headers != null && builder.headers.size() > 0) {
            this.headers = builder.headers;
        }
    }

    /***
     * 创建请求
     *
     * @param builder
     * @param callBack
     * @return
     */
    public static HttpRequest create(RequestBuilder builder, HttpCallBack callBack) {
        // callback is set only here, so a request made with the constructor directly has a null
        // callback, and executeAsync then reports nothing.
        HttpRequest request = new HttpRequest(builder);
        request.callback = callBack;
        return request;
    }

    /**
     * 请求
     */
    public void executeAsync() {
        // connection is assigned only inside connectGet or connectPost, so a request that has not
        // run yet hands the task null. The task then calls execute on a background thread.
        HttpTask task = new HttpTask(this, connection, callback);
        task.execute();
    }

    /**
     * 请求
     *
     * @return
     */
    public Response execute() {

        // Any method other than POST, including null, takes the GET path. The null return below
        // happens only if no connection was set.
        if (method == HttpMethod.POST) {
            connectPost();
        } else {
            connectGet();
        }
        if (connection != null) {
            return readResponse(connection);
        }

        return null;
    }

    /**
     * Get方式
     */
    private void connectGet() {
        try {
            // For GET, the parameters go into the query string built by buildUrl instead of the
            // body.
            connection = (HttpURLConnection) (new URL(buildUrl(this.url)).openConnection());
            connection.setRequestMethod(String.valueOf(this.method));
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoInput(doInput);
            // GET不写请求体，开启输出会被连接改成POST
            connection.setDoOutput(false);
            connection.setUseCaches(useCaches);
            setHeaders();

            // 阻塞执行
            connection.connect();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * POST方式
     */
    private void connectPost() {
        try {
            connection = (HttpURLConnection) (new URL(this.url).openConnection());
            connection.setRequestMethod(String.valueOf(this.method));
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoInput(doInput);
            connection.setDoOutput(doOutput);
            connection.setUseCaches(useCaches);
            // Headers must be set before connect, because HttpURLConnection rejects request
            // properties once it is connected.
            setHeaders();

            // 阻塞执行
            connection.connect();
            // Parameters and body are written after connect through the open connection's output
            // stream; the response is read afterwards, in execute.
            writeRequest();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 写请求
     */
    private void writeRequest() {
        writeParams();
        writeBody();
    }

    private void writeParams() {
        try {
            if (this.params != null
                    && this.params.size() > 0) {

                StringBuilder builder = new StringBuilder();
                // Pairs are joined as name=value&, so [a, 1, b, 2] becomes a=1&b=2 once the
                // trailing & is removed. The values were already URL-encoded by addParam, which
                // adds two entries per call, and get(i + 1) relies on that pairing.
                for (int i = 0; i < this.params.size(); i += 2) {
                    builder.append(this.params.get(i));
                    builder.append("=");
                    builder.append(this.params.get(i + 1));
                    builder.append("&");
                }
                builder.deleteCharAt(builder.length() - 1);

                if (connection != null) {
                    // Uses the request charset, which the builder sets to utf-8.
                    connection.getOutputStream().write(builder.toString().getBytes(charset));
                }
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    private void writeBody() {
        try {
            if (connection != null) {
                if (this.body != null && !this.body.isEmpty()) {
                    // The body follows the parameters directly in the same stream with no
                    // separator; a null or empty body writes nothing.
                    connection.getOutputStream().write(this.body.getBytes(charset));
                }
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 设置请求头
     */
    private void setHeaders() {
        if (connection != null) {
            if (this.headers != null && this.headers.size() > 0) {
                for (int i = 0; i < this.headers.size(); i += 2) {
                    connection.setRequestProperty(this.headers.get(i), this.headers.get(i + 1));
                }
            }
        }
    }

    /**
     * 构建URL
     *
     * @param baseUrl
     * @return
     */
    private String buildUrl(String baseUrl) {
        // The final deleteCharAt removes the trailing & after the last pair, or the ? itself when
        // there are no parameters. Base B with [a, 1] gives B?a=1, and with no parameters gives B.
        StringBuilder builder = new StringBuilder();

        builder.append(baseUrl);
        builder.append("?");

        if (this.params != null && this.params.size() > 0) {
            for (int i = 0; i < this.params.size(); i += 2) {
                builder.append(this.params.get(i));
                builder.append("=");
                builder.append(this.params.get(i + 1));
                builder.append("&");
            }
        }
        builder.deleteCharAt(builder.length() - 1);
        return builder.toString();
    }

    /**
     * 读取响应体
     *
     * @param connection
     * @return
     */
    private Response readResponse(HttpURLConnection connection) {

        // HttpURLConnection.getInputStream throws for 4xx and 5xx statuses, so those surface as an
        // unchecked IOException instead of a Response. The disconnect in finally runs in either
        // case.
        try {
            return new Response.ResponseBuilder()
                    .withCode(connection.getResponseCode())
                    .withContentLenth(connection.getContentLength())
                    .withBody(readStream(connection.getInputStream()))
                    .withContentType(connection.getContentType())
                    .withMethod(connection.getRequestMethod())
                    .withMessage(connection.getResponseMessage()).build();

        } catch (IOException e) {
            throw sneakyThrow(e);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * 读取流
     *
     * @param input
     * @return
     */
    private String readStream(InputStream input) {

        // readLine strips line terminators, so a multi-line body is joined with no newlines. The
        // reader decodes with the platform default charset rather than the request charset, and it
        // is closed only when reading finishes without error.
        StringBuilder builder = new StringBuilder();

        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
        try {
            String line;

            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }

            reader.close();

        } catch (IOException e) {
            throw sneakyThrow(e);
        }

        return builder.toString();
    }

    /**
     * 异常处理
     *
     * @param t
     * @param <T>
     * @return
     * @throws T
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // Type erasure makes this cast unchecked, so a checked IOException is rethrown without
        // being declared. The RuntimeException return type lets callers write throw
        // sneakyThrow(e), although the method never returns.
        throw (T) t;
    }


    /**
     * The defaults are POST, utf-8, 15000 ms connect and read timeouts, input and output on, and
     * caches off. url stays null unless withUrl is called.
     */
    public static class RequestBuilder {

        /**
         * Http请求地址
         */
        private String url;

        /**
         * Http请求参数
         */
        private List<String> params = new ArrayList<String>();

        /**
         * Http请求头部信息
         */
        private List<String> headers = new ArrayList<String>();

        /**
         * Http请求体
         */
        private String body = null;

        /**
         * Http请求方式
         */
        private HttpMethod method = HttpMethod.POST;

        /**
         * 字符集
         */
        private String charset = "utf-8";

        /***
         * 超时时长
         */
        private int connectTimeout = 15 * 1000;
        private int readTimeout = 15 * 1000;

        /**
         * 是否开启输入、输出，以及缓存。
         */
        private boolean doInput = true;
        private boolean doOutput = true;
        private boolean useCaches = false;

        /**
         * 请求链接
         *
         * @param url
         */
        public RequestBuilder withUrl(String url) {
            // A null or empty url is rejected here, while the request is being built, rather than
            // when the connection opens.
            if (url == null || url.isEmpty()) {
                throw new IllegalArgumentException("url can not be null or empty");
            }
            this.url = url;
            return this;
        }

        /**
         * 请求方式
         *
         * @param method
         * @return
         */
        public RequestBuilder withMethod(HttpMethod method) {
            this.method = method;
            return this;
        }

        /**
         * 请求参数
         *
         * @param key
         * @param value
         * @return
         */
        public RequestBuilder addParam(String key, String value) {

            try {
                this.params.add(URLEncoder.encode(key, charset));
                // A null or empty value is stored unencoded, and a null value later appears as the
                // text null when the pair is appended to a StringBuilder. Keys are encoded with
                // the builder charset.
                this.params.add(TextUtils.isEmpty(value) ? value : URLEncoder.encode(value, charset));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return this;
        }

        /**
         * 请求体对象
         *
         * @param body
         * @return
         */
        public RequestBuilder withBody(String body) {
            this.body = body;
            return this;
        }

    }
}
