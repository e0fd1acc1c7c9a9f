/*
 * Tracks soft keyboard visibility for a window, and shows or hides the keyboard for a view.
 * attachSoftInput adds a global layout listener to the view's root. That listener compares the
 * visible window frame with the root height and reports only changes of state. It also adds an
 * attach-state listener that removes the layout listener when the view leaves its window and adds
 * it back when the view returns. An instance keeps one attachment at a time, because attaching
 * again first removes the previous listeners.
 */
package com.bridatix.common.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘显示/隐藏与高度监听
 */
public class SoftInputUtil {
    /**
     * Holds the last reported state. onChanged fires only when a layout pass flips this value, so
     * repeated layouts while the keyboard stays open report nothing.
     */
    private boolean isSoftInputShowing = false;
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    private View attachedRoot;
    private View attachedView;
    private View.OnAttachStateChangeListener attachStateListener;

    public interface ISoftInputChanged {
        /**
         * @param isSoftInputShow 软键盘是否显示
         * @param softInputHeight 软键盘高度
         * @param visibleHeight   根布局可见区域的高度
         */
        void onChanged(boolean isSoftInputShow, int softInputHeight, int visibleHeight);
    }

    /**
     * 监听 anyView 所在窗口的可见区域变化: 可见区域比根布局矮了超过 1/4 视为软键盘弹出。
     */
    public void attachSoftInput(final View anyView, final ISoftInputChanged listener) {
        if (anyView == null || listener == null) return;
        // Removes the listeners of an earlier attach, so a second call does not leave two layout
        // listeners reporting through the same instance state.
        if (layoutListener != null && attachedRoot != null) {
            attachedRoot.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        if (attachStateListener != null && attachedView != null) {
            attachedView.removeOnAttachStateChangeListener(attachStateListener);
        }
        final View rootView = anyView.getRootView();
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                rootView.getWindowVisibleDisplayFrame(rect);
                int rootHeight = rootView.getHeight();
                // The keyboard height is the part of the root that lies below the visible frame.
                // For example, a root of 2000 px with a visible bottom of 1200 gives 800, which is
                // above 2000 / 4 = 500, so the keyboard counts as shown; a 100 px gap stays below
                // the threshold. A root of height 0 never counts as shown.
                int softInputHeight = rootHeight - rect.bottom;
                boolean show = rootHeight > 0 && softInputHeight > rootHeight / 4;
                if (show != isSoftInputShowing) {
                    isSoftInputShowing = show;
                    listener.onChanged(show, show ? softInputHeight : 0, rect.bottom - rect.top);
                }
            }
        };
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // Captured in a local so the attach-state callbacks keep acting on this listener even
        // after a later attach replaces the field.
        final ViewTreeObserver.OnGlobalLayoutListener current = layoutListener;
        attachStateListener = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Removing before adding keeps a single registration if the listener is still
                // present when the view is attached again.
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(current);
                rootView.getViewTreeObserver().addOnGlobalLayoutListener(current);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(current);
            }
        };
        anyView.addOnAttachStateChangeListener(attachStateListener);
        attachedRoot = rootView;
        attachedView = anyView;
    }

    public void showSoftInput(View view) {
        if (view == null) return;
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public void hideSoftInput(View view) {
        if (view == null) return;
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
