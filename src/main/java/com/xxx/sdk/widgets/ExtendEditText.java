/*
 * EditText with two helpers: one toggles a clear icon on the right side, and the other makes the
 * keyboard action move focus to a given field.
 */
package com.xxx.sdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * An input with a clear icon that can be hidden, and a "next" action that moves to the next input.
 */
public class ExtendEditText extends EditText {

    public ExtendEditText(Context context) {
        super(context);
    }

    public ExtendEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClearDrawableVisible(boolean visible) {
        // A resource id of 0 means no drawable, so false removes the icon; the other three sides
        // are always cleared too.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, visible ? android.R.drawable.ic_menu_close_clear_cancel : 0, 0);
    }

    public void setnextedit(final ExtendEditText next) {
        setImeOptions(EditorInfo.IME_ACTION_NEXT);
        setOnEditorActionListener(new OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any editor action moves focus, and returning true when focus moved marks the
                // action handled.
                return next.requestFocus();
            }
        });
    }
}
