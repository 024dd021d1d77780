/*
 * Resolves names of the form "R.type.name" with Resources.getIdentifier in the context's own
 * package. View lookup, strings, raw properties and tips are all built on that. getIdentifier
 * returns 0 for an unknown name, and getString and openRawResource then throw
 * Resources.NotFoundException.
 */
package com.xxx.sdk.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Looks resources up by their "R.type.name" text in the app's package.
 */
public class ResourceUtils {

    private static final String STRING_PREFIX = "R.string.";

    public static int getResourceID(Context context, String name) {
        // "R.id.x_login_go" splits into ["R", "id", "x_login_go"], which becomes
        // getIdentifier("x_login_go", "id", package). A name with fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = name.split("\\.");
        return context.getResources().getIdentifier(parts[2], parts[1], context.getPackageName());
    }

    public static String getString(Context context, String name) {
        return context.getString(getResourceID(context, name));
    }

    public static View getView(Activity activity, String name) {
        return activity.findViewById(getResourceID(activity, name));
    }

    public static Properties getProperties(Context context, String name) throws IOException {
        Properties props = new Properties();
        InputStream in = context.getResources().openRawResource(getResourceID(context, name));
        try {
            // Properties.load(InputStream) reads the bytes as ISO 8859-1.
            props.load(in);
        } finally {
            // The stream is closed in finally, even when load throws.
            in.close();
        }
        return props;
    }

    /**
     * Shows an "R.string." resource, or the text itself (such as a server's reason).
     */
    public static void showTip(Context context, String tip) {
        // Text that does not start with "R.string." is shown exactly as given, and that includes
        // null.
        showTipStr(context, tip != null && tip.startsWith(STRING_PREFIX) ? getString(context, tip) : tip);
    }

    public static void showTipStr(Context context, String text) {
        // Toast.makeText needs a thread with a Looper, so code running on other threads should go
        // through runOnUIThread.
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void runOnUIThread(Runnable runnable) {
        // Each call makes a new Handler on the main looper. The runnable runs on a later pass of
        // the main loop, not inside this call.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
