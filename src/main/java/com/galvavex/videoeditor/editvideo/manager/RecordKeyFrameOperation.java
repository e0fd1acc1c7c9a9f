/*
 * Holds the values of one key frame: position, time in microseconds, opacity, rotation and scaled
 * size.
 */
package com.galvavex.videoeditor.editvideo.manager;

/**
 * 一个关键帧的记录：位置、时间、透明度、角度和缩放后的宽高
 */
public class RecordKeyFrameOperation {
    /**
     * The fields are public and have no getters, so readers use them directly. The setters are
     * only an alternative way to write them.
     */
    public float x;
    public float y;
    public long atTimeUs;
    public float opacity;
    public float rotation;
    public float scaleWidth;
    public float scaleHeight;

    public void setX(float x) {
        this.x = x;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setAtTimeUs(long atTimeUs) {
        this.atTimeUs = atTimeUs;
    }

    public void setOpacity(float opacity) {
        this.opacity = opacity;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setScaleWidth(float scaleWidth) {
        this.scaleWidth = scaleWidth;
    }

    public void setScaleHeight(float scaleHeight) {
        this.scaleHeight = scaleHeight;
    }
}
