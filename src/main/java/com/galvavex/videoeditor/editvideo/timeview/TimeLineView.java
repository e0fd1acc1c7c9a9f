/*
 * Hosts the rows of added-element bars and hands measuring, drawing and touch handling to a
 * TimeLinesManager set after construction. Until one is set, the view keeps the default View
 * behaviour, and setting it asks for a new layout so the size is measured again.
 */
package com.galvavex.videoeditor.editvideo.timeview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.bridatix.common.util.MeasureUtil;

/**
 * 显示添加的元素（字幕、贴纸、音乐、特效、画中画……）时间线的控件，绘制和触摸交给 TimeLinesManager
 */
public class TimeLineView extends View {
    private TimeLinesManager timeLinesManager;

    public TimeLineView(Context context) {
        super(context);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimeLinesManager(TimeLinesManager timeLinesManager) {
        this.timeLinesManager = timeLinesManager;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a manager there is no content size, so the default measurement is used.
        if (timeLinesManager == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The width is the value MeasureUtil.getScreenWidth returns plus the manager's content
        // width; the height is one row per bar, at least one row.
        setMeasuredDimension(MeasureUtil.getScreenWidth(getContext()) + timeLinesManager.getTotalWidth(),
                timeLinesManager.getTotalHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (timeLinesManager != null) {
            timeLinesManager.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the manager does not consume fall back to the default View handling.
        if (timeLinesManager != null && timeLinesManager.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
