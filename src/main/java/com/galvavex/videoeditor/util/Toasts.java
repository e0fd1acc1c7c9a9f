/*
 * Thin wrappers that show a short or long toast with the given context; unlike TToast, they make
 * no null check on the context.
 */
package com.galvavex.videoeditor.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司工具
 */
public class Toasts {

    public static void showShort(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void showLong(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }
}
