/*
 * Holds the timeline state of one video segment. This covers its full width and the width trimmed
 * from each side. It also covers its bitmaps and on-screen rectangle, whether loading has
 * finished, the transition after it, and its key-frame markers. ThumbnailsManager reads and writes
 * the package fields directly and sets the rectangle in its layout pass.
 */
package com.galvavex.videoeditor.editvideo.timeview;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间轴上一段视频的缩略图条：缩略图、裁剪位置、转场和关键帧标记
 */
public class ThumbnailStrip {
    float fullWidth;                        //未裁剪时的宽度
    /**
     * clipLeft is kept at 0 or above and clipRight at 0 or below, so getWidth can add them
     * directly.
     */
    float clipLeft = 0;                     //左边裁掉的宽度（>=0）
    float clipRight = 0;                    //右边裁掉的宽度（<=0）
    /**
     * Set by ThumbnailsManager once all bitmaps for the strip are added. A replacement strip
     * starts false again.
     */
    boolean loadOver = false;
    boolean hasTransition = false;
    long transitionDurationUs;
    /**
     * Index of the marker drawn red. -1, or any value that matches no marker, means none.
     */
    int inKeyFrameIndex = -1;
    /**
     * Marker x positions measured from the unclipped left edge. Drawing subtracts clipLeft to
     * place them.
     */
    List<Float> keyFrames = new ArrayList<>();
    private List<Bitmap> thumbnail = new ArrayList<>();
    /**
     * Filled by ThumbnailsManager.layout. It is also used to hit-test taps and drag handles.
     */
    private RectF thumbnailDstRectF = new RectF();

    /**
     * Package-private, so strips are created only through ThumbnailsManager.
     */
    ThumbnailStrip(float fullWidth) {
        this.fullWidth = fullWidth;
    }

    /**
     * @return 显示的宽度
     */
    public float getWidth() {
        // With fullWidth 300, clipLeft 50 and clipRight -30 this gives 220. Over-trimming gives 0
        // rather than a negative width.
        return Math.max(0, fullWidth - clipLeft + clipRight);
    }

    public List<Bitmap> getThumbnail() {
        return thumbnail;
    }

    public RectF getThumbnailDstRectF() {
        return thumbnailDstRectF;
    }

    public boolean isHasTransition() {
        return hasTransition;
    }
}
