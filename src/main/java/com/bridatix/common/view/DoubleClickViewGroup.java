/*
 * Detects double taps on a frame layout without taking touches away from its children: every event
 * passes through a GestureDetector before normal dispatch.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 监听双击的容器, 触摸事件照常分发给子 View。
 */
public class DoubleClickViewGroup extends FrameLayout {
    private OnDoubleClickListener onDoubleClickListener;
    private final GestureDetector gestureDetector;

    public interface OnDoubleClickListener {
        void onDoubleClick();
    }

    public DoubleClickViewGroup(Context context) {
        this(context, null);
    }

    public DoubleClickViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (onDoubleClickListener != null) onDoubleClickListener.onDoubleClick();
                return true;
            }
        });
    }

    public void setOnDoubleClickListener(OnDoubleClickListener onDoubleClickListener) {
        this.onDoubleClickListener = onDoubleClickListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        gestureDetector.onTouchEvent(ev);
        // The result of normal dispatch is ignored and true is returned. The group therefore keeps
        // receiving the whole gesture, and the detector sees the second tap, even where no child
        // handles the touch.
        super.dispatchTouchEvent(ev);
        return true;
    }
}
