/*
 * Holds the state of one added element's bar on the time line: its rectangle in view pixels, its
 * key-frame markers, whether it is selected and whether its ends may be dragged. TimeLinesManager
 * creates these objects and reads and writes the package-private fields directly when it lays out
 * rows, draws, hit-tests and drags.
 */
package com.galvavex.videoeditor.editvideo.timeview;

import android.graphics.RectF;

import com.galvavex.videoeditor.editvideo.manager.TotalLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 时间轴上一个添加的元素（字幕、贴纸、水印、音乐、特效、画中画）的时间线
 */
public class TimeLine {
    private TotalLayer totalLayer;
    private String type;
    private String description;
    private boolean checked = false;
    private boolean clipEnable = true;
    /**
     * The bar's bounds in view pixels; top and bottom are set from its row index by the manager.
     */
    RectF rectF = new RectF();
    /**
     * Position in keyFrames of the key frame drawn as current, or -1 when none is.
     */
    int inKeyFrameIndex = -1;
    /**
     * Key-frame x positions in view pixels, kept in the order they were added.
     */
    List<Float> keyFrames = new ArrayList<>();

    TimeLine(TotalLayer totalLayer, String type) {
        this.totalLayer = totalLayer;
        this.type = type;
        // The description is copied only here, so a layer attached later through setTotalLayer
        // does not change it.
        this.description = totalLayer == null ? null : totalLayer.getDescription();
    }

    public TotalLayer getTotalLayer() {
        return totalLayer;
    }

    /**
     * 录音时先画时间线，录完后才有图层
     */
    public void setTotalLayer(TotalLayer totalLayer) {
        this.totalLayer = totalLayer;
    }

    /**
     * 录音中：时间线的右边跟着滚动的距离变长
     */
    public void offsetWithScroll(int dx) {
        // The right edge can never move past the left edge: with left 100, right 150 and dx -80,
        // right becomes max(100, 70) = 100, a zero-width bar.
        rectF.right = Math.max(rectF.left, rectF.right + dx);
    }

    public String getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isClipEnable() {
        return clipEnable;
    }

    public void setClipEnable(boolean clipEnable) {
        this.clipEnable = clipEnable;
    }
}
