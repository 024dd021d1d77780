/*
 * Holds the outcome of one HTTP exchange. It is filled through ResponseBuilder's chained
 * with-methods, and build copies each field into the Response. The setters leave it mutable
 * afterwards, and isSuccessful judges only the status code.
 */
package com.wx.common.http;

/**
 * Class encapsulates the result of a network request.
 */
public class Response {

    /***** HTTP Status Code ****/
    private int code;

    /**** Response message ****/
    private String message;

    /**** Response content length ****/
    private int contentLenth;

    /**** HTTP Method ****/
    private String method;

    /**** HTTP Content Type ****/
    private String contentType;

    /**** HTTP Body Content ****/
    private String body;

    public Response(ResponseBuilder builder) {
        this.code = builder.code;
        this.contentLenth = builder.contentLenth;
        this.message = builder.message;
        this.method = builder.method;
        this.contentType = builder.contentType;
        this.body = builder.body;
    }

    /**
     * True only for 2xx statuses: 200 and 204 pass, while 199 and 304 do not.
     */
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    /**
     * Http状态码
     * @return
     */
    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    /***** 响应消息  ******/
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /***** HTTP请求方式 ******/
    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    /***** 内容类型 ******/
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    /***** 响应体内容 *****/
    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    /**
     * Holds the Content-Length as read by readResponse, which HttpURLConnection gives as -1 when
     * the length is unknown.
     */
    public int getContentLenth() {
        return contentLenth;
    }

    public void setContentLenth(int contentLenth) {
        this.contentLenth = contentLenth;
    }


    /**
     * Each with-method stores one value and returns this, so calls chain. Fields left unset keep
     * the Java defaults, 0 for numbers and null for strings, when build copies them.
     */
    public static class ResponseBuilder {

        /***** HTTP Status Code ****/
        private int code;

        /**** Response message ****/
        private String message;

        /**** Response content length ****/
        private int contentLenth;

        /**** HTTP Method ****/
        private String method;

        /**** HTTP Content Type ****/
        private String contentType;

        /**** HTTP Body Content ****/
        private String body;

        /**** Http status code ****/
        public ResponseBuilder withCode(int code) {
            this.code = code;
            return this;
        }

        public ResponseBuilder withContentLenth(int contentLenth) {
            this.contentLenth = contentLenth;
            return this;
        }

        public ResponseBuilder withMessage(String message) {
            this.message = message;
            return this;
        }

        public ResponseBuilder withMethod(String method) {
            this.method = method;
            return this;
        }

        public ResponseBuilder withContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public ResponseBuilder withBody(String body) {
            this.body = body;
            return this;
        }

        public Response build() {
            return new Response(this);
        }
    }

}
