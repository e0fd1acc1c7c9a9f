/*
 * Draws a recording-length bar: a faint background track, a red filled segment up to the current
 * position, white markers where recording paused, and a 15-second tick when the limit is 60
 * seconds. Callers set the limit in seconds with setMaxTime, then push elapsed microseconds
 * through setProgress, which maps them onto the track. pause drops a marker at the current
 * position, and deleteLastSeparate rolls back to the previous one. Track geometry is computed
 * lazily in onDraw from the view size, so position math before the first draw sees a zero-width
 * track. onDraw also clamps progress at the track end and fires the listener's onEnd once, until
 * progress falls back below the end.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示编辑视频时长的View
 */
public class TimeProgressView extends View {
    /**
     * Background track. While it is empty, onDraw rebuilds it and progressRectF from the current
     * size, which is how reset forces a re-layout.
     */
    private RectF bodyRectF = new RectF();
    private RectF progressRectF = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pause markers in insertion order, each separateWidth wide and centered on the progress
     * position at pause time; the last one is what deleteLastSeparate rolls back to.
     */
    private List<RectF> separates = new ArrayList<>();
     /**
      * Limit in seconds; setProgress scales it by 1,000,000 to compare it with microseconds.
      */
     long maxTime = 0;
     float perWidth = 0;
     /**
      * Right edge of the filled segment in view pixels; 20 is the track's left margin, i.e. zero
      * progress.
      */
     float progressRight = 20;
     long lastTimeUs = 0;//上一次累加的Us
    private int separateWidth = 20;
    private boolean isEnding = false;//视频长度是否满处默认不满
    /**
     * Gates onEnd from onDraw so it fires once per arrival at the end; it is set true again when
     * progress drops below the end.
     */
    private boolean callbackEnable = true;

    public TimeProgressView(Context context) {
        super(context);
    }

    public TimeProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TimeProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    //设置最大的时长
    public void setMaxTime(int maxtime){
        maxTime=maxtime;
        invalidate();
    }
    /**
     * 暂停录制
     */
    public void pause() {
        invalidate();
        // Skips a second marker at the same spot, e.g. when pause is called twice with no progress
        // in between.
        if (separates.size() != 0) {
            if (separates.get(separates.size() - 1).centerX() == progressRight) {
                return;
            }
        }
        // No marker is added at or past the track end.
        if (progressRight >= bodyRectF.right) {
            return;
        }
        // separateWidth / 2 is integer division, so with 20 the marker spans progressRight ±10.
        separates.add(new RectF(progressRight - separateWidth / 2, progressRectF.top, progressRight + separateWidth / 2, progressRectF.bottom));
    }
    /**
     * 根据已经录制的时间渲染定位
     * @param timeUs 微秒
     */
     public void  setProgress(long timeUs){
        // Fires onEnd on every call at or beyond the limit, independently of callbackEnable.
        if(timeUs>=maxTime*1000*1000){//大于最大规定时长
            if(onTimeProgressListener!=null){
                onTimeProgressListener.onEnd();
            }
        }
         // Example: maxTime 60, track width 1000 and timeUs 30,000,000 give 0.5 * 1000 + 20 = 520.
         // Before the first draw the track width is 0, so the result is 20.
         progressRight=timeUs*1.0f/(maxTime*1000*1000)*bodyRectF.width()+20;
         progressRectF.right=progressRight;
         invalidate();

     }

    /**删除刚才的一段视频*/
    public void deleteLastSeparate() {
        if (separates.size() != 0) {
            separates.remove(separates.size() - 1);
            if (separates.size() == 0) {
                progressRight = 20;
                lastTimeUs = 0;
            } else {
                // The new last marker's left edge plus half its width is its center, i.e. where
                // that segment ended.
                progressRight = separates.get(separates.size() - 1).left + separateWidth / 2;
            }
            // Rolling back below the end re-arms the onEnd callback.
            if (progressRight < bodyRectF.right) {
                isEnding = false;
                callbackEnable = true;
            }
        }
        invalidate();
    }


    public void reset() {
        lastTimeUs = 0;
        progressRight = 20;
        // Emptying the track makes the next onDraw recompute geometry from the current view size.
        bodyRectF.setEmpty();
        progressRectF.setEmpty();
        separates.clear();
        isEnding = false;
        callbackEnable = true;
        invalidate();
    }
    /**是否已经录满*/
    public boolean isEnding(){
        return isEnding;
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        if (bodyRectF.isEmpty()) {
            // The track uses 20 px side margins and is 20 px tall, centered vertically; e.g. a
            // 1080×100 view gives (20, 40, 1060, 60).
            bodyRectF.left = 20;
            bodyRectF.top = getMeasuredHeight() / 2 - 10;
            bodyRectF.right = getWidth() - 20;
            bodyRectF.bottom = getMeasuredHeight() / 2 + 10;
            progressRectF.top = bodyRectF.top;
            progressRectF.left = bodyRectF.left;
            progressRectF.bottom = bodyRectF.bottom;
            progressRectF.right = bodyRectF.left + 1;
            perWidth = (getMeasuredWidth() - 40) * 1.0f / (maxTime * 1000);
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // setAlpha comes after setColor because setColor replaces the alpha with the color's own.
        paint.setAlpha(36);
        canvas.drawRoundRect(bodyRectF, 8, 8, paint);
        toDraw(canvas);
        // Clamping happens after toDraw has already used progressRight, so the clamped value shows
        // from the next draw on.
        if (progressRight >= bodyRectF.right) {
            progressRight = bodyRectF.right;
            isEnding = true;
            if(onTimeProgressListener!=null&&callbackEnable){
                onTimeProgressListener.onEnd();
                callbackEnable=false;
            }
        } else {
            isEnding = false;
            callbackEnable = true;
        }
    }
    private void toDraw(Canvas canvas) {
            progressRectF.right = progressRight;
            // Alpha is set after the color for the same reason; the separators then use plain
            // WHITE, so they are drawn opaque.
            paint.setColor(Color.RED);
            paint.setAlpha(125);
            canvas.drawRoundRect(progressRectF, 8, 8, paint);
            if (separates.size() != 0) {
                for (int i = 0; i < separates.size(); i++) {
                    paint.setColor(Color.WHITE);

                    canvas.drawRoundRect(separates.get(i), 0, 0, paint);

                }
            }
        // The 15-second tick is drawn only for a 60-second limit and sits a quarter of the way
        // along the track.
        if (maxTime == 60) {
            //绘制录满15秒标志
            float value = 15 * 1.0f / maxTime * bodyRectF.width() + bodyRectF.left;
            // Drawn only until progress passes it; with body width 1000 it sits at 270.
            if (value > progressRight) {
                paint.setColor(Color.WHITE);
                canvas.drawRoundRect(value - 10, bodyRectF.top, value + 10, bodyRectF.bottom, 0, 0, paint);
                paint.setColor(Color.BLACK);
                paint.setTextSize(25);
                float height = paint.getFontMetrics().bottom - paint.getFontMetrics().top;
                // The label is centered on the tick, with its baseline one font height below the
                // track.
                canvas.drawText("15s", value - paint.measureText("15s") / 2, bodyRectF.bottom + height, paint);
            }
        }
        }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is fixed at 100 px whatever the spec says; width is taken from the spec as given.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), 100);
    }
    private OnTimeProgressListener onTimeProgressListener;
    public void setOnTimeProgressListener(OnTimeProgressListener onTimeProgressListener) {
        this.onTimeProgressListener = onTimeProgressListener;
    }
    public interface OnTimeProgressListener {
        void onStart();
        void onEnd();
    }
}
