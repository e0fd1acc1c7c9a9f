/*
 * Shows long or short toasts, either through static helpers that take any context or through an
 * instance that holds the application context.
 */
package com.bridatix.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Toast 工具
 */
public class ToastUtil {
    private Context context;

    public ToastUtil(Context context) {
        // Keeps the application context, so the instance does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public void toastLongShow(String msg) {
        toastLongShow(context, msg);
    }

    public void toastShortShow(String msg) {
        toastShortShow(context, msg);
    }

    public static void toastLongShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static void toastShortShow(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
