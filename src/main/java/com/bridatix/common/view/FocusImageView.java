/*
 * Shows a focus marker at a touch point. startFocus centres the view on the given parent
 * coordinates, makes it visible, shrinks it from 1.3x to normal size over 300 ms, and schedules
 * the hide runnable one second later. When there is no drawable, onDraw paints a stroked rectangle
 * outline instead.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 对焦框: startFocus 把方框移到触点并做缩放动画, 1 秒后隐藏。
 */
public class FocusImageView extends AppCompatImageView {
    private static final long HIDE_DELAY = 1000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };

    public FocusImageView(Context context) {
        this(context, null);
    }

    public FocusImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#FFCC00"));
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        setVisibility(View.GONE);
    }

    /**
     * 以父布局中的 (x, y) 为中心显示对焦框
     */
    public void startFocus(final int x, final int y) {
        // Cancelling the pending hide lets a new tap restart the one-second timer, instead of the
        // old timer hiding the marker early.
        removeCallbacks(hide);
        // A width of 0 means the view has not been measured yet, so positioning waits for the next
        // pre-draw, when the size is known.
        if (getWidth() == 0) {
            getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    getViewTreeObserver().removeOnPreDrawListener(this);
                    // The translation moves the view's centre onto (x, y). For example, left 0,
                    // width 100 and x 300 give translationX 250.
                    setTranslationX(x - getLeft() - getWidth() / 2f);
                    setTranslationY(y - getTop() - getHeight() / 2f);
                    return true;
                }
            });
        } else {
            setTranslationX(x - getLeft() - getWidth() / 2f);
            setTranslationY(y - getTop() - getHeight() / 2f);
        }
        setVisibility(View.VISIBLE);
        setScaleX(1.3f);
        setScaleY(1.3f);
        animate().scaleX(1f).scaleY(1f).setDuration(300).start();
        postDelayed(hide, HIDE_DELAY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getDrawable() == null) {
            // Insetting by the full stroke width keeps the whole outline inside the view bounds.
            float inset = paint.getStrokeWidth();
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, paint);
        }
    }
}
