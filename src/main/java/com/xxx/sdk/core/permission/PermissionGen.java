/*
 * Checks runtime permissions through a chain:
 * with(activity).addRequestCode(n).permissions(...).request(). request checks each permission. If
 * all are granted it runs the activity's PermissionSuccess method for that code at once; otherwise
 * it asks only for the missing ones. The activity has to forward its permission result to
 * onRequestPermissionsResult, which chooses the success method or the fail method. invoke finds
 * that method by reflection on the activity's class.
 */
package com.xxx.sdk.core.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.xxx.sdk.core.log.Log;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions and runs the activity's method annotated with PermissionSuccess
 * or PermissionFail for the request code, once all are granted or one is refused.
 */
public class PermissionGen {

    private final Activity activity;
    private int requestCode;
    /**
     * Starts as an empty array. A request with no permissions therefore counts as all granted and
     * runs the success method.
     */
    private String[] permissions = new String[0];

    private PermissionGen(Activity activity) {
        this.activity = activity;
    }

    public static PermissionGen with(Activity activity) {
        return new PermissionGen(activity);
    }

    public PermissionGen addRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionGen permissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        List<String> denied = new ArrayList<String>();
        for (String permission : permissions) {
            // Activity's checkSelfPermission and requestPermissions exist from API level 23.
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            invoke(activity, PermissionSuccess.class, requestCode);
        } else {
            // Asks only for what is missing. If A is already granted and B is not, a request for A
            // and B asks for B alone.
            activity.requestPermissions(denied.toArray(new String[0]), requestCode);
        }
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                  int[] grantResults) {
        boolean granted = true;
        // One refusal makes granted false. An empty grantResults leaves it true, so the success
        // method runs.
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        invoke(activity, granted ? PermissionSuccess.class : PermissionFail.class, requestCode);
    }

    private static void invoke(Activity activity, Class<? extends Annotation> type, int requestCode) {
        // getDeclaredMethods covers only the activity's own class, not its superclasses, but it
        // does include private methods. Those can be called once setAccessible(true) has been
        // applied. invoke passes no arguments, so the annotated method must take none.
        for (Method method : activity.getClass().getDeclaredMethods()) {
            Annotation annotation = method.getAnnotation(type);
            // -1 stands for a method with no annotation of the requested type.
            int code = annotation instanceof PermissionSuccess ? ((PermissionSuccess) annotation).requestCode()
                    : annotation instanceof PermissionFail ? ((PermissionFail) annotation).requestCode() : -1;
            if (annotation != null && code == requestCode) {
                try {
                    method.setAccessible(true);
                    method.invoke(activity);
                } catch (Exception e) {
                    // An exception from the callback is logged and not rethrown.
                    Log.e("XSDK", "permission callback " + method.getName() + " failed", e);
                }
                // Only the first matching method runs, and getDeclaredMethods returns methods in
                // no particular order.
                return;
            }
        }
    }
}
