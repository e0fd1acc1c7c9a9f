/*
 * A null-to-empty string helper plus version lookups from the app's own PackageInfo; the lookups
 * return 0 or "" when the package info cannot be read, never null.
 */
package com.galvavex.videoeditor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 版本号等通用方法
 */
public class CommonUtil {

    public static String nullToString(String s) {
        return s == null ? "" : s;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Flags 0 asks for no extra data; NameNotFoundException is logged and turned into null, which
     * the two callers above map to defaults.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
