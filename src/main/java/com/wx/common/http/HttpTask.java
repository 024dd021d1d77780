/*
 * Runs an HttpRequest off the main thread with AsyncTask and hands the outcome to an HttpCallBack
 * on the main thread. fetch calls execute inside doInBackground and stores any exception in error.
 * deliverResult, called from onPostExecute, reads that field to choose between onComplete and
 * onError.
 */
package com.wx.common.http;

import android.os.AsyncTask;

import java.net.HttpURLConnection;

/**
 * Asynchronous tasks.
 */
public class HttpTask extends AsyncTask<Void, Void, Response> {

    /**
     * 请求
     */
    private HttpRequest request;

    /**
     * Http连接对象
     */
    private HttpURLConnection connection;

    /**
     * 请求回调
     */
    private HttpCallBack callback;

    private Exception error;

    /**
     * 构造函数
     *
     * @param httpRequest
     * @param connection
     * @param callBack
     */
    public HttpTask(HttpRequest httpRequest, HttpURLConnection connection, HttpCallBack callBack) {
        this.request = httpRequest;
        this.connection = connection;
        this.callback = callBack;
    }

    @Override
    protected Response doInBackground(Void... params) {
        return fetch(params);
    }

    @Override
    protected void onPostExecute(Response response) {
        deliverResult(response);
    }

    /**
     * 请求
     *
     * @param params
     * @return
     */
    protected Response fetch(Void... params) {
        try {
            if (request != null) {
                return request.execute();
            }
        } catch (Exception e) {
            // Disconnects only if a connection was passed in at construction.
            if(connection!=null) connection.disconnect();
            e.printStackTrace();
            error = e;
        }
        return null;
    }

    /**
     * 返回
     *
     * @param response
     */
    protected void deliverResult(Response response) {
        super.onPostExecute(response);

        // A null response means either a caught exception or a null request. A null request leaves
        // no stored error, so a generic exception is reported instead. Without a callback the
        // result is dropped.
        if (response == null) {
            if (callback != null) {
                if (error != null) {
                    callback.onError(error);
                } else {
                    callback.onError(new Exception("UnKnown Exception"));
                }
            }
        } else {
            if (callback != null) {
                callback.onComplete(response);
            }
        }

    }
}
