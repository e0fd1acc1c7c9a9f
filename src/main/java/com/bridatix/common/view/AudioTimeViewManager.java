/*
 * Keeps the layout and state of an audio trim control: waveform bars inside a source rectangle, a
 * selected sub-rectangle between two handles, and cut start and end times that follow the handles.
 * The owning view calls initWaveformData with its measured size, hit-tests touches with
 * whetherInLeftRectF and whetherInRightRectF, passes drag deltas in pixels to clipLeft or
 * clipRight, and calls clipEnd when the drag stops. Each drag turns a handle's total shift into a
 * fraction of the waveform width and scales the media duration in ms by it. toDraw paints the
 * current state.
 */
package com.bridatix.common.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.bridatix.common.bean.MediaEntityBean;
import com.bridatix.common.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 裁剪管理
 */
public class AudioTimeViewManager {

    //原始数据值
    private List<Integer> waveformData = new ArrayList<>();
    /**
     * Set only in initWaveformData; its width is the denominator of every time percentage below.
     */
    private RectF waveformSrcRectF = new RectF();//原始波形区域
    /**
     * The selected part of the waveform; it always lies inside waveformSrcRectF and stays at least
     * minWidth pixels wide.
     */
    private RectF waveformDstRectF = new RectF();//拖拽的波形区域
    //左右指示对象
    private RectF leftRectF = new RectF();
    /**
     * Both handles sit just outside the selected area, each startX / 1.5 pixels wide and 2 pixels
     * taller than the waveform at top and bottom.
     */
    private RectF rightRecF = new RectF();
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * These defaults are replaced in initWaveformData by values derived from the view size.
     */
    private int space = 10;//波形线间距
    private int startX = 80;//样式绘制起点
    private int startY = 20;//样式绘制起点

    private int waveMinHeight = 16;//波形最小高度
    private int waveWidth = 2;//波形线宽度


    /**
     * Smallest width in pixels that clipLeft and clipRight leave to the selected area.
     */
    private int minWidth = 20;//裁剪最小区域

    private MediaEntityBean mediaEntityBean;
    /**
     * Total pixel shift of the left edge from the waveform's left side; it stays zero or positive.
     */
    private float leftDistance;
    /**
     * Total pixel shift of the right edge; moving left makes it negative, so its absolute value is
     * the trimmed width.
     */
    private float rightDistance;
    private long cutStartTime;
    private long cutEndTime;

    /**
     * The bean must be non-null, since setMediaEntityBean reads its fields at once.
     */
    public AudioTimeViewManager(MediaEntityBean mediaEntityBean) {
        setMediaEntityBean(mediaEntityBean);
    }

    public long getCutStartTime() {
        return cutStartTime;
    }

    public long getCutEndTime() {
        return cutEndTime;
    }

    /**
     * reset runs first because setCutTime moves the handles relative to their current place, so
     * they must start at the waveform edges.
     */
    public void setMediaEntityBean(MediaEntityBean mediaEntityBean) {
        this.mediaEntityBean = mediaEntityBean;
        reset();
        if (this.mediaEntityBean.hasCutDuration) {
            //ms
            setCutTime(mediaEntityBean.cutStartTime, mediaEntityBean.cutEndTime);
        }
    }

    /**
     * For duration 10000 ms, cut 2000 to 8000 and a source width of 500 px, both percentages are
     * 0.2, so each edge moves 100 px inward and rightDistance becomes -100.
     */
    public void setCutTime(float cutStartTime, float cutEndTime) {
        this.cutStartTime = (long) cutStartTime;
        this.cutEndTime = (long) cutEndTime;
        //左边的时间百分比
        float leftPercent = cutStartTime * 1f / mediaEntityBean.duration;
        //右边的时间百分比
        float rightPercent = (mediaEntityBean.duration - cutEndTime) * 1f / mediaEntityBean.duration;
        //左边的像素
        float leftWidth = waveformSrcRectF.width() * leftPercent;
        //右边的像素
        float rightWidth = waveformSrcRectF.width() * rightPercent;
        // The labels are updated together with the times, so drawText shows the new range.
        leftText = TimeUtil.msToSecond(this.cutStartTime);
        rightText = TimeUtil.msToSecond(this.cutEndTime);
        // The handles are shifted by an offset and not placed absolutely, which is why reset must
        // run before this.
        leftRectF.offset(leftWidth, 0);
        waveformDstRectF.left += leftWidth;
        rightRecF.offset(-rightWidth, 0);
        waveformDstRectF.right -= rightWidth;
        // Storing the shifts lets later drags in clipLeft and clipRight add to them.
        leftDistance = leftWidth;
        //右侧向左移动记为负值，与clipRight中的累加方向一致
        rightDistance = -rightWidth;
    }

