/*
 * Gets the outcome of an HttpClient post: either the reply text or a failure with no detail.
 */
package com.xxx.sdk.core.http;

public interface IHttpClientListener {

    void onSuccess(String content);

    void onFail();
}
