/*
 * Plain TextView subclass that adds only the two standard constructors, so it can be built in code
 * or inflated from layout XML.
 */
package com.xxx.sdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The SDK's text link.
 */
public class ExtendTextView extends TextView {

    public ExtendTextView(Context context) {
        super(context);
    }

    public ExtendTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