    /**
     * Restores the full range: labels, times, distances, the selected rectangle and both handles
     * return to the untrimmed state.
     */
    private void reset() {
        leftText = "00:00";
        rightText = TimeUtil.msToSecond((int) mediaEntityBean.duration);
        cutStartTime = 0;
        cutEndTime = mediaEntityBean.duration;
        leftDistance = 0;
        rightDistance = 0;
        waveformDstRectF.left = waveformSrcRectF.left;
        waveformDstRectF.top = waveformSrcRectF.top;
        waveformDstRectF.right = waveformSrcRectF.right;
        waveformDstRectF.bottom = waveformSrcRectF.bottom;
        // The left handle ends exactly at the selection's left edge and extends outward by startX
        // / 1.5.
        leftRectF.left = waveformDstRectF.left - startX / 1.5f;
        leftRectF.top = waveformDstRectF.top - 2;
        leftRectF.right = waveformDstRectF.left;
        leftRectF.bottom = waveformDstRectF.bottom + 2;

        rightRecF.left = waveformDstRectF.right;
        rightRecF.top = waveformDstRectF.top - 2;
        rightRecF.right = waveformDstRectF.right + startX / 1.5f;
        rightRecF.bottom = waveformDstRectF.bottom + 2;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }

    /**
     * Two passes: bars outside the selection are drawn in grey over a dark translucent backing,
     * then bars inside it are drawn in black over white, clipped to the selection.
     */
    public void toDraw(Canvas canvas) {
        canvas.save();
        paint.reset();
        //绘制原始波形
        paint.setStrokeWidth(waveWidth);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#99000000"));
        canvas.drawRoundRect(waveformSrcRectF, 5, 5, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#969696"));
        // Bar i sits at x = startX + space * (i + 1), the same spacing used when initWaveformData
        // sized the list.
        int index = startX + space;
        for (int i = 0; i < waveformData.size(); i++) {
            // Only bars outside the selection, with room for the stroke width, are drawn in this
            // pass.
            if (index < waveformDstRectF.left || index > waveformDstRectF.right - waveWidth) {
                // Each bar is drawn as two lines mirrored about the waveform's vertical center,
                // with the stored value as half its height.
                canvas.drawLine(index, waveformSrcRectF.centerY(), index, waveformSrcRectF.centerY() - waveformData.get(i), paint);
                canvas.drawLine(index, waveformSrcRectF.centerY(), index, waveformSrcRectF.centerY() + waveformData.get(i), paint);
            }
            index += space;
        }
        canvas.restore();



        //绘制目标区域的波形
        canvas.save();
        // The clip keeps the white backing and black bars from spilling past the selected edges.
        canvas.clipRect(waveformDstRectF);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#ffffff"));
        canvas.drawRoundRect(waveformDstRectF, 5, 5, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#000000"));
        index = startX + space;
        for (int i = 0; i < waveformData.size(); i++) {
            // The inner pass uses ranges that overlap the outer pass by waveWidth, so a bar on an
            // edge is drawn in both passes.
            if (index > waveformDstRectF.left - waveWidth && index < waveformDstRectF.right) {
                canvas.drawLine(index, waveformSrcRectF.centerY(), index, waveformSrcRectF.centerY() - waveformData.get(i), paint);
                canvas.drawLine(index, waveformSrcRectF.centerY(), index, waveformSrcRectF.centerY() + waveformData.get(i), paint);
            }
            index += space;
        }
        canvas.restore();
        //绘制左右指示器
        paint.setColor(Color.parseColor("#FF0000"));
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(leftRectF, 5, 5, paint);
        canvas.drawRoundRect(rightRecF, 5, 5, paint);
        // The two lines join the handles along the top and bottom edges, framing the selection in
        // red.
        canvas.drawLine(leftRectF.right, leftRectF.top + 2, rightRecF.left, rightRecF.top + 2, paint);
        canvas.drawLine(leftRectF.right, leftRectF.bottom - 2, rightRecF.left, rightRecF.bottom - 2, paint);

        drawText(canvas);

    }

    /**
     * Placeholder text, replaced by reset as soon as a bean is set in the constructor.
     */
    private String leftText = "11";
    private String rightText = "22";
    Rect leftTextRect = new Rect();
    Rect rightTextRect = new Rect();

    /**
     * Centers each time label over its handle and places it just above startY, the waveform's top
     * edge.
     */
    public void drawText(Canvas canvas) {

        paint.reset();
        paint.setTextSize(startY / 2);
        paint.getTextBounds(leftText, 0, leftText.length(), leftTextRect);
        paint.getTextBounds(rightText, 0, rightText.length(), rightTextRect);
        // Text bounds are relative to the baseline, so shifting by startY minus the text height
        // moves the label's bottom close to startY.
        leftTextRect.offset((int) ((leftRectF.centerX() - leftTextRect.centerX())), startY - leftTextRect.height());
        rightTextRect.offset((int) (rightRecF.centerX() - rightTextRect.centerX()), startY - rightTextRect.height());
        paint.setColor(Color.WHITE);
        canvas.drawText(leftText, Math.abs(leftTextRect.left), Math.abs(leftTextRect.bottom), paint);
        canvas.drawText(rightText, Math.abs(rightTextRect.left), Math.abs(rightTextRect.bottom), paint);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Example for 1080 x 200: space 10, startX 80, startY 80, waveMinHeight 20, source rectangle
     * 80..1000 by 80..180, 90 bars, each a random height from 20 to 39.
     */
    public void initWaveformData(int measureWidth, int measureHeight) {
        if (waveformData != null) {
            waveformData.clear();
        }
        space = measureWidth / 100;
        startX = (int) (measureWidth / 13.5f);
        startY = (int) (measureHeight / 2.5f);
        waveMinHeight = measureHeight / 10;
        //波形的区域
        waveformSrcRectF.left = startX;
        waveformSrcRectF.top = startY;
        waveformSrcRectF.right = measureWidth - startX;
        waveformSrcRectF.bottom = measureHeight - waveMinHeight;
        // Bar count is the source width minus two spacings, divided by the spacing.
        for (int i = 0; i < (waveformSrcRectF.width() - space * 2) / space; i++) {
            Random random = new Random();
            // Random.nextInt throws unless its bound is positive, so the view must be tall enough
            // that half the waveform height exceeds 1.5 times waveMinHeight.
            waveformData.add(random.nextInt((int) (waveformSrcRectF.height() / 2 - waveMinHeight * 1.5f)) + waveMinHeight);
        }
        // The selection and handles are reset to the full waveform, but the cut times and
        // distances are left as they were.
        waveformDstRectF.left = waveformSrcRectF.left;
        waveformDstRectF.top = waveformSrcRectF.top;
        waveformDstRectF.right = waveformSrcRectF.right;
        waveformDstRectF.bottom = waveformSrcRectF.bottom;
        leftRectF.left = waveformDstRectF.left - startX / 1.5f;
        leftRectF.top = waveformDstRectF.top - 2;
        leftRectF.right = waveformDstRectF.left;
        leftRectF.bottom = waveformDstRectF.bottom + 2;

        rightRecF.left = waveformDstRectF.right;
        rightRecF.top = waveformDstRectF.top - 2;
        rightRecF.right = waveformDstRectF.right + startX / 1.5f;
        rightRecF.bottom = waveformDstRectF.bottom + 2;
    }

    public boolean whetherInLeftRectF(float x, float y) {
        // An empty handle rectangle, as before layout, never counts as a hit.
        if (!leftRectF.isEmpty()) {
            return leftRectF.contains(x, y);
        }
        return false;
    }

    public boolean whetherInRightRectF(float x, float y) {
        if (!rightRecF.isEmpty()) {
            return rightRecF.contains(x, y);
        }
        return false;
    }


    /**
     * 拖拽左边区域
     */
    public void clipLeft(float addWidth) {
        // A positive addWidth moves the left edge right and shortens the selection; a negative one
        // lengthens it.
        if (addWidth == 0) {
            return;
        }
        if (!waveformDstRectF.isEmpty()) {
            // Already at the left limit and pulled further left, or at minimum width and pushed
            // right, the drag is ignored.
            if (waveformDstRectF.left == waveformSrcRectF.left && addWidth <= 0) {
                return;
            }
            //最小宽度不能再拖
            if (waveformDstRectF.width() == minWidth && addWidth >= 0) {
                return;
            }
            //如果超过了左边界，只能拖到边界
            if (waveformDstRectF.left + addWidth < waveformSrcRectF.left) {
                addWidth = waveformSrcRectF.left - waveformDstRectF.left;
            }
            //拖得太多了，要减少一点
            if (waveformDstRectF.width() - addWidth < minWidth) {
                addWidth = waveformDstRectF.right - minWidth - waveformDstRectF.left;
            }
            if (!waveformDstRectF.isEmpty()) {
                waveformDstRectF.left += addWidth;
                leftRectF.offset(addWidth, 0);
                leftDistance += addWidth;
            }
            //计算剪辑时间的百分比
            float percent = leftDistance / waveformSrcRectF.width();
            // Values under 0.001 snap to zero, so a handle dragged back to the edge reports a
            // clean start of 0.
            if (percent < 0 || percent < 0.001f) {
                percent = 0f;
            }
            // Example: leftDistance 92 over a width of 920 gives 0.1, so a 60000 ms track starts
            // at 6000 ms.
            cutStartTime = (long) (percent * mediaEntityBean.duration);
            leftText = TimeUtil.msToSecond(cutStartTime);
            if (onWidthChangeListener != null) {
                onWidthChangeListener.onLeftChange(percent);
            }
        }
    }

    /**
     * 拖拽右边区域
     */
    public void clipRight(float addWidth) {
        // Mirrors clipLeft: a negative addWidth moves the right edge left and is added to
        // rightDistance.
        if (addWidth == 0) {
            return;
        }
        if (waveformDstRectF.right == waveformSrcRectF.right && addWidth >= 0) {
            return;
        }
        //最小宽度不能再拖
        if ((waveformDstRectF.right - minWidth) == waveformDstRectF.left && addWidth <= 0) {
            return;
        }
        //拖拽右边区域
        //如果超过了右边界，只能拖到边界
        if (waveformDstRectF.right + addWidth > waveformSrcRectF.right) {
            addWidth = waveformSrcRectF.right - waveformDstRectF.right;
        }
        //拖得太多了，要减少一点
        if (waveformDstRectF.width() + addWidth < minWidth) {
            addWidth = waveformDstRectF.left + minWidth - waveformDstRectF.right;
        }
        if (!waveformDstRectF.isEmpty()) {
            waveformDstRectF.right += addWidth;
            rightRecF.offset(addWidth, 0);
            rightDistance += addWidth;
        }

        // Example: rightDistance -184 over a width of 920 gives 1 - 0.2 = 0.8, so a 60000 ms track
        // ends at 48000 ms.
        float percent = 1f - Math.abs(rightDistance / waveformSrcRectF.width());
        if (percent > 1) {
            percent = 1f;
        }
        cutEndTime = (long) (percent * mediaEntityBean.duration);
        rightText = TimeUtil.msToSecond(cutEndTime);
        if (onWidthChangeListener != null) {
            onWidthChangeListener.onRightChange(percent);
        }
    }


    /**
     * Recomputes both fractions with the same rules as clipLeft and clipRight and reports them
     * once when the drag stops; it does nothing without a listener.
     */
    public void clipEnd() {
        if (onWidthChangeListener != null) {
            float leftPercent = leftDistance / waveformSrcRectF.width();
            if (leftPercent < 0 || leftPercent < 0.001f) {
                leftPercent = 0f;
            }
            float rightPercent = 1f - Math.abs(rightDistance / waveformSrcRectF.width());
            if (rightPercent > 1) {
                rightPercent = 1f;
            }
            onWidthChangeListener.onChangeEnd(leftPercent, rightPercent);
        }

    }

    private OnWidthChangeListener onWidthChangeListener;

    public void setOnWidthChangeListener(OnWidthChangeListener onWidthChangeListener) {
        this.onWidthChangeListener = onWidthChangeListener;
    }

    /**
     * The percentages are fractions of the waveform width from 0 to 1; the right one marks where
     * the selection ends.
     */
    public interface OnWidthChangeListener {
        void onLeftChange(float percent);

        void onRightChange(float percent);

        void onChangeEnd(float leftPercent, float rightPercent);
    }


}
