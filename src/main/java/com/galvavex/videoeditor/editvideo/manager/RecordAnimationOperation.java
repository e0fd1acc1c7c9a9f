/*
 * Records one layer animation: the index of its resource, a start time used for group animations,
 * and a duration in microseconds. LayerAttribute holds one for enter, one for exit and a list for
 * groups.
 */
package com.galvavex.videoeditor.editvideo.manager;

/**
 * 图层动画的记录：动画资源序号、开始时间和时长（草稿里保存）
 */
public class RecordAnimationOperation {
    int pathIndex;                                          //动画在资源列表里的序号，0 为无动画
    long startTimeOfUs;                                     //组合动画的开始时间
    long durationUs;                                        //动画时长

    /**
     * Leaves every field at 0, so a default instance has pathIndex 0, which means no animation.
     */
    public RecordAnimationOperation() {
    }

    public RecordAnimationOperation(int pathIndex, long startTimeOfUs, long durationUs) {
        this.pathIndex = pathIndex;
        this.startTimeOfUs = startTimeOfUs;
        this.durationUs = durationUs;
    }

    public int getPathIndex() {
        return pathIndex;
    }

    public void setPathIndex(int pathIndex) {
        this.pathIndex = pathIndex;
    }

    public long getStartTimeOfUs() {
        return startTimeOfUs;
    }

    public void setStartTimeOfUs(long startTimeOfUs) {
        this.startTimeOfUs = startTimeOfUs;
    }

    public long getDurationUs() {
        return durationUs;
    }

    public void setDurationUs(long durationUs) {
        this.durationUs = durationUs;
    }

    @Override
    public String toString() {
        // For example (3, 500000, 1000000) prints {pathIndex=3, startTimeOfUs=500000,
        // durationUs=1000000}.
        return "{pathIndex=" + pathIndex + ", startTimeOfUs=" + startTimeOfUs + ", durationUs=" + durationUs + "}";
    }
}
