/*
 * Non-cancellable, title-less dialog built in code: a message above a row holding a cancel and a
 * confirm button. Each button first dismisses the dialog, then calls the listener's matching
 * method if one is set, so a listener set after show still hears the click. ExitDialog reuses the
 * protected constructor with its own theme and text.
 */
package com.xxx.sdk.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xxx.sdk.listener.IConfirmListener;

/**
 * A message with confirm and cancel buttons; either closes it and tells the listener.
 */
public class ConfirmDialog extends Dialog {

    private IConfirmListener listener;

    public ConfirmDialog(Context context, String message) {
        // Theme 0 lets Dialog use the context's default dialog theme.
        this(context, 0, message);
    }

    protected ConfirmDialog(Context context, int theme, String message) {
        super(context, theme);
        // Must come before setContentView, because requesting a window feature after content is
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back presses and outside taps cannot close it, so only the two buttons end it.
        setCancelable(false);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 20);
        TextView text = new TextView(context);
        text.setText(message);
        root.addView(text);
        LinearLayout buttons = new LinearLayout(context);
        root.addView(buttons);
        Button cancel = new Button(context);
        cancel.setText("取消");
        buttons.addView(cancel);
        Button confirm = new Button(context);
        confirm.setText("确定");
        buttons.addView(confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        setContentView(root);
    }

    public void setListener(IConfirmListener listener) {
        this.listener = listener;
    }
}
