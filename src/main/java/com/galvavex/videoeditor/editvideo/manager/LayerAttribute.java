/*
 * Holds the per-layer state saved in a draft, shared by the main-track video and added elements.
 * It carries filter and adjustment values, opacity, beauty, volume, enter, exit and group
 * animations, and transform, flip and crop geometry. It also holds timing in microseconds. Every
 * member is a plain field with a getter and setter. Getters hand out the stored objects themselves
 * and setters keep the reference they are given, so the lists and the PointF are shared with
 * whoever passed or fetched them.
 */
package com.galvavex.videoeditor.editvideo.manager;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * 图层的属性记录（草稿里保存），主轨视频和添加的元素共用
 */
public class LayerAttribute {
    /**
     * Layer order. Nothing here checks it for range or uniqueness.
     */
    int order;
    /**
     * Starts as an empty string rather than null, so a fresh record can be read without a null
     * check.
     */
    String path = "";
    int filterPosition;
    /**
     * This and the other Percent2X fields start at 1f, so a new record begins with every
     * adjustment at 1f.
     */
    float brightnessPercent2X = 1f;
    float contrastFilterPercent2X = 1f;
    float saturationFilterPercent2X = 1f;
    float sharpFilterPercent2X = 1f;
    float whiteBalanceFilterPercent2X = 1f;
    float hueFilterPercent2X = 1f;
    float exposurePercent2X = 1f;
    /**
     * Opacity starts at 1f. Beauty below starts at 0 by default.
     */
    float opacityPercent = 1f;
    float beauty;
    float volume = 1f;
    /**
     * The enter and exit animations start as default RecordAnimationOperation instances with
     * pathIndex 0 rather than null.
     */
    RecordAnimationOperation animationIn = new RecordAnimationOperation();
    RecordAnimationOperation animationOut = new RecordAnimationOperation();
    /**
     * Starts as an empty, mutable ArrayList. setAnimationGroups replaces the list object rather
     * than copying into it.
     */
    List<RecordAnimationOperation> animationGroups = new ArrayList<>();
    float rotate;
    float width;
    float height;
    /**
     * Starts at (0, 0). getCenterPosition returns this same PointF, so changing the returned point
     * changes the record.
     */
    PointF centerPosition = new PointF();
    boolean hasHorizontalFlip;
    boolean hasVerticalFlip;
    /**
     * Flag saying the crop rectangle below applies. The four crop values default to 0.
     */
    boolean hasCropped;
    float cropLeft;
    float cropTop;
    float cropWidth;
    float cropHeight;
    /**
     * Timing fields are in microseconds and default to 0. Nothing here keeps cutStartTimeUs below
     * cutEndTimeUs or ties durationUs to them.
     */
    long startTimeUs;
    long durationUs;
    long cutStartTimeUs;
    long cutEndTimeUs;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getFilterPosition() {
        return filterPosition;
    }

    public void setFilterPosition(int filterPosition) {
        this.filterPosition = filterPosition;
    }

    public float getBrightnessPercent2X() {
        return brightnessPercent2X;
    }

    public void setBrightnessPercent2X(float brightnessPercent2X) {
        this.brightnessPercent2X = brightnessPercent2X;
    }

    public float getContrastFilterPercent2X() {
        return contrastFilterPercent2X;
    }

    public void setContrastFilterPercent2X(float contrastFilterPercent2X) {
        this.contrastFilterPercent2X = contrastFilterPercent2X;
    }

    public float getSaturationFilterPercent2X() {
        return saturationFilterPercent2X;
    }

    public void setSaturationFilterPercent2X(float saturationFilterPercent2X) {
        this.saturationFilterPercent2X = saturationFilterPercent2X;
    }

    public float getSharpFilterPercent2X() {
        return sharpFilterPercent2X;
    }

    public void setSharpFilterPercent2X(float sharpFilterPercent2X) {
        this.sharpFilterPercent2X = sharpFilterPercent2X;
    }

