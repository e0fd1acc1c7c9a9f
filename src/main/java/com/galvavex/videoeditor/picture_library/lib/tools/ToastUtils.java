/*
 * Shows a short toast through the application context, so the caller's activity is not kept by the
 * toast.
 */
package com.galvavex.videoeditor.picture_library.lib.tools;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    public static void s(Context context, String s) {
        Toast.makeText(context.getApplicationContext(), s, Toast.LENGTH_SHORT).show();
    }
}
