/*
 * Keeps one TimeLine per added element, stacked one row each in list order, and draws them and
 * their key frames into a TimeLineView. Adding or removing a bar restacks the rows and asks the
 * view for a new layout and a redraw, while selection and key-frame changes only redraw. Touch
 * handling runs in three steps: ACTION_DOWN picks the bar under the finger and, if it is already
 * selected, a drag type; ACTION_MOVE only notifies; ACTION_UP either applies the whole horizontal
 * offset at once or treats the gesture as a tap. Positions are turned into seconds by xToSecond,
 * relative to entiretyLeftLimit.
 */
package com.galvavex.videoeditor.editvideo.timeview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.bridatix.common.bean.Constant;
import com.bridatix.common.util.MeasureUtil;
import com.galvavex.videoeditor.editvideo.manager.TotalLayer;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加的元素的时间线管理：每个元素一行，点击选中，拖动两边改时长，拖动中间改开始时间。
 * 时间和位置的换算：x = 左边界 + 秒数 * Constant.PERBITMAP_SIZE。
 */
public class TimeLinesManager {
    private TimeLineView timeLineView;
    /**
     * The list index of each bar is also its row; the deleteTimeLine methods rewrite rectF.top to
     * match after a removal.
     */
    private List<TimeLine> timeLines = new ArrayList<>();
    private int totalWidth;
    /**
     * X position of time zero; xToSecond and the left clamp in endDrag both use it.
     */
    private float entiretyLeftLimit;
    private float entiretyRightLimit;
    private int lineHeight;
    private int handleWidth;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Set on ACTION_DOWN and kept until the next down so that ACTION_UP can finish the gesture on
     * the same bar.
     */
    private TimeLine touchTimeLine;
    private int dragType = 0;//0 无，1 左边，2 右边，3 整体移动
    private float downX;

    private OnTimeLineClickListener onTimeLineClickListener;
    private OnTimeLineLongClickListener onTimeLineLongClickListener;
    private OnTimeLineChangeListener onTimeLineChangeListener;

    public TimeLinesManager(TimeLineView timeLineView) {
        this.timeLineView = timeLineView;
        this.lineHeight = MeasureUtil.dip2px(timeLineView.getContext(), 24);
        this.handleWidth = MeasureUtil.dip2px(timeLineView.getContext(), 12);
        // Time zero starts half a screen width in from the left edge of the view, the same as the
        // initial right limit.
        this.entiretyLeftLimit = MeasureUtil.getScreenWidth(timeLineView.getContext()) / 2;
        this.entiretyRightLimit = entiretyLeftLimit;
    }

    /**
     * @param startX 元素开始时间在控件里的位置
     * @param type   元素类型：subtitle、sticker、water_mark、audio、effect、pip
     */
    public TimeLine addTimeLine(TotalLayer totalLayer, float startX, String type) {
        TimeLine timeLine = new TimeLine(totalLayer, type);
        // The duration is divided by 1000 twice to get seconds and then turned into pixels, so a
        // layer of 3,000,000 gives a bar 3 * PERBITMAP_SIZE wide.
        float width = totalLayer.getDuration() * 1.0f / 1000 / 1000 * Constant.PERBITMAP_SIZE;
        int row = timeLines.size();
        // New bars go in the next free row, so with two bars already added the new one spans
        // lineHeight * 2 to lineHeight * 3.
        timeLine.rectF.set(startX, row * lineHeight, startX + width, (row + 1) * lineHeight);
        timeLines.add(timeLine);
        refresh();
        return timeLine;
    }

    /**
     * 还没有图层的时间线（录音中），宽度从 0 开始
     */
    public TimeLine addTimeLine(float startX, String type) {
        TimeLine timeLine = new TimeLine(null, type);
        int row = timeLines.size();
        // Left and right are equal, so the bar starts with zero width and grows through
        // TimeLine.offsetWithScroll.
        timeLine.rectF.set(startX, row * lineHeight, startX, (row + 1) * lineHeight);
        timeLines.add(timeLine);
        refresh();
        return timeLine;
    }

    /**
     * Removes only the first bar whose layer is the same object, then restacks the rest; if no bar
     * matches, the rows are rewritten unchanged.
     */
    public void deleteTimeLine(TotalLayer totalLayer) {
        for (int i = 0; i < timeLines.size(); i++) {
            if (timeLines.get(i).getTotalLayer() == totalLayer) {
                timeLines.remove(i);
                break;
            }
        }
        //下面的行往上移
        for (int i = 0; i < timeLines.size(); i++) {
            TimeLine timeLine = timeLines.get(i);
            // offsetTo keeps the left edge and the height and moves only the top to the bar's new
            // row.
            timeLine.rectF.offsetTo(timeLine.rectF.left, i * lineHeight);
        }
        refresh();
    }

