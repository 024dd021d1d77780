/*
 * The two request methods that a request builder can be given through withMethod.
 */
package com.wx.common.http;

/**
 * Http请求方式
 */
public enum HttpMethod {
    GET,
    POST
}
