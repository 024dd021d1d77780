/*
 * Content provider that serves one file, the pay plug-in apk copied into private storage, to an
 * installer reading through a content uri. openFile ignores the uri and mode and always opens the
 * path PayPlugin reports, read only. getType always answers the apk type, and query, insert,
 * delete and update change nothing.
 */
package com.xxx.sdk.pay;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把复制到应用私有目录的支付插件apk只读地交给安装程序，不论uri的路径是什么，只给这一个文件
 */
public class PayPluginProvider extends ContentProvider {

    /** 加在应用包名之后，与清单中的authorities一致 */
    public static final String AUTHORITY_SUFFIX = ".payplugin";
    public static final String APK_TYPE = "application/vnd.android.package-archive";

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The path is asked of PayPlugin on each call, so if the file is missing, open throws
        // FileNotFoundException to the reader.
        File apk = new File(PayPlugin.getInstance().getPluginTempApk(getContext()));
        return ParcelFileDescriptor.open(apk, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return APK_TYPE;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
