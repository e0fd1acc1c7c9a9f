/*
 * Two helpers: a short toast with the given context, and an alert showing a message with a single
 * OK button.
 */
package com.galvavex.videoeditor.segmentDemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

/**
 * 抠像页面的提示
 */
public class DemoUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showDialog(Activity activity, String message) {
        // A null listener makes OK simply close the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
