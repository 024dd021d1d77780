/*
 * Singleton owning at most one floating button, added at the top-start corner of an activity's
 * decor view. Showing always removes the previous button first; hiding detaches the button from
 * whatever parent it has and forgets it.
 */
package com.xxx.sdk.service;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

/**
 * The small floating button shown over the game while a user is logged in.
 */
public class FloatWindowService {

    private static FloatWindowService instance;

    private Button floatView;

    public static FloatWindowService getInstance() {
        if (instance == null) {
            instance = new FloatWindowService();
        }
        return instance;
    }

    public void showFloatView(Activity activity) {
        // Without this, each call would stack another button and lose the reference to the old
        // one.
        hideFloatView();
        floatView = new Button(activity);
        floatView.setText("XSDK");
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(floatView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
    }

    public void hideFloatView() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }
}
