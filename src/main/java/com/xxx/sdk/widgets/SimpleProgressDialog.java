package com.xxx.sdk.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A spinner shown while a request is in flight; it can't be cancelled.
 */
public class SimpleProgressDialog extends Dialog {

    public SimpleProgressDialog(Context context) {
        this(context, 0);
    }

    public SimpleProgressDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back can't close it, so the caller must dismiss it when the request ends.
        setCancelable(false);
        setContentView(new ProgressBar(context));
    }
}
