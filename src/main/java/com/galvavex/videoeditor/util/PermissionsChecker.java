/*
 * Reports whether any of the given runtime permissions is denied, checked against the application
 * context.
 */
package com.galvavex.videoeditor.util;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

/**
 * 检查权限
 */
public class PermissionsChecker {
    private final Context mContext;

    public PermissionsChecker(Context context) {
        // Using the application context keeps no Activity alive through this object.
        mContext = context.getApplicationContext();
    }

    // 判断权限集合, 缺少任何一个返回 true
    public boolean lacksPermissions(String... permissions) {
        // With no permissions passed, the loop never runs and the result is false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
                return true;
            }
        }
        return false;
    }
}
