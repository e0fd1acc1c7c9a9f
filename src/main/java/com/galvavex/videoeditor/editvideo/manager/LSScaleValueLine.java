/*
 * Stores the keyframe width and height together at each time, sorted by time, and replaces the
 * pair given again for the same time. Each dimension is interpolated on its own with the same
 * straight-line rule, and keeps the first or last value outside the range. Width and height always
 * share the same times and segment.
 */
package com.galvavex.videoeditor.editvideo.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键帧的缩放后的宽高曲线：按时间排好的值，两点之间线性插值
 */
public class LSScaleValueLine {

    public static class ScaleValue {
        public float scaleWidth;
        public float scaleHeight;
        public long atTimeUs;

        public ScaleValue(float scaleWidth, float scaleHeight, long atTimeUs) {
            this.scaleWidth = scaleWidth;
            this.scaleHeight = scaleHeight;
            this.atTimeUs = atTimeUs;
        }
    }

    private List<ScaleValue> valueList = new ArrayList<>();

    public List<ScaleValue> getScaleValueList() {
        return valueList;
    }

    /**
     * 同一时间已有值时替换它，否则按时间插入；返回值的序号
     */
    public int addValue(float scaleWidth, float scaleHeight, long atTimeUs) {
        int i = 0;
        // Stops at the first value that is not earlier than atTimeUs, so an equal time replaces
        // the pair and any other time inserts it in order.
        while (i < valueList.size() && valueList.get(i).atTimeUs < atTimeUs) {
            i++;
        }
        if (i < valueList.size() && valueList.get(i).atTimeUs == atTimeUs) {
            valueList.set(i, new ScaleValue(scaleWidth, scaleHeight, atTimeUs));
        } else {
            valueList.add(i, new ScaleValue(scaleWidth, scaleHeight, atTimeUs));
        }
        return i;
    }

    public float getScaleWidth(long timeUs) {
        // Requires a non-empty list; any time before the first value gets that value.
        if (timeUs <= valueList.get(0).atTimeUs) {
            return valueList.get(0).scaleWidth;
        }
        for (int i = 1; i < valueList.size(); i++) {
            ScaleValue b = valueList.get(i);
            if (timeUs <= b.atTimeUs) {
                ScaleValue a = valueList.get(i - 1);
                // For example, width 200 at time 0 and 400 at 1,000,000 gives 300 at 500,000.
                return a.scaleWidth + (b.scaleWidth - a.scaleWidth) * ((timeUs - a.atTimeUs) * 1.0f / (b.atTimeUs - a.atTimeUs));
            }
        }
        return valueList.get(valueList.size() - 1).scaleWidth;
    }

    public float getScaleHeight(long timeUs) {
        // Repeats the same segment search for the height, so each call walks the list again.
        if (timeUs <= valueList.get(0).atTimeUs) {
            return valueList.get(0).scaleHeight;
        }
        for (int i = 1; i < valueList.size(); i++) {
            ScaleValue b = valueList.get(i);
            if (timeUs <= b.atTimeUs) {
                ScaleValue a = valueList.get(i - 1);
                // For example, height 100 at time 0 and 300 at 2,000,000 gives 150 at 500,000,
                // where the fraction is 0.25.
                return a.scaleHeight + (b.scaleHeight - a.scaleHeight) * ((timeUs - a.atTimeUs) * 1.0f / (b.atTimeUs - a.atTimeUs));
            }
        }
        return valueList.get(valueList.size() - 1).scaleHeight;
    }
}
