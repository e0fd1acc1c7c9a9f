/*
 * Stores keyframe positions in a list sorted by time and returns x or y at any time by
 * straight-line interpolation between neighbouring points. Outside the range it returns the first
 * or last point's value. addPoint keeps every time unique, which also stops interpolation from
 * dividing by zero.
 */
package com.galvavex.videoeditor.editvideo.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * 关键帧的位置曲线：按时间排好的坐标点，两点之间线性插值
 */
public class LSCoordinatePointLine {

    public static class CoordinatePoint {
        public float x;
        public float y;
        public long atTimeUs;

        public CoordinatePoint(float x, float y, long atTimeUs) {
            this.x = x;
            this.y = y;
            this.atTimeUs = atTimeUs;
        }
    }

    private List<CoordinatePoint> coordinatePointList = new ArrayList<>();

    public List<CoordinatePoint> getCoordinatePointList() {
        return coordinatePointList;
    }

    /**
     * 同一时间已有点时替换它，否则按时间插入；返回点的序号
     */
    public int addPoint(float x, float y, long atTimeUs) {
        int i = 0;
        // Moves to the first point that is not earlier than atTimeUs, which is the slot that keeps
        // the list sorted.
        while (i < coordinatePointList.size() && coordinatePointList.get(i).atTimeUs < atTimeUs) {
            i++;
        }
        if (i < coordinatePointList.size() && coordinatePointList.get(i).atTimeUs == atTimeUs) {
            coordinatePointList.set(i, new CoordinatePoint(x, y, atTimeUs));
        } else {
            coordinatePointList.add(i, new CoordinatePoint(x, y, atTimeUs));
        }
        return i;
    }

    public float getX(long timeUs) {
        return interpolate(timeUs, true);
    }

    public float getY(long timeUs) {
        return interpolate(timeUs, false);
    }

    private float interpolate(long timeUs, boolean isX) {
        List<CoordinatePoint> list = coordinatePointList;
        // Needs at least one point, since an empty list throws here. Any time before the first
        // point gets that point's value.
        if (timeUs <= list.get(0).atTimeUs) {
            return isX ? list.get(0).x : list.get(0).y;
        }
        for (int i = 1; i < list.size(); i++) {
            CoordinatePoint b = list.get(i);
            if (timeUs <= b.atTimeUs) {
                CoordinatePoint a = list.get(i - 1);
                // Fraction of the way from a to b. For example, with a at time 0 and x 100, and b
                // at time 1,000,000 and x 300, a time of 250,000 gives f = 0.25 and x = 150.
                float f = (timeUs - a.atTimeUs) * 1.0f / (b.atTimeUs - a.atTimeUs);
                return isX ? a.x + (b.x - a.x) * f : a.y + (b.y - a.y) * f;
            }
        }
        CoordinatePoint last = list.get(list.size() - 1);
        return isX ? last.x : last.y;
    }
}
