/*
 * Single callback with no arguments, for when the pay plug-in is installed.
 */
package com.xxx.sdk.listener;

public interface IPayPluginInstalledListener {

    void onInstalled();
}
