/*
 * Keeps one shared holder for a splash ad, the view that shows it and a flag for whether the
 * shrink-to-corner mode is on. setSplashInfo records the ad and view and the view's screen
 * position. startSplashClickEyeAnimation moves a view into another container and scales it down,
 * reporting start and end through AnimationCallBack. clearSplashStaticData drops the stored ad and
 * view.
 */
package com.galvavex.videoeditor.util;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTSplashAd;

import java.lang.ref.SoftReference;

/**
 * 开屏点睛: 保存开屏广告和它的 View, 点睛时把广告 View 移到小窗.
 */
public class SplashClickEyeManager {
    private static final int ANIMATION_TIME = 300;
    /**
     * volatile, together with the second null check inside the lock, ensures that racing threads
     * build only one instance.
     */
    private static volatile SplashClickEyeManager mInstance;

    /**
     * Soft references let the garbage collector reclaim the ad and view under memory pressure, so
     * get() on them may return null.
     */
    private SoftReference<TTSplashAd> mSplashAd;
    private SoftReference<View> mSplashShowView;
    private int[] mOriginSplashPos = new int[2];
    private boolean mIsSupportSplashClickEye = false;

    public interface AnimationCallBack {
        void animationStart(int animationTime);

        void animationEnd();
    }

    public static SplashClickEyeManager getInstance() {
        if (mInstance == null) {
            synchronized (SplashClickEyeManager.class) {
                if (mInstance == null) {
                    mInstance = new SplashClickEyeManager();
                }
            }
        }
        return mInstance;
    }

    public void setSplashInfo(TTSplashAd splashAd, View splashView, View decorView) {
        mSplashAd = new SoftReference<>(splashAd);
        mSplashShowView = new SoftReference<>(splashView);
        // Fills the two-element array with the view's x and y on screen, as laid out at the moment
        // of the call.
        splashView.getLocationOnScreen(mOriginSplashPos);
    }

    public void setSupportSplashClickEye(boolean isSupportSplashClickEye) {
        mIsSupportSplashClickEye = isSupportSplashClickEye;
    }

    public boolean isSupportSplashClickEye() {
        return mIsSupportSplashClickEye;
    }

    /**
     * 把 splashView 从原容器移到 animationContainer, 缩到右下角
     */
    public void startSplashClickEyeAnimation(View splashView, ViewGroup animationContainer, ViewGroup splashViewContainer, AnimationCallBack callBack) {
        if (splashView == null || splashViewContainer == null) {
            return;
        }
        if (callBack != null) callBack.animationStart(ANIMATION_TIME);
        // The view is reparented only when it sits in a different ViewGroup; it must be removed
        // first, because a view that still has a parent cannot be added to another.
        if (splashView.getParent() instanceof ViewGroup && splashView.getParent() != animationContainer) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
            animationContainer.addView(splashView);
        }
        // A pivot at the bottom-right corner makes the 0.3 scale shrink toward that corner: a
        // 1080x1920 view ends up 324x576 on screen, with its bottom-right corner fixed.
        splashView.setPivotX(splashView.getWidth());
        splashView.setPivotY(splashView.getHeight());
        splashView.animate().scaleX(0.3f).scaleY(0.3f).setDuration(ANIMATION_TIME)
                .withEndAction(() -> {
                    if (callBack != null) callBack.animationEnd();
                }).start();
    }

    public void clearSplashStaticData() {
        mSplashAd = null;
        mSplashShowView = null;
    }
}