    public float getWhiteBalanceFilterPercent2X() {
        return whiteBalanceFilterPercent2X;
    }

    public void setWhiteBalanceFilterPercent2X(float whiteBalanceFilterPercent2X) {
        this.whiteBalanceFilterPercent2X = whiteBalanceFilterPercent2X;
    }

    public float getHueFilterPercent2X() {
        return hueFilterPercent2X;
    }

    public void setHueFilterPercent2X(float hueFilterPercent2X) {
        this.hueFilterPercent2X = hueFilterPercent2X;
    }

    public float getExposurePercent2X() {
        return exposurePercent2X;
    }

    public void setExposurePercent2X(float exposurePercent2X) {
        this.exposurePercent2X = exposurePercent2X;
    }

    public float getOpacityPercent() {
        return opacityPercent;
    }

    public void setOpacityPercent(float opacityPercent) {
        this.opacityPercent = opacityPercent;
    }

    public float getBeauty() {
        return beauty;
    }

    public void setBeauty(float beauty) {
        this.beauty = beauty;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public RecordAnimationOperation getAnimationIn() {
        return animationIn;
    }

    public void setAnimationIn(RecordAnimationOperation animationIn) {
        this.animationIn = animationIn;
    }

    public RecordAnimationOperation getAnimationOut() {
        return animationOut;
    }

    public void setAnimationOut(RecordAnimationOperation animationOut) {
        this.animationOut = animationOut;
    }

    public List<RecordAnimationOperation> getAnimationGroups() {
        // Returns the live list, so adding to it changes this record directly.
        return animationGroups;
    }

    public void setAnimationGroups(List<RecordAnimationOperation> animationGroups) {
        // Keeps the caller's list as given. Later edits to that list show up here, and a null is
        // stored without complaint.
        this.animationGroups = animationGroups;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public PointF getCenterPosition() {
        return centerPosition;
    }

    public void setCenterPosition(PointF centerPosition) {
        this.centerPosition = centerPosition;
    }

    public boolean isHasHorizontalFlip() {
        return hasHorizontalFlip;
    }

    public void setHasHorizontalFlip(boolean hasHorizontalFlip) {
        this.hasHorizontalFlip = hasHorizontalFlip;
    }

    public boolean isHasVerticalFlip() {
        return hasVerticalFlip;
    }

    public void setHasVerticalFlip(boolean hasVerticalFlip) {
        this.hasVerticalFlip = hasVerticalFlip;
    }

    public boolean isHasCropped() {
        return hasCropped;
    }

    public void setHasCropped(boolean hasCropped) {
        this.hasCropped = hasCropped;
    }

    public float getCropLeft() {
        return cropLeft;
    }

    public void setCropLeft(float cropLeft) {
        this.cropLeft = cropLeft;
    }

    public float getCropTop() {
        return cropTop;
    }

    public void setCropTop(float cropTop) {
        this.cropTop = cropTop;
    }

    public float getCropWidth() {
        return cropWidth;
    }

    public void setCropWidth(float cropWidth) {
        this.cropWidth = cropWidth;
    }

    public float getCropHeight() {
        return cropHeight;
    }

    public void setCropHeight(float cropHeight) {
        this.cropHeight = cropHeight;
    }

    public long getStartTimeUs() {
        return startTimeUs;
    }

    public void setStartTimeUs(long startTimeUs) {
        this.startTimeUs = startTimeUs;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public void setDurationUs(long durationUs) {
        this.durationUs = durationUs;
    }

    public long getCutStartTimeUs() {
        return cutStartTimeUs;
    }

    public void setCutStartTimeUs(long cutStartTimeUs) {
        this.cutStartTimeUs = cutStartTimeUs;
    }

    public long getCutEndTimeUs() {
        return cutEndTimeUs;
    }

    public void setCutEndTimeUs(long cutEndTimeUs) {
        this.cutEndTimeUs = cutEndTimeUs;
    }
}
