/*
 * Dialog base that applies a shared theme and content layout, lets callers place the window at the
 * bottom or centre with optional dim and animation, and ties its lifetime to a BaseActivity host.
 * show registers the dialog with the host and dismiss unregisters it, so the host can dismiss
 * leftovers when it is destroyed.
 */
package com.bridatix.common.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bridatix.common.R;
import com.bridatix.common.util.NotchAdapter;

public class BaseDialog extends Dialog {

    protected Activity mActivity;
    protected Resources resources;
    public BaseDialog(Activity activity, boolean cancelable, int resId) {
        super(activity, R.style.CommonDialogTheme);
        this.mActivity = activity;
        resources = activity.getResources();
        setContentView(resId);
        setCancelable(cancelable);
    }

    /**
     * dialog 底部窗口
     * @param anim  启用弹出动画
     */
    public BaseDialog setBottom(float amount, boolean anim) {
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.BOTTOM);
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A dim outside 0 to 1 leaves the theme's dim unchanged, so passing -1 keeps it.
        if ( amount >= 0 && amount <= 1f) {
            mWindow.setDimAmount(amount);
        }
        if (anim) {
            mWindow.setWindowAnimations(R.style.CommonDialogBottomAnim);
        }
        return this;
    }
    /**
     * dialog 底部窗口
     */
    public BaseDialog setBottom() {
        // Amount 0 turns dimming off entirely, with the slide animation on.
        setBottom(0,true);
        return this;
    }
    /**
     * dialog 中间窗口
     */
    public BaseDialog setCenter(float amount, boolean anim) {
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.CENTER);
        mWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if ( amount >= 0 && amount <= 1f) {
            mWindow.setDimAmount(amount);
        }
        if (anim) {
            mWindow.setWindowAnimations(R.style.CommonDialogBottomAnim);
        }
        return this;
    }

    /**
     * dialog 中间窗口
     */
    public BaseDialog setCenter(float amount, boolean anim,int width,int hight) {
        Window mWindow = getWindow();
        mWindow.setGravity(Gravity.CENTER);
        // Width and height are passed straight to the window, so pixel sizes and the LayoutParams
        // constants both work.
        mWindow.setLayout(width, hight);
        if ( amount >= 0 && amount <= 1f) {
            mWindow.setDimAmount(amount);
        }
        if (anim) {
            mWindow.setWindowAnimations(R.style.CommonDialogBottomAnim);
        }
        return this;
    }

    @Override
    public void show() {
        try {
            if (mActivity != null && mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).addDialog(this);
            }
            // The window is added while not focusable and made focusable again right after
            // super.show, once the status bar treatment has been applied.
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            );
            if (NotchAdapter.isHasNotch()) {
                NotchAdapter.notchNoImmersive(getWindow(), getContext().getResources().getColor(R.color.colorPrimary));
            } else {
                NotchAdapter.immersiveShowStatusBar(getWindow());
            }
            super.show();
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        try {
            // Unregistering first means the host no longer holds the dialog even if super.dismiss
            // then throws.
            if (mActivity != null && mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).removeDialog(this);
            }
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
