/*
 * PopupWindow base with helpers to show the window at the bottom, at the right or just above an
 * anchor, and to set how it can be cancelled and what background it uses. Most show helpers
 * register the window with a BaseActivity host, which dismisses it on destroy, and notify an
 * optional visibility listener. dismiss notifies that listener and clears the handler used for
 * delayed work.
 */
package com.bridatix.common.base;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.bridatix.common.R;

public class BasePopupWindow extends PopupWindow {
    protected Activity activity;

    public BasePopupWindow(View contentView, int width, int height, Activity activity) {
        super(contentView, width, height);
        this.activity = activity;
        // ADJUST_NOTHING keeps the popup from being resized or moved when the keyboard opens.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    /**
     * 修改触碰控制
     */
    public void cancelEnable(boolean isClickOutDismiss, boolean isBackDismiss) {
        setTouchable(true);
        // A focusable popup takes the back key and dismisses on it; dismissal on outside touch is
        // set separately by the other flag.
        setFocusable(isBackDismiss);
        setOutsideTouchable(isClickOutDismiss);
    }

    /**
     * 修改触碰控制
     */
    public void cancelEnable(boolean isClickOutDismiss) {
        setTouchable(true);
        setFocusable(false);
        setOutsideTouchable(isClickOutDismiss);
    }

    /**
     * 设置背景样式
     *
     * @param background 0 为透明  -1为默认
     */
    public void setBackgroundStyle(int background) {
        // Any other value is used as an ARGB colour; -1 is also opaque white, so that colour
        // cannot be chosen here.
        if (background != -1) setBackgroundDrawable(new ColorDrawable(background));
    }

    /**
     * 底部白色框显示
     */
    public void setBottomPopup(View mView) {
        this.setAnimationStyle(R.style.CommonDialogBottomAnim);
        this.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        if (activity != null && activity instanceof BaseActivity) ((BaseActivity)activity).addPopupWindow(this);
        if (onPopupWindowVisibleListener!=null)onPopupWindowVisibleListener.onShowWindow();
    }
    /**
     * 顶部白色框显示
     */
    public void setAbovePopup(View mView) {
        //popupwindow在父布局的显示位置是这样计算的
        int[] pt = new int[2];
        int[] location = new int[2];
        mView.getLocationOnScreen(location);
        // Example: an anchor at (100, 500) that is 200 wide and 80 high gives (200, 440), which is
        // the anchor's horizontal centre and three quarters of its height above its top. TOP|LEFT
        // makes these screen offsets. This path neither registers with the host nor notifies the
        // listener.
        pt[0] = location[0] + mView.getWidth() / 2;
        pt[1] = (int) (location[1] - mView.getHeight() * 0.75f);
        super.showAtLocation(mView, Gravity.TOP | Gravity.LEFT, pt[0], pt[1]);
    }
    /***
     * 右侧白色框显示
     *
     * @param mView 需要展示的popupwindow的view
     */
    public void setRightPopup(View mView) {
        this.setAnimationStyle(R.style.CommonRightAnim);//设置动画
        this.showAtLocation(mView, Gravity.RIGHT, 0, 0);
        if (onPopupWindowVisibleListener != null) onPopupWindowVisibleListener.onShowWindow();
        if (activity != null && activity instanceof BaseActivity) ((BaseActivity)activity).addPopupWindow(this);
    }
    /**
     * 底部白色框显示  支持键盘
     *
     */
    public void setClippingBottomPopup(View mView) {
        // Turning clipping off lets the window extend past the screen bounds instead of being kept
        // inside them.
        this.setClippingEnabled(false);
        this.setAnimationStyle(R.style.CommonDialogBottomAnim);
        this.showAtLocation(mView, Gravity.BOTTOM, 0, 0);
        if (activity != null && activity instanceof BaseActivity) ((BaseActivity)activity).addPopupWindow(this);
        if (onPopupWindowVisibleListener!=null)onPopupWindowVisibleListener.onShowWindow();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The listener is told on every call, including the later one BaseActivity.onDestroy makes
        // for each window still registered, since this class never unregisters itself.
        if (onPopupWindowVisibleListener!=null)onPopupWindowVisibleListener.onDismissWindow();
        if (handler!=null)handler.removeCallbacksAndMessages(null);
    }

    /**
     * Messages sent here reach afterCompletionExecute; dismiss drops any that are still pending.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            afterCompletionExecute(msg);
        }
    };

    public void afterCompletionExecute(Message msg) {

    }

    private OnPopupWindowVisibleListener onPopupWindowVisibleListener;

    public interface OnPopupWindowVisibleListener {
        public void onShowWindow();

        public void onDismissWindow();
    }

    public void setOnPopupWindowVisibleListener(OnPopupWindowVisibleListener onPopupWindowVisibleListener) {
        this.onPopupWindowVisibleListener = onPopupWindowVisibleListener;
    }
}
