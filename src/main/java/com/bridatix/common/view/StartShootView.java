/*
 * Round shoot button whose click depends on the mode. In mode 2 a click asks the listener to take
 * a photo; in other modes it toggles a shooting flag through start and stop. start and stop(true)
 * notify the listener, while changeMode ends shooting silently. onDraw reads the mode and the flag
 * to draw a white ring around either a filled circle or, while shooting, a rounded square.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 拍摄按钮。模式 0/1 (录像): 点击开始录制, 再点击暂停; 模式 2 (拍照): 点击拍照。
 * 未录制为白圈红心的圆形, 录制中中心变为红色圆角方块。
 */
public class StartShootView extends View implements View.OnClickListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    /**
     * In modes 0 and 1 a click toggles shooting; in mode 2 a click never starts shooting.
     */
    private int currentType = 0;
    private boolean shooting = false;
    private OnStartListener onStartListener;

    public interface OnStartListener {
        void onStart();

        void onsEnd();

        void onPhotograph();
    }

    public StartShootView(Context context) {
        this(context, null);
    }

    public StartShootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener, so a later setOnClickListener call from outside
        // would replace the shoot behavior.
        setOnClickListener(this);
    }

    public void setOnStartListener(OnStartListener onStartListener) {
        this.onStartListener = onStartListener;
    }

    /**
     * 切换模式: 0 为 15 秒, 1 为 60 秒, 2 为拍照; 切换时结束录制状态 (不回调)
     */
    public void changeMode(int type) {
        currentType = type;
        // Passing false ends shooting without calling onsEnd, so a mode change is not reported as
        // a finished recording.
        stop(false);
    }

    public int getCurrentType() {
        return currentType;
    }

    public boolean isShooting() {
        return shooting;
    }

    /**
     * 进入录制状态并回调 onStart
     */
    public void start() {
        shooting = true;
        invalidate();
        if (onStartListener != null) onStartListener.onStart();
    }

    /**
     * 结束录制状态
     *
     * @param notify 为 true 时回调 onsEnd
     */
    public void stop(boolean notify) {
        // onsEnd fires only if shooting was on, so repeated stop(true) calls report a single end.
        boolean wasShooting = shooting;
        shooting = false;
        invalidate();
        if (notify && wasShooting && onStartListener != null) onStartListener.onsEnd();
    }

    @Override
    public void onClick(View v) {
        // Photo mode is checked first, so the shooting flag is ignored there.
        if (currentType == 2) {
            if (onStartListener != null) onStartListener.onPhotograph();
        } else if (shooting) {
            stop(true);
        } else {
            start();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius fits the shorter side. A 200 x 160 view gives radius 80, a ring of radius
        // 73.6 and stroke width 9.6, so the ring's outer edge at 78.4 stays inside.
        float radius = Math.min(cx, cy);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius * 0.12f);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, cy, radius * 0.92f, paint);
        paint.setStyle(Paint.Style.FILL);
        // The center is white in photo mode and the record color in the other modes.
        paint.setColor(currentType == 2 ? Color.WHITE : Color.parseColor("#FF3B30"));
        if (shooting) {
            // While shooting, the center shrinks to a square whose half-side is 35% of the radius,
            // with corners rounded by 30% of that half-side.
            float half = radius * 0.35f;
            rectF.set(cx - half, cy - half, cx + half, cy + half);
            canvas.drawRoundRect(rectF, half * 0.3f, half * 0.3f, paint);
        } else {
            canvas.drawCircle(cx, cy, radius * 0.72f, paint);
        }
    }
}
