package com.galvavex.videoeditor.shoot.util;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * 拍摄界面的提示框 (SDK 报错时显示错误信息)
 */
public class DemoUtil {

    public static void showDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
