/*
 * Helpers the SDK shares: signing request parameters, starting threads, reading device and network
 * facts, reading manifest meta-data, and appending one-key register accounts to external storage.
 * The device and network lookups return null instead of throwing when a service, interface or
 * value is missing, so callers must check for null.
 */
package com.xxx.sdk.core.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.xxx.sdk.core.log.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class GUtils {

    /**
     * File in external storage that keeps the accounts made by a one-key register.
     */
    public static final String ONEKEY_REGISTER_FILE = "XSDK/accounts.txt";

    /**
     * md5 of the params sorted by key as "k1=v1&k2=v2", followed by the app key; a null value
     * counts as empty.
     */
    public static String md5Sign(Map<String, String> params, String appKey) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys by natural order, so the signature does not depend on the caller's
        // map order. A null key makes TreeMap throw.
        for (Map.Entry<String, String> param : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(param.getKey()).append('=').append(param.getValue() == null ? "" : param.getValue());
        }
        // The app key is appended with no separator. With {b=2, a=1} and key K, the result is
        // md5("a=1&b=2K").
        return EncryptUtils.md5(sb.append(appKey).toString());
    }

    public static void runInThread(Runnable runnable) {
        // Starts a new thread on every call; no pool is used.
        new Thread(runnable).start();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // If the service is missing, the result is null and both callers treat that as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Network info can be present while not connected, and that counts as unavailable.
        return info != null && info.isConnected();
    }

    public static String getNetWorkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info == null ? null : info.getTypeName();
    }

    public static String getDeviceID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMacAddress(Context context) {
        try {
            // If getNetworkInterfaces returns null, Collections.list throws, and the catch below
            // turns that into null.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                // Only an interface whose name starts with "wlan" and that has a hardware address
                // is used, and the first such one wins. The bytes 0x0a and 0x1b would be written
                // as "0A:1B".
                if (nif.getName().startsWith("wlan") && mac != null) {
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02X", b & 0xff));
                    }
                    return sb.toString();
                }
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return null;
    }

    public static String getIPAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // Returns the first IPv4 address that is not a loopback, going through
                    // interfaces in enumeration order. IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            Log.e(e);
        }
        return null;
    }

    public static String getScreenDpi(Context context) {
        // The density in dots per inch, as text, for example "480".
        return String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
    }

    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkOperatorName();
    }

    /**
     * A meta-data value of the application in the manifest, as text; null when absent.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Any meta-data type is turned into text. For example, an integer value 123 is
            // returned as "123".
            return meta == null || meta.get(key) == null ? null : String.valueOf(meta.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Appends the lines to a file in external storage, so that the player keeps the account and
     * password that a one-key register made.
     */
    public static void saveAllOnekeyRegisterInfo(Context context, List<String> lines) {
        File file = new File(Environment.getExternalStorageDirectory(), ONEKEY_REGISTER_FILE);
        try {
            // The result of mkdirs is not checked. If the directory cannot be made, opening the
            // stream fails, and the catch logs it.
            file.getParentFile().mkdirs();
            // Opened in append mode, so each call adds its lines, each ending in "\n", after those
            // already in the file.
            Writer writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
            for (String line : lines) {
                writer.write(line + "\n");
            }
            writer.close();
        } catch (Exception e) {
            Log.e("XSDK", "save onekey register info failed", e);
        }
    }
}
