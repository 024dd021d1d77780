/*
 * Copies a bundled asset into a directory and checks whether a package is installed. Both methods
 * report their outcome as a boolean. The copy logs any failure and returns false rather than
 * throwing.
 */
package com.xxx.sdk.core.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.xxx.sdk.core.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ApkHelper {

    /**
     * Copies assets/assetName to destDir/assetName.
     */
    public static boolean copyApkFromAssets(Context context, String assetName, String destDir) {
        File dir = new File(destDir);
        // An existing directory passes this check; otherwise mkdirs must succeed.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.e("XSDK", "can not create " + destDir);
            return false;
        }
        try {
            InputStream in = context.getAssets().open(assetName);
            // The copy keeps the asset's name. A file of that name already in the directory is
            // overwritten.
            OutputStream out = new FileOutputStream(new File(dir, assetName));
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            out.close();
            in.close();
            return true;
        } catch (Exception e) {
            Log.e("XSDK", "copy " + assetName + " failed", e);
            return false;
        }
    }

    public static boolean isApkInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra detail. Only whether NameNotFoundException is thrown
            // decides the result.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
