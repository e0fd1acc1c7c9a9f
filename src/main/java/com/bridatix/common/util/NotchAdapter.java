/*
 * Keeps notch state in two static fields, filled by initAdapter from the window insets. The other
 * helpers switch between cutout modes, transparent bars and fullscreen through window flags and
 * system UI visibility bits. The visibility helpers only OR in bits, so calling one after another
 * combines their effects rather than replacing them. viewMoveToSafeInset2 depends on the stored
 * state, so it does nothing until initAdapter has read the insets.
 */
package com.bridatix.common.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * 刘海屏适配与沉浸式状态栏。initAdapter 在主界面读取一次刘海信息, 其余方法按它处理窗口。
 */
public class NotchAdapter {
    /**
     * Static, so the value read from one Activity is used by all of them; false and 0 until
     * initAdapter has run.
     */
    private static boolean hasNotch = false;
    private static int notchHeight = 0;

    /**
     * 读取当前窗口的刘海 (DisplayCutout) 信息; 窗口尚未附着时在附着后读取。
     */
    public static void initAdapter(final Activity activity) {
        final View decorView = activity.getWindow().getDecorView();
        // Root insets are null until the decor view is attached to a window, e.g. when this is
        // called early in onCreate.
        WindowInsets insets = decorView.getRootWindowInsets();
        if (insets != null) {
            readCutout(insets);
        } else {
            // The posted task runs once the view is attached; if insets are still null then, the
            // state stays at its defaults.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    WindowInsets rootInsets = decorView.getRootWindowInsets();
                    if (rootInsets != null) readCutout(rootInsets);
                }
            });
        }
    }

    private static void readCutout(WindowInsets insets) {
        DisplayCutout cutout = insets.getDisplayCutout();
        // Only a top safe inset counts; a cutout on a side or at the bottom leaves hasNotch false.
        hasNotch = cutout != null && cutout.getSafeInsetTop() > 0;
        notchHeight = hasNotch ? cutout.getSafeInsetTop() : 0;
    }

    public static boolean isHasNotch() {
        return hasNotch;
    }

    public static int getNotchHeight() {
        return notchHeight;
    }

    /**
     * 刘海屏: 内容不进入刘海区域, 状态栏涂成 color
     */
    public static void notchNoImmersive(Window window, int color) {
        if (window == null) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
        window.setAttributes(lp);
        // Clears fullscreen so the status bar shows in the given color;
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /**
     * 刘海屏: 内容延伸到刘海区域, 状态栏透明
     */
    public static void notchImmersive(Window window) {
        if (window == null) return;
        WindowManager.LayoutParams lp = window.getAttributes();
        // SHORT_EDGES lets content extend into a cutout on a short edge, such as a top notch in
        // portrait.
        lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        window.setAttributes(lp);
        immersiveShowStatusBar(window);
    }

    /**
     * 内容延伸到状态栏下, 状态栏透明但保持显示
     */
    public static void immersiveShowStatusBar(Window window) {
        if (window == null) return;
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        // LAYOUT_FULLSCREEN draws content under the status bar, and LAYOUT_STABLE keeps the insets
        // steady when bars show or hide.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 全屏: 隐藏状态栏
     */
    public static void immersive(Window window) {
        if (window == null) return;
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /**
     * 全屏并隐藏导航栏 (滑动边缘暂时显示)
     */
    public static void noNavBarImmersive(Window window) {
        if (window == null) return;
        immersive(window);
        View decorView = window.getDecorView();
        // IMMERSIVE_STICKY keeps the bars hidden after an edge swipe shows them briefly, instead
        // of clearing the hide flags.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * 状态栏与导航栏都透明, 内容延伸到两者之下
     */
    public static void transparentNavBarImmersive(Window window) {
        if (window == null) return;
        immersiveShowStatusBar(window);
        // The navigation bar is made transparent and LAYOUT_HIDE_NAVIGATION lays content out under
        // it.
        window.setNavigationBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }

    /**
     * 刘海屏上把 view 向下移出刘海区域 (加大上外边距)
     */
    public static void viewMoveToSafeInset2(View view) {
        // Returns early when there is no notch, so on other screens the margin is unchanged.
        if (view == null || !hasNotch) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin += notchHeight;
            // Each call adds the height again, so calling twice shifts the view twice, e.g. +160
            // px for an 80 px notch. Layout params without margins are left alone.
            view.setLayoutParams(lp);
        }
    }
}
