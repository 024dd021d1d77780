/*
 * Confirm dialog with a fixed question about leaving the game. setExitListener wraps the exit
 * listener so that confirm calls onExit and cancel only closes the dialog.
 */
package com.xxx.sdk.widgets;

import android.content.Context;

import com.xxx.sdk.listener.IConfirmListener;
import com.xxx.sdk.listener.ISDKExitListener;

/**
 * Asks the player to confirm leaving the game.
 */
public class ExitDialog extends ConfirmDialog {

    public ExitDialog(Context context, int theme) {
        // The theme is passed straight through; there is no constructor without one.
        super(context, theme, "确定退出游戏吗？");
    }

    public void setExitListener(final ISDKExitListener listener) {
        setListener(new IConfirmListener() {
            @Override
            public void onConfirm() {
                listener.onExit();
            }

            @Override
            public void onCancel() {
            }
        });
    }
}
