/*
 * Gets the result of a request: onComplete receives the Response, and onError receives the
 * exception that stopped it.
 */
package com.wx.common.http;

/**
 * 请求回调
 */
public interface HttpCallBack {

    void onComplete(Response response);

    void onError(Exception e);
}
