/*
 * Ring-style progress view: setProgress clamps the value and schedules a redraw, and onDraw paints
 * a grey full ring, a white arc clockwise from the top, and the percentage in the centre.
 */
package com.galvavex.videoeditor.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形下载进度条: 圆环加中间的百分比.
 */
public class RoundProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    /**
     * Fixed at 100 with no setter, so progress is a percentage.
     */
    private int mMax = 100;
    private int mProgress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public synchronized void setProgress(int progress) {
        // Clamps into 0..mMax: 150 becomes 100, -5 becomes 0.
        mProgress = Math.max(0, Math.min(progress, mMax));
        // postInvalidate lets the download thread update the bar.
        postInvalidate();
    }

    public synchronized int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is 1/12 of the width and the oval is inset by it: width 120 gives stroke 10
        // and an oval from 10 to 110.
        float stroke = getWidth() / 12f;
        mOval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(stroke);
        mPaint.setColor(Color.GRAY);
        canvas.drawArc(mOval, 0, 360, false, mPaint);
        mPaint.setColor(Color.WHITE);
        // The sweep is 360·progress/max starting at -90° (12 o'clock): progress 25 draws a 90°
        // arc.
        canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(0);
        mPaint.setTextSize(getHeight() / 4f);
        mPaint.setTextAlign(Paint.Align.CENTER);
        // The baseline is lowered by height/12 so the text sits near the centre: height 120 gives
        // text size 30 and baseline 70.
        canvas.drawText(mProgress + "%", getWidth() / 2f, getHeight() / 2f + getHeight() / 12f, mPaint);
    }
}
