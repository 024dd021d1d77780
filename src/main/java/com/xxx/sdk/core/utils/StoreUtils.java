/*
 * Reads and writes ints and booleans in the private SharedPreferences file named "xsdk". Each call
 * fetches the preferences again from the context. Puts use apply, which updates memory at once and
 * writes to disk in the background, so a read right after a put sees the new value.
 */
package com.xxx.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own SharedPreferences.
 */
public class StoreUtils {

    public static final String PREFS_NAME = "xsdk";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
