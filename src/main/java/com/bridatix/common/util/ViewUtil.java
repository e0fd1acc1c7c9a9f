/*
 * Two view helpers: a click guard that disables a view for 500 ms, and a snapshot that draws a
 * laid-out view into a new ARGB bitmap.
 */
package com.bridatix.common.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * View 相关工具
 */
public class ViewUtil {
    /**
     * 防止重复点击的间隔
     */
    private static final long CLICK_INTERVAL = 500;

    /**
     * 点击后短暂禁用该 View, 避免连续点击重复执行
     */
    public static void singleClick(final View view) {
        if (view == null) return;
        // While disabled, the view takes no further clicks until the posted runnable turns it back
        // on after CLICK_INTERVAL.
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, CLICK_INTERVAL);
    }

    /**
     * 把 View 当前的样子画成 Bitmap, 未布局 (宽高为 0) 时返回 null
     */
    public static Bitmap generateBitmap(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) return null;
        // The bitmap is exactly the view's current width and height, so the whole view is captured
        // at full size.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
