/*
 * Extends the shared layer attributes with the settings that only a main-track video segment has.
 * These are transition, background, green matting, reverse, speed, a duration-clip pair of flags
 * and a list of key frames. Like the base class it is plain state with getters and setters and
 * stores references as given.
 */
package com.galvavex.videoeditor.editvideo.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 主轨上一段视频的操作记录：图层属性加上转场、背景、变速、倒放、裁剪和关键帧
 */
public class RecordLayerOperation extends LayerAttribute {
    /**
     * The transition is kept as both an index and a path. hasTransition is a separate flag, and
     * nothing here keeps the three in step.
     */
    int transitionIndex;
    String transitionPath = "";
    long transitionDuration;
    boolean hasTransition;
    /**
     * Starts empty rather than null, as the transition path does.
     */
    String backgroundBitmapPath = "";
    /**
     * The color is kept as a hex string, with black as the default.
     */
    String backgroundColor = "#000000";
    float backgroundVirtual;
    boolean hasGreenMatting;
    boolean hasReverseOrder;
    /**
     * Speed factor, defaulting to 1f. Nothing here rejects zero or negative values.
     */
    float variableSpeed = 1f;
    boolean hasDurationClip;
    boolean firstDurationClip;
    /**
     * Starts empty. The getter returns this live list and the setter replaces it with the caller's
     * list without copying.
     */
    List<RecordKeyFrameOperation> keyFrameOperations = new ArrayList<>();

    public int getTransitionIndex() {
        return transitionIndex;
    }

    public void setTransitionIndex(int transitionIndex) {
        this.transitionIndex = transitionIndex;
    }

    public String getTransitionPath() {
        return transitionPath;
    }

    public void setTransitionPath(String transitionPath) {
        this.transitionPath = transitionPath;
    }

    public long getTransitionDuration() {
        return transitionDuration;
    }

    public void setTransitionDuration(long transitionDuration) {
        this.transitionDuration = transitionDuration;
    }

    public boolean isHasTransition() {
        return hasTransition;
    }

    public void setHasTransition(boolean hasTransition) {
        this.hasTransition = hasTransition;
    }

    public String getBackgroundBitmapPath() {
        return backgroundBitmapPath;
    }

    public void setBackgroundBitmapPath(String backgroundBitmapPath) {
        this.backgroundBitmapPath = backgroundBitmapPath;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public float getBackgroundVirtual() {
        return backgroundVirtual;
    }

    public void setBackgroundVirtual(float backgroundVirtual) {
        this.backgroundVirtual = backgroundVirtual;
    }

    public boolean isHasGreenMatting() {
        return hasGreenMatting;
    }

    public void setHasGreenMatting(boolean hasGreenMatting) {
        this.hasGreenMatting = hasGreenMatting;
    }

    public boolean isHasReverseOrder() {
        return hasReverseOrder;
    }

    public void setHasReverseOrder(boolean hasReverseOrder) {
        this.hasReverseOrder = hasReverseOrder;
    }

    public float getVariableSpeed() {
        return variableSpeed;
    }

    public void setVariableSpeed(float variableSpeed) {
        this.variableSpeed = variableSpeed;
    }

    public boolean isHasDurationClip() {
        return hasDurationClip;
    }

    public void setHasDurationClip(boolean hasDurationClip) {
        this.hasDurationClip = hasDurationClip;
    }

    public boolean isFirstDurationClip() {
        return firstDurationClip;
    }

    public void setFirstDurationClip(boolean firstDurationClip) {
        this.firstDurationClip = firstDurationClip;
    }

    public List<RecordKeyFrameOperation> getKeyFrameOperations() {
        return keyFrameOperations;
    }

    public void setKeyFrameOperations(List<RecordKeyFrameOperation> keyFrameOperations) {
        this.keyFrameOperations = keyFrameOperations;
    }
}
