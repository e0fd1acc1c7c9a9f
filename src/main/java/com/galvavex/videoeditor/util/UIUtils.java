/*
 * Converts the display's pixel width and height into dp by dividing by the density, using a
 * divisor of 1 when density is zero or negative; for example, 1080 px at density 3.0 gives 360 dp.
 */
package com.galvavex.videoeditor.util;

import android.app.Activity;
import android.content.Context;

/**
 * 屏幕尺寸(dp)
 */
public class UIUtils {

    public static float getScreenWidthDp(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        return context.getResources().getDisplayMetrics().widthPixels / (density <= 0 ? 1 : density);
    }

    public static float getHeight(Activity activity) {
        float density = activity.getResources().getDisplayMetrics().density;
        return activity.getResources().getDisplayMetrics().heightPixels / (density <= 0 ? 1 : density);
    }
}
