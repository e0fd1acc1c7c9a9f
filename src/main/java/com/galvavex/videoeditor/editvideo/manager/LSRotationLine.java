/*
 * Stores keyframe rotation values sorted by time, replacing any value given again for the same
 * time. It returns the rotation at any time by straight-line interpolation, and keeps the first or
 * last value outside the range.
 */
package com.galvavex.videoeditor.editvideo.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键帧的角度曲线：按时间排好的值，两点之间线性插值
 */
public class LSRotationLine {

    public static class RotationValue {
        public float rotation;
        public long atTimeUs;

        public RotationValue(float rotation, long atTimeUs) {
            this.rotation = rotation;
            this.atTimeUs = atTimeUs;
        }
    }

    private List<RotationValue> valueList = new ArrayList<>();

    public List<RotationValue> getRotationValueList() {
        return valueList;
    }

    /**
     * 同一时间已有值时替换它，否则按时间插入；返回值的序号
     */
    public int addValue(float rotation, long atTimeUs) {
        int i = 0;
        // Stops at the first value that is not earlier than atTimeUs, so an equal time is replaced
        // and any other time is inserted in order.
        while (i < valueList.size() && valueList.get(i).atTimeUs < atTimeUs) {
            i++;
        }
        if (i < valueList.size() && valueList.get(i).atTimeUs == atTimeUs) {
            valueList.set(i, new RotationValue(rotation, atTimeUs));
        } else {
            valueList.add(i, new RotationValue(rotation, atTimeUs));
        }
        return i;
    }

    public float getRotation(long timeUs) {
        // Requires a non-empty list; any time before the first value gets that value.
        if (timeUs <= valueList.get(0).atTimeUs) {
            return valueList.get(0).rotation;
        }
        for (int i = 1; i < valueList.size(); i++) {
            RotationValue b = valueList.get(i);
            if (timeUs <= b.atTimeUs) {
                RotationValue a = valueList.get(i - 1);
                // For example, 0 at time 0 and 90 at 1,000,000 gives 45 at 500,000. The
                // interpolation is plain linear, so 350 to 10 at the halfway point gives 180.
                return a.rotation + (b.rotation - a.rotation) * ((timeUs - a.atTimeUs) * 1.0f / (b.atTimeUs - a.atTimeUs));
            }
        }
        return valueList.get(valueList.size() - 1).rotation;
    }
}
