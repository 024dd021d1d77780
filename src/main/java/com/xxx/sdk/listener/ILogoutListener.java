/*
 * Single callback for a logout; it carries no data.
 */
package com.xxx.sdk.listener;

public interface ILogoutListener {

    void onLogout();
}