    public void deleteTimeLine(TimeLine timeLine) {
        // TimeLine does not override equals, so this removes the given object itself and does
        // nothing if it is not in the list.
        timeLines.remove(timeLine);
        for (int i = 0; i < timeLines.size(); i++) {
            TimeLine line = timeLines.get(i);
            line.rectF.offsetTo(line.rectF.left, i * lineHeight);
        }
        refresh();
    }

    public List<TimeLine> getTimeLines() {
        return timeLines;
    }

    public void clearCheck() {
        for (TimeLine timeLine : timeLines) {
            timeLine.setChecked(false);
        }
        timeLineView.postInvalidate();
    }

    /**
     * @return 选中的时间线的序号，没有选中返回 -1
     */
    public int getCheckRectFPosition() {
        // Returns the first selected bar; the click and setCheckBodyByIndex paths clear the others
        // first, so at most one is selected through them.
        for (int i = 0; i < timeLines.size(); i++) {
            if (timeLines.get(i).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    public TimeLine getCheckTimeLineByPosition() {
        int index = getCheckRectFPosition();
        return index == -1 ? null : timeLines.get(index);
    }

    //---------------------------------关键帧---------------------------------

    public void addKeyFrame(int index, float x) {
        if (index < 0 || index >= timeLines.size()) {
            return;
        }
        TimeLine timeLine = timeLines.get(index);
        // Key frames are appended, not sorted, and the new one becomes the current one.
        timeLine.keyFrames.add(x);
        timeLine.inKeyFrameIndex = timeLine.keyFrames.size() - 1;
        timeLineView.postInvalidate();
    }

    /**
     * 删除时间线上当前所在的关键帧
     */
    public void deleteKeyFrame(int index) {
        if (index < 0 || index >= timeLines.size()) {
            return;
        }
        TimeLine timeLine = timeLines.get(index);
        if (timeLine.inKeyFrameIndex >= 0 && timeLine.inKeyFrameIndex < timeLine.keyFrames.size()) {
            // inKeyFrameIndex is an int, so the List.remove(int) overload runs and removes by
            // position, not by a matching Float value.
            timeLine.keyFrames.remove(timeLine.inKeyFrameIndex);
        }
        timeLine.inKeyFrameIndex = -1;
        timeLineView.postInvalidate();
    }

    public void deleteVideoAllKeyFrame(int index) {
        if (index < 0 || index >= timeLines.size()) {
            return;
        }
        timeLines.get(index).keyFrames.clear();
        timeLines.get(index).inKeyFrameIndex = -1;
        timeLineView.postInvalidate();
    }

    public void setInKeyFrameStatus(int index, int keyFrameIndex) {
        if (index < 0 || index >= timeLines.size()) {
            return;
        }
        timeLines.get(index).inKeyFrameIndex = keyFrameIndex;
        timeLineView.postInvalidate();
    }

    public void setCheckBodyByIndex(int index, boolean checked) {
        // Any index outside the list still clears every selection, which leaves nothing selected.
        clearCheck();
        if (index >= 0 && index < timeLines.size()) {
            timeLines.get(index).setChecked(checked);
        }
    }

    public void setTotalWidth(int totalWidth) {
        this.totalWidth = totalWidth;
        refresh();
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    public int getTotalHeight() {
        // An empty manager still reports one row of height so the view is never measured at zero
        // height.
        return Math.max(1, timeLines.size()) * lineHeight;
    }

    /**
     * Passing false lets a caller move the left limit without a redraw, for example when it
     * redraws itself afterwards.
     */
    public void setEntiretyLeftLimit(int left, boolean canRefresh) {
        entiretyLeftLimit = left;
        if (canRefresh) {
            timeLineView.postInvalidate();
        }
    }

    public void setEntiretyRightLimit(int right) {
        entiretyRightLimit = right;
        timeLineView.postInvalidate();
    }

    /**
     * 主轨裁剪后缩略图条已经重新排列，元素的开始时间不变，这里只刷新显示
     */
    public void updateTimeLineStartTimeMapStrip(float distanceX, boolean isFirst) {
        timeLineView.postInvalidate();
    }

    private void refresh() {
        timeLineView.requestLayout();
        timeLineView.postInvalidate();
    }

    /**
     * Inverse of the class formula: with the left limit at 540 and x at 540 + 2 * PERBITMAP_SIZE
     * the result is 2 seconds.
     */
    private float xToSecond(float x) {
        return (x - entiretyLeftLimit) / Constant.PERBITMAP_SIZE;
    }

    /**
     * Bars are drawn in list order, each followed by its description and key frames, so the text
     * and dots sit on top of the bar.
     */
    void draw(Canvas canvas) {
        for (TimeLine timeLine : timeLines) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(timeLine.isChecked() ? Color.rgb(255, 170, 0) : Color.rgb(80, 120, 200));
            canvas.drawRect(timeLine.rectF, paint);
            if (timeLine.getDescription() != null) {
                paint.setColor(Color.WHITE);
                paint.setTextSize(lineHeight / 2f);
                // The text starts one handle width inside the bar, and its baseline sits a third
                // of a row above the bottom.
                canvas.drawText(timeLine.getDescription(), timeLine.rectF.left + handleWidth,
                        timeLine.rectF.bottom - lineHeight / 3f, paint);
            }
            for (int k = 0; k < timeLine.keyFrames.size(); k++) {
                paint.setColor(k == timeLine.inKeyFrameIndex ? Color.RED : Color.WHITE);
                // Key frames are drawn at their stored x on the bar's vertical centre, so they
                // move only when endDrag shifts them.
                canvas.drawCircle(timeLine.keyFrames.get(k), timeLine.rectF.centerY(), lineHeight / 6f, paint);
            }
        }
    }

    boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                dragType = 0;
                touchTimeLine = null;
                for (TimeLine timeLine : timeLines) {
                    // The row test is half-open so a touch on a shared edge belongs to one row,
                    // and the x range reaches one handle width past each end so the handles stay
                    // reachable on narrow bars.
                    if (y >= timeLine.rectF.top && y < timeLine.rectF.bottom
                            && x >= timeLine.rectF.left - handleWidth && x <= timeLine.rectF.right + handleWidth) {
                        touchTimeLine = timeLine;
                        // An unselected bar gets no drag type; touching it only records it so
                        // ACTION_UP treats the gesture as a tap that selects it.
                        if (timeLine.isChecked()) {
                            // The left handle is tested before the right, so on a bar narrower
                            // than two handle widths a touch near both ends resizes from the left.
                            if (timeLine.isClipEnable() && Math.abs(x - timeLine.rectF.left) <= handleWidth) {
                                dragType = 1;
                            } else if (timeLine.isClipEnable() && Math.abs(x - timeLine.rectF.right) <= handleWidth) {
                                dragType = 2;
                            } else {
                                // A touch on the body of a selected bar starts a move and reports
                                // the long-click start right away, with no hold timeout.
                                dragType = 3;
                                if (onTimeLineLongClickListener != null) {
                                    onTimeLineLongClickListener.onLongClickTimeLine(timeLine);
                                }
                            }
                        }
                        break;
                    }
                }
                // The down is always consumed, even on empty space, so the following move and up
                // events reach this manager and a tap there can clear the selection.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Geometry does not change during the move; the listener is only told that a drag
                // is under way.
                if (touchTimeLine != null && dragType != 0 && onTimeLineChangeListener != null) {
                    onTimeLineChangeListener.onChangeTimeLine(touchTimeLine);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dx = x - downX;
                // A drag that moved more than one pixel in total is applied at once from the down
                // position; anything shorter falls through to the tap path.
                if (touchTimeLine != null && dragType != 0 && Math.abs(dx) > 1) {
                    endDrag(touchTimeLine, dx);
                } else {
                    // A move that never left its place still closes the long click it opened on
                    // ACTION_DOWN.
                    if (touchTimeLine != null && dragType == 3 && onTimeLineLongClickListener != null) {
                        onTimeLineLongClickListener.onLongClickStop(touchTimeLine);
                    }
                    // Because the touched bar was already selected, this tap unselects it, so a
                    // short press on a selected bar toggles it off.
                    click(touchTimeLine);
                }
                dragType = 0;
                return true;
        }
        // Other actions are not consumed and go to the default View handling.
        return false;
    }

    /**
     * Applies the whole horizontal offset of a finished drag to the bar, keeps it at least two
     * handle widths wide and never starts it before the left limit, then reports the old and new
     * times in seconds.
     */
    private void endDrag(TimeLine timeLine, float dx) {
        float lastStart = xToSecond(timeLine.rectF.left);
        float lastEnd = xToSecond(timeLine.rectF.right);
        float left = timeLine.rectF.left;
        float right = timeLine.rectF.right;
        float minWidth = handleWidth * 2;
        if (dragType == 1) {
            // With the left limit at 100, left 200, right 400 and a minimum width of 72: dx -300
            // gives max(100, min(-100, 328)) = 100, and dx +300 gives min(500, 328) = 328, leaving
            // a bar 72 wide.
            left = Math.max(entiretyLeftLimit, Math.min(left + dx, right - minWidth));
        } else if (dragType == 2) {
            // Only the minimum width limits the right edge, so a right drag can extend past the
            // current content width.
            right = Math.max(left + minWidth, right + dx);
        } else {
            float width = right - left;
            // The move is clamped on the left only, and the right edge follows so the width stays
            // the same; left 200, width 200, dx -150 with the left limit at 100 gives left 100,
            // right 300.
            left = Math.max(entiretyLeftLimit, left + dx);
            right = left + width;
            // The shift is taken after clamping, so in the example above every key frame moves by
            // -100 and stays at the same place on the bar.
            float shift = left - timeLine.rectF.left;
            for (int k = 0; k < timeLine.keyFrames.size(); k++) {
                timeLine.keyFrames.set(k, timeLine.keyFrames.get(k) + shift);
            }
        }
        timeLine.rectF.left = left;
        timeLine.rectF.right = right;
        // Moves report through the long-click listener as a start time and duration; resizes
        // report through the change listener with new and old start and end times.
        if (dragType == 3) {
            if (onTimeLineLongClickListener != null) {
                onTimeLineLongClickListener.onSuccessChange(timeLine, xToSecond(left), xToSecond(right) - xToSecond(left));
                onTimeLineLongClickListener.onLongClickStop(timeLine);
            }
        } else if (onTimeLineChangeListener != null) {
            onTimeLineChangeListener.onChangeStop(timeLine, xToSecond(left), xToSecond(right), lastStart, lastEnd);
        }
        timeLineView.postInvalidate();
    }

    /**
     * Handles a tap: empty space clears all selections, a selected bar is unselected, and any
     * other bar becomes the only selected one.
     */
    private void click(TimeLine timeLine) {
        if (timeLine == null) {
            boolean hadChecked = false;
            for (TimeLine t : timeLines) {
                hadChecked |= t.isChecked();
            }
            clearCheck();
            // Empty space reports a cancel only when something was actually selected, and passes
            // null because no single bar is meant.
            if (hadChecked && onTimeLineClickListener != null) {
                onTimeLineClickListener.onCancelChecked(null);
            }
            return;
        }
        if (timeLine.isChecked()) {
            timeLine.setChecked(false);
            if (onTimeLineClickListener != null) {
                onTimeLineClickListener.onCancelChecked(timeLine);
            }
        } else {
            // Clearing first keeps at most one bar selected when a new one is picked.
            clearCheck();
            timeLine.setChecked(true);
            if (onTimeLineClickListener != null) {
                onTimeLineClickListener.onClickTimeLine(timeLine);
            }
        }
        timeLineView.postInvalidate();
    }

    public void setOnTimeLineClickListener(OnTimeLineClickListener onTimeLineClickListener) {
        this.onTimeLineClickListener = onTimeLineClickListener;
    }

    public void setOnTimeLineLongClickListener(OnTimeLineLongClickListener onTimeLineLongClickListener) {
        this.onTimeLineLongClickListener = onTimeLineLongClickListener;
    }

    public void setOnTimeLineChangeListener(OnTimeLineChangeListener onTimeLineChangeListener) {
        this.onTimeLineChangeListener = onTimeLineChangeListener;
    }

    public interface OnTimeLineClickListener {
        void onClickTimeLine(TimeLine timeLine);

        void onCancelChecked(TimeLine timeLine);
    }

    public interface OnTimeLineLongClickListener {
        void onLongClickTimeLine(TimeLine timeLine);

        /**
         * newStartTime and duration are in seconds, measured from the left limit.
         */
        void onSuccessChange(TimeLine timeLine, float newStartTime, float duration);

        void onLongClickStop(TimeLine timeLine);
    }

    /**
     * 时间以秒为单位
     */
    public interface OnTimeLineChangeListener {
        /**
         * lastStart and lastEnd are the bar's times before the drag, so a listener can compare
         * them or restore them.
         */
        void onChangeStop(TimeLine timeLine, float startTime, float endTime, float lastStart, float lastEnd);

        void onDelete(TimeLine timeLine, int position);

        void onChangeTimeLine(TimeLine timeLine);
    }
}
