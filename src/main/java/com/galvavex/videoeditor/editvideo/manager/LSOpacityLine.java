/*
 * Stores keyframe opacity values sorted by time, replacing any value given again for the same
 * time. It returns the opacity at any time by straight-line interpolation, and keeps the first or
 * last value outside the range.
 */
package com.galvavex.videoeditor.editvideo.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键帧的透明度曲线：按时间排好的值，两点之间线性插值
 */
public class LSOpacityLine {

    public static class OpacityValue {
        public float opacity;
        public long atTimeUs;

        public OpacityValue(float opacity, long atTimeUs) {
            this.opacity = opacity;
            this.atTimeUs = atTimeUs;
        }
    }

    private List<OpacityValue> valueList = new ArrayList<>();

    public List<OpacityValue> getOpacityValueList() {
        return valueList;
    }

    /**
     * 同一时间已有值时替换它，否则按时间插入；返回值的序号
     */
    public int addValue(float opacity, long atTimeUs) {
        int i = 0;
        // Stops at the first value that is not earlier than atTimeUs, so an equal time is replaced
        // and any other time is inserted in order.
        while (i < valueList.size() && valueList.get(i).atTimeUs < atTimeUs) {
            i++;
        }
        if (i < valueList.size() && valueList.get(i).atTimeUs == atTimeUs) {
            valueList.set(i, new OpacityValue(opacity, atTimeUs));
        } else {
            valueList.add(i, new OpacityValue(opacity, atTimeUs));
        }
        return i;
    }

    public float getOpacity(long timeUs) {
        // Requires a non-empty list; any time before the first value gets that value.
        if (timeUs <= valueList.get(0).atTimeUs) {
            return valueList.get(0).opacity;
        }
        for (int i = 1; i < valueList.size(); i++) {
            OpacityValue b = valueList.get(i);
            if (timeUs <= b.atTimeUs) {
                OpacityValue a = valueList.get(i - 1);
                // For example, opacity 100 at time 0 and 0 at 2,000,000: a time of 500,000 gives
                // 100 − 100 × 0.25 = 75.
                return a.opacity + (b.opacity - a.opacity) * ((timeUs - a.atTimeUs) * 1.0f / (b.atTimeUs - a.atTimeUs));
            }
        }
        return valueList.get(valueList.size() - 1).opacity;
    }
}
