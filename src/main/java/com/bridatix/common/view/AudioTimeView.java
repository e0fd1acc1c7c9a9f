/*
 * Hosts a music trim bar whose drawing, waveform setup and handle geometry all live in an
 * AudioTimeViewManager. The view passes its size to initWaveformData whenever both the size and
 * the manager are known, and delegates drawing to the manager. Touch gestures become clipLeft or
 * clipRight calls carrying per-move horizontal deltas, and the drag ends with clipEnd. Without a
 * manager, the view draws nothing and handles touches as a plain View.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 音乐裁剪条: 绘制与拖动由 AudioTimeViewManager 完成, 拖动左右把手裁剪起止时间。
 */
public class AudioTimeView extends View {
    private AudioTimeViewManager audioTimeViewManager;
    private boolean dragLeft, dragRight;
    private float lastX;

    public AudioTimeView(Context context) {
        this(context, null);
    }

    public AudioTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AudioTimeViewManager getAudioTimeViewManager() {
        return audioTimeViewManager;
    }

    public void setAudioTimeViewManager(AudioTimeViewManager audioTimeViewManager) {
        this.audioTimeViewManager = audioTimeViewManager;
        // The view may already be laid out when the manager arrives, so the size is passed here;
        // otherwise onSizeChanged passes it later.
        if (getWidth() > 0 && getHeight() > 0) {
            audioTimeViewManager.initWaveformData(getWidth(), getHeight());
        }
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (audioTimeViewManager != null && w > 0 && h > 0) {
            audioTimeViewManager.initWaveformData(w, h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (audioTimeViewManager != null) audioTimeViewManager.toDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (audioTimeViewManager == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragLeft = audioTimeViewManager.whetherInLeftRectF(event.getX(), event.getY());
                // The left handle wins when a touch hits both. A down outside either handle
                // returns false, so the rest of that gesture goes elsewhere.
                dragRight = !dragLeft && audioTimeViewManager.whetherInRightRectF(event.getX(), event.getY());
                lastX = event.getX();
                if (dragLeft || dragRight) getParent().requestDisallowInterceptTouchEvent(true);
                return dragLeft || dragRight;
            case MotionEvent.ACTION_MOVE:
                // dx is measured from the previous event, not from the down point. For example, a
                // down at 100 and a move to 110 send clipLeft(10); a further move to 115 sends
                // clipLeft(5).
                float dx = event.getX() - lastX;
                lastX = event.getX();
                if (dragLeft) audioTimeViewManager.clipLeft(dx);
                if (dragRight) audioTimeViewManager.clipRight(dx);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragLeft || dragRight) audioTimeViewManager.clipEnd();
                dragLeft = dragRight = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return true;
        }
    }
}
