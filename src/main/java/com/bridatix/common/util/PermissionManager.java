/*
 * Checks runtime permissions for an activity. Each public method names the permissions it needs
 * and hands them to check. check returns true when all of them are granted; otherwise it requests
 * only the missing ones under the caller's request code and returns false. The user's answer
 * arrives through the activity's own permission callback, and the caller runs the action again
 * after that.
 */
package com.bridatix.common.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限检查: 已授权返回 true; 否则向用户申请缺少的权限并返回 false, 用户授权后再次点击即可。
 */
public class PermissionManager {

    public static boolean checkStorage(Activity activity, int requestCode) {
        return check(activity, requestCode, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean checkCamera(Activity activity, int requestCode) {
        return check(activity, requestCode, Manifest.permission.CAMERA);
    }

    public static boolean checkRecord(Activity activity, int requestCode) {
        return check(activity, requestCode, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * Only permissions not yet granted go into the request. For example, with storage read granted
     * but write not, only the write permission is requested.
     */
    private static boolean check(Activity activity, int requestCode, String... permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) return true;
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        return false;
    }
}
