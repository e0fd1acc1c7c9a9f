/*
 * Scrolls the timeline horizontally and clamps scrolling to a minimum and maximum. It draws
 * start-time labels and an optional cover icon over its content. The limit setters and offset
 * methods change the bounds and report them through OnLimitChangeListener. scrollTo applies the
 * clamp, and dispatchDraw paints the labels and icon after the children. Positions are measured
 * from half the screen width plus the minimum, matching where ThumbnailsManager starts its strips.
 * A touch-down callback tells the owner that the user has taken over scrolling.
 */
package com.galvavex.videoeditor.editvideo.timeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.MeasureUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间轴的横向滚动控件：滚动范围限制在 [minScrollDistance, maxScrollDistance]，
 * 屏幕中线对着的位置就是当前播放时间；上方画出每段视频开始的秒数，左边可显示封面图标
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
    /**
     * Both limits start at 0, and scrollTo only clamps when the max is greater than the min, so
     * scrolling is free until the limits are set.
     */
    private int minScrollDistance = 0;
    private int maxScrollDistance = 0;
    /**
     * Stored, and a new layout is requested. Nothing in this class reads the value back.
     */
    private int totalWidth;
    /**
     * Start times in whole seconds, one per segment, drawn as labels along the top.
     */
    private List<Integer> timeTexts = new ArrayList<>();
    private Bitmap addCoverViewIcon;
    /**
     * Shown by default. The icon still draws only once a bitmap has been set.
     */
    private boolean showAddCoverView = true;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLimitChangeListener onLimitChangeListener;
    private OnTouchScrollListener onTouchScrollListener;

    public CustomHorizontalScrollView(Context context) {
        super(context);
        init();
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        paint.setColor(Color.LTGRAY);
        // The 10dp text size is also used as the label baseline in dispatchDraw, so the labels sit
        // at the top edge.
        paint.setTextSize(MeasureUtil.dip2px(getContext(), 10));
    }

    /**
     * @param startTimes 每段视频开始的秒数
     */
    public void drawTimeText(List<Integer> startTimes) {
        // Copies the values rather than keeping the caller's list. A null clears all labels.
        timeTexts.clear();
        if (startTimes != null) {
            timeTexts.addAll(startTimes);
        }
        invalidate();
    }

    public void setAddCoverViewIcon(Bitmap bitmap) {
        // Setting an icon shows it again even after hideAddCoverView.
        addCoverViewIcon = bitmap;
        showAddCoverView = true;
        invalidate();
    }

    public void hideAddCoverView() {
        showAddCoverView = false;
        invalidate();
    }

    public int getMinScrollDistance() {
        return minScrollDistance;
    }

    public void setMinScrollDistance(int minScrollDistance) {
        this.minScrollDistance = minScrollDistance;
        // Reports canRefresh true here. The offset variant reports false.
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onMinLimitChange(minScrollDistance, true);
        }
    }

    public int getMaxScrollDistance() {
        return maxScrollDistance;
    }

    public void setMaxScrollDistance(int maxScrollDistance) {
        this.maxScrollDistance = maxScrollDistance;
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onMaxLimitChange(maxScrollDistance);
        }
    }

    /**
     * 第一段的左边被裁剪且缩略图条没有重新排列时，左边界跟着移动
     */
    public void setMinScrollOffsetDistance(float distance, boolean isFirst) {
        // Only the first segment moves the left bound. The float is added and truncated back to
        // int: 10 + 3.7 gives 13 and 10 + -3.7 gives 6.
        if (isFirst) {
            minScrollDistance += distance;
            if (onLimitChangeListener != null) {
                onLimitChangeListener.onMinLimitChange(minScrollDistance, false);
            }
        }
    }

    public void setMaxScrollOffsetDistance(float distance) {
        // Truncated the same way: max 500 plus 12.9 gives 512.
        maxScrollDistance += distance;
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onMaxLimitChange(maxScrollDistance);
        }
    }

    public void scrollToMinScrollDistance() {
        // setScrollX goes through scrollTo, so the clamp still applies.
        setScrollX(minScrollDistance);
    }

    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
        requestLayout();
    }

    @Override
    public void scrollTo(int x, int y) {
        // With min 100 and max 500, a request for 600 ends at 500 and one for 20 ends at 100. If
        // max is not above min, x passes through unclamped.
        if (maxScrollDistance > minScrollDistance) {
            x = Math.max(minScrollDistance, Math.min(x, maxScrollDistance));
        }
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Fires only on the first touch, before the scroll view handles the gesture. Move and up
        // events are not reported.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && onTouchScrollListener != null) {
            onTouchScrollListener.onTouchScroll();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The same origin ThumbnailsManager uses for strip 0, shifted by the current minimum
        // scroll bound.
        float startX = MeasureUtil.getScreenWidth(getContext()) / 2f + minScrollDistance;
        for (Integer second : timeTexts) {
            // 75 seconds prints as 01:15 at startX + 75 × PERBITMAP_SIZE. Seconds of 6000 or more
            // give a three-digit minute field.
            canvas.drawText(String.format("%02d:%02d", second / 60, second % 60),
                    startX + second * Constant.PERBITMAP_SIZE, paint.getTextSize(), paint);
        }
        // Recycled bitmaps are skipped, because drawing them would throw.
        if (showAddCoverView && addCoverViewIcon != null && !addCoverViewIcon.isRecycled()) {
            float size = MeasureUtil.dip2px(getContext(), 40);
            // The icon is a 40dp square whose right edge is 8px left of the origin, sitting on the
            // bottom edge.
            canvas.drawBitmap(addCoverViewIcon, null,
                    new RectF(startX - size - 8, getHeight() - size, startX - 8, getHeight()), paint);
        }
    }

    public void setOnLimitChangeListener(OnLimitChangeListener onLimitChangeListener) {
        this.onLimitChangeListener = onLimitChangeListener;
    }

    public void setOnTouchScrollListener(OnTouchScrollListener onTouchScrollListener) {
        this.onTouchScrollListener = onTouchScrollListener;
    }

    /**
     * min is a float even though the bound is kept as an int. canRefresh tells a direct set (true)
     * from an offset (false).
     */
    public interface OnLimitChangeListener {
        void onMinLimitChange(float min, boolean canRefresh);

        void onMaxLimitChange(float max);
    }

    public interface OnTouchScrollListener {
        void onTouchScroll();
    }
}
