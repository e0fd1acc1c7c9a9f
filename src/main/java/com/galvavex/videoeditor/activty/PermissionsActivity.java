/*
 * Asks the user for runtime permissions chosen by the caller and reports the outcome as the
 * activity result. A caller uses startActivityForResult, which packs the permission names into the
 * intent, and onCreate asks the system for them. onRequestPermissionsResult then sets RESULT_OK
 * only if every permission was granted, otherwise PERMISSIONS_DENIED, and finishes.
 */
package com.galvavex.videoeditor.activty;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

/**
 * 权限申请页: 申请传入的权限, 全部授予返回 RESULT_OK, 否则 PERMISSIONS_DENIED.
 */
public class PermissionsActivity extends Activity {
    /**
     * Value 1 equals Activity.RESULT_FIRST_USER, so it cannot be mistaken for RESULT_OK (-1) or
     * RESULT_CANCELED (0).
     */
    public static final int PERMISSIONS_DENIED = 1; // 权限拒绝
    private static final int PERMISSION_REQUEST_CODE = 0; // 系统权限管理页面的参数
    private static final String EXTRA_PERMISSIONS = "com.galvavex.videoeditor.permission.extra_permission";

    // 启动当前权限页面的公开接口
    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        ActivityCompat.startActivityForResult(activity, intent, requestCode, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        // A missing or empty list counts as success, so the page closes without showing the system
        // dialog.
        if (permissions == null || permissions.length == 0) {
            setResult(RESULT_OK);
            finish();
            return;
        }
        ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android delivers an empty grantResults when the request is interrupted, and that case
        // counts as denial.
        boolean granted = requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        setResult(granted ? RESULT_OK : PERMISSIONS_DENIED);
        finish();
    }
}
