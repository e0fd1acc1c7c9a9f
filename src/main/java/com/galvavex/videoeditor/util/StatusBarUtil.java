/*
 * Sets an activity's status bar background from a color resource and, on API 23 and up, turns the
 * light-status-bar flag on for dark icons or off for light ones.
 */
package com.galvavex.videoeditor.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import androidx.core.content.ContextCompat;

/**
 * 状态栏颜色和字体模式
 */
public class StatusBarUtil {

    /**
     * @param dark     true 状态栏字体为深色
     * @param colorRes 状态栏背景色资源
     */
    public static void setStatusBarMode(Activity activity, boolean dark, int colorRes) {
        if (activity == null) return;
        Window window = activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // The current flags are read first and only LIGHT_STATUS_BAR is toggled, so other
            // system UI flags such as a fullscreen layout stay in place.
            int flags = decor.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }
}
