/*
 * Shows a short toast through the application context; a null context shows nothing, and a null
 * message shows the text "null".
 */
package com.galvavex.videoeditor.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 广告示例用的吐司
 */
public class TToast {

    public static void show(Context context, String msg) {
        if (context == null) return;
        Toast.makeText(context.getApplicationContext(), String.valueOf(msg), Toast.LENGTH_SHORT).show();
    }
}
