/*
 * Callback pair for a two-button dialog; ConfirmDialog dismisses itself, then calls one of these
 * per button press.
 */
package com.xxx.sdk.listener;

public interface IConfirmListener {

    void onConfirm();

    void onCancel();
}
