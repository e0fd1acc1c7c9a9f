/*
 * Hosts the thumbnail strip of the main track and hands measuring, drawing and touch handling to a
 * ThumbnailsManager set after construction. Until one is set, the view keeps the default View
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
 * 显示主轨视频缩略图条的控件，绘制和触摸交给 ThumbnailsManager
 */
public class ThumbnailsView extends View {
    private ThumbnailsManager thumbnailsManager;

    public ThumbnailsView(Context context) {
        super(context);
    }

    public ThumbnailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThumbnailsManager(ThumbnailsManager thumbnailsManager) {
        this.thumbnailsManager = thumbnailsManager;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without a manager there is no content size, so the default measurement is used.
        if (thumbnailsManager == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The width is the value MeasureUtil.getScreenWidth returns plus the manager's content
        // width, and the manager alone decides the height.
        setMeasuredDimension(MeasureUtil.getScreenWidth(getContext()) + thumbnailsManager.getTotalWidth(),
                thumbnailsManager.getTotalHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (thumbnailsManager != null) {
            thumbnailsManager.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the manager does not consume fall back to the default View handling.
        if (thumbnailsManager != null && thumbnailsManager.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
