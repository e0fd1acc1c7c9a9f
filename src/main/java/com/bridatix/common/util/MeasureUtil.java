/*
 * Reads screen pixel sizes from the context's display metrics, converts dp to pixels, and looks up
 * the navigation bar height.
 */
package com.bridatix.common.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸与单位换算
 */
public class MeasureUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 10 dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * dm.density + 0.5f);
    }

    /**
     * 导航栏高度, 系统没有定义时为 0
     */
    public static int getNavigationBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the framework dimen by name; id 0 means the system does not define it.
        int id = res.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }
}
