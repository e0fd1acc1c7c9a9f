/*
 * Lets the user drag a square selection inside a limit rectangle and reports where it sits.
 * setLimitRectF stores the limit, recentres the square, redraws, and notifies at once. Touch drags
 * move the square by clamped steps, and each move calls notifyMove with the square's offset from
 * the limit's top-left corner and its size. The square changes size only when setLimitRectF is
 * called again.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 马赛克区域选择框: 在限制区域 (图层在画面中的位置) 内拖动, 移动时回调区域相对限制区域左上角的位置和大小。
 */
public class MosaicView2 extends View {
    private final RectF limitRectF = new RectF();
    private final RectF mosaicRectF = new RectF();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private onMoveListener onMoveListener;
    private boolean dragging;
    private float lastX, lastY;

    public interface onMoveListener {
        void onMove(float x, float y, float w, float h);
    }

    public MosaicView2(Context context) {
        this(context, null);
    }

    public MosaicView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        fillPaint.setColor(Color.parseColor("#66FFFFFF"));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    /**
     * 设置限制区域, 选择框重置为区域中心、边长为区域短边的一半
     */
    public void setLimitRectF(RectF rectF) {
        limitRectF.set(rectF);
        // The side is half the limit's shorter side. For example, a 400x300 limit at (100,50)
        // gives a 150 px square from (225,125) to (375,275).
        float size = Math.min(rectF.width(), rectF.height()) / 2;
        mosaicRectF.set(rectF.centerX() - size / 2, rectF.centerY() - size / 2,
                rectF.centerX() + size / 2, rectF.centerY() + size / 2);
        invalidate();
        notifyMove();
    }

    public void setOnMoveListener(onMoveListener onMoveListener) {
        this.onMoveListener = onMoveListener;
    }

    private void notifyMove() {
        if (onMoveListener != null) {
            // Reports x and y relative to the limit's top-left corner; for the square above, that
            // is 125 and 75, with size 150 by 150.
            onMoveListener.onMove(mosaicRectF.left - limitRectF.left, mosaicRectF.top - limitRectF.top,
                    mosaicRectF.width(), mosaicRectF.height());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before a limit has been set, because the square starts empty.
        if (mosaicRectF.isEmpty()) return;
        canvas.drawRect(mosaicRectF, fillPaint);
        canvas.drawRect(mosaicRectF, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch inside the square starts a drag. Otherwise false is returned, and
                // later events of that gesture go elsewhere.
                dragging = mosaicRectF.contains(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float dx = event.getX() - lastX;
                    float dy = event.getY() - lastY;
                    // 不能移出限制区域
                    dx = Math.max(limitRectF.left - mosaicRectF.left, Math.min(limitRectF.right - mosaicRectF.right, dx));
                    dy = Math.max(limitRectF.top - mosaicRectF.top, Math.min(limitRectF.bottom - mosaicRectF.bottom, dy));
                    mosaicRectF.offset(dx, dy);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                    notifyMove();
                }
                return true;
            default:
                // Up, cancel and any other action end the drag.
                dragging = false;
                return true;
        }
    }
}
