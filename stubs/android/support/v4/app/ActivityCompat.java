package android.support.v4.app;

import android.content.Context;

/**
 * Replacement for the support library's ActivityCompat (not served here): asks the Context.
 */
public class ActivityCompat {

    /**
     * Context.checkSelfPermission exists only from API 23; the support library's method also works
     * below that.
     */
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
