/*
 * Keeps the ordered list of main-track strips and lays them out left to right from half the screen
 * width, with a gap between them. It draws the strips into a canvas and turns touches into
 * selection, transition taps and edge-clip drags. The shared checkedIndex links selection,
 * key-frame edits and drag handles. Any change to the strip list or its widths runs layout, which
 * sets each strip's rectangle. layout then reports the new total width through
 * OnLimitChangeListener and OnResetDistanceListener before asking the view to relayout and redraw.
 * The package-private draw and onTouchEvent are called by the view.
 */
package com.galvavex.videoeditor.editvideo.timeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.bridatix.common.util.MeasureUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 主轨缩略图条的管理：布局、绘制、选中、转场图标、裁剪拖动和关键帧标记。
 * 缩略图条从屏幕宽度的一半开始排列，每秒 Constant.PERBITMAP_SIZE 像素。
 */
public class ThumbnailsManager {
    private Context context;
    private ThumbnailsView thumbnailsView;
    private List<ThumbnailStrip> thumbnailStrips = new ArrayList<>();
    /**
     * -1 means nothing is selected. Key-frame edits and clip drags only act on the selected strip.
     */
    private int checkedIndex = -1;
    /**
     * Strip 0 starts here, so a scroll of 0 puts its left edge at the screen center.
     */
    private float startX;
    /**
     * Strip height, and also the side of each square thumbnail tile.
     */
    private int height;
    /**
     * Used three ways: hit tolerance on each side of an edge, width of the drawn handles, and half
     * the minimum width left after a clip.
     */
    private int handleWidth;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    //触摸
    private float downX;
    private int dragType = 0;//0 无，1 拖动左边，2 拖动右边
    private int spaceX = 0;//缩略图条之间的间隔
    private boolean clipEnable = true;
    private boolean checkEnable = true;

    private OnCheckedThumbnailStripListener onCheckedThumbnailStripListener;
    private OnTransitionIconClickListener onTransitionIconClickListener;
    private OnTransitionDurationChangeListener onTransitionDurationChangeListener;
    private OnLimitChangeListener onLimitChangeListener;
    private OnResetDistanceListener onResetDistanceListener;

    public ThumbnailsManager(Context context, ThumbnailsView thumbnailsView) {
        this.context = context;
        this.thumbnailsView = thumbnailsView;
        this.startX = MeasureUtil.getScreenWidth(context) / 2;
        this.height = MeasureUtil.dip2px(context, 50);
        this.handleWidth = MeasureUtil.dip2px(context, 16);
    }

    /**
     * An index outside the list appends instead, so -1 adds to the end. The strip starts with no
     * bitmaps and is laid out at once.
     */
    public void prepareAddThumbnailStrip(float width, int index) {
        ThumbnailStrip strip = new ThumbnailStrip(width);
        if (index >= 0 && index < thumbnailStrips.size()) {
            thumbnailStrips.add(index, strip);
        } else {
            thumbnailStrips.add(strip);
        }
        layout(true);
    }

    public void addBitmapToThumbnailStrip(Bitmap bitmap, int index) {
        // Bad indexes and null bitmaps are dropped quietly. postInvalidate allows this to be
        // called from a loader thread.
        if (index < 0 || index >= thumbnailStrips.size() || bitmap == null) {
            return;
        }
        thumbnailStrips.get(index).getThumbnail().add(bitmap);
        thumbnailsView.postInvalidate();
    }

    /**
     * @return 所有缩略图条都加载完时为 true
     */
    public boolean loadOverThumbnailsBitmap(int index) {
        // An out-of-range index marks nothing but still runs the check. An empty list returns
        // true.
        if (index >= 0 && index < thumbnailStrips.size()) {
            thumbnailStrips.get(index).loadOver = true;
        }
        for (ThumbnailStrip strip : thumbnailStrips) {
            if (!strip.loadOver) {
                return false;
            }
        }
        return true;
    }

    public void replaceThumbnailStrip(int index, float width, int height) {
        if (index < 0 || index >= thumbnailStrips.size()) {
            return;
        }
        // The new strip keeps only the transition state. Bitmaps, clips, key frames and the loaded
        // flag start over.
        ThumbnailStrip strip = new ThumbnailStrip(width);
        strip.hasTransition = thumbnailStrips.get(index).hasTransition;
        strip.transitionDurationUs = thumbnailStrips.get(index).transitionDurationUs;
        thumbnailStrips.set(index, strip);
        layout(true);
    }

    public void deleteThumbnailStrip(int index) {
        if (index < 0 || index >= thumbnailStrips.size()) {
            return;
        }
        thumbnailStrips.remove(index);
        // The previous strip's transition is cleared because the strip after it has changed.
        // Removing strip 0 has no previous strip.
        if (index > 0) {
            thumbnailStrips.get(index - 1).hasTransition = false;
        }
        // Selection is always cleared, even if another strip was selected, since indexes after the
        // removed one shift.
        checkedIndex = -1;
        layout(true);
    }

    public void reverseThumbnails(int index) {
        if (index < 0 || index >= thumbnailStrips.size()) {
            return;
        }
        // Reverses the tile order in place. Widths do not change, so no layout is needed.
        Collections.reverse(thumbnailStrips.get(index).getThumbnail());
        thumbnailsView.postInvalidate();
    }

    public List<ThumbnailStrip> getThumbnailStrips() {
        return thumbnailStrips;
    }

    public ThumbnailStrip getThumbnailStripByIndex(int index) {
        // Unlike the other index methods there is no check, so a bad index throws
        // IndexOutOfBoundsException.
        return thumbnailStrips.get(index);
    }

    //---------------------------------裁剪---------------------------------

    /**
     * @param val 左边裁掉的宽度
     */
    public void clipLeft(float val, int index) {
        if (index >= 0 && index < thumbnailStrips.size()) {
            // Only stores the value. The rectangles do not move until stopClipLeft runs layout.
            thumbnailStrips.get(index).clipLeft = Math.max(0, val);
        }
    }

    /**
     * @param val 右边裁掉的宽度，负数
     */
    public void clipRight(float val, int index) {
        if (index >= 0 && index < thumbnailStrips.size()) {
            // Positive values are clamped to 0, so passing 30 trims nothing.
            thumbnailStrips.get(index).clipRight = Math.min(0, val);
        }
    }

    public void stopClipLeft(boolean isCancel) {
        // Applies the stored clip widths by laying out without forcing a refresh. The flag is not
        // read.
        layout(false);
    }

    public void stopClipRight(boolean isCancel) {
        layout(false);
    }

    //---------------------------------关键帧---------------------------------

    /**
     * 在选中的缩略图条上添加关键帧标记
     *
     * @param index 关键帧序号
     * @param x     关键帧在这段视频里的位置
     */
    public void addKeyFrame(int index, float x) {
        // Does nothing when no strip is selected.
        if (checkedIndex < 0 || checkedIndex >= thumbnailStrips.size()) {
            return;
        }
        List<Float> keyFrames = thumbnailStrips.get(checkedIndex).keyFrames;
        // Near-equal values replace the marker and others insert. With [20, 80], index 1 and x
        // 80.3 this gives [20, 80.3]. Index 1 and x 50 gives [20, 50, 80]. Index 5 is clamped to 2
        // and appends.
        if (index >= 0 && index < keyFrames.size() && Math.abs(keyFrames.get(index) - x) < 0.5f) {
            keyFrames.set(index, x);
        } else {
            keyFrames.add(Math.max(0, Math.min(index, keyFrames.size())), x);
        }
        thumbnailsView.postInvalidate();
    }

    public void deleteKeyFrame(int index) {
        if (checkedIndex < 0 || checkedIndex >= thumbnailStrips.size()) {
            return;
        }
        List<Float> keyFrames = thumbnailStrips.get(checkedIndex).keyFrames;
        if (index >= 0 && index < keyFrames.size()) {
            keyFrames.remove(index);
        }
        // The red highlight is always cleared, even when the index was out of range.
        thumbnailStrips.get(checkedIndex).inKeyFrameIndex = -1;
        thumbnailsView.postInvalidate();
    }

    public void deleteAllKeyFrame() {
        for (int i = 0; i < thumbnailStrips.size(); i++) {
            // With nothing selected every strip is cleared; otherwise only the selected one.
            if (checkedIndex == -1 || checkedIndex == i) {
                thumbnailStrips.get(i).keyFrames.clear();
                thumbnailStrips.get(i).inKeyFrameIndex = -1;
            }
        }
        thumbnailsView.postInvalidate();
    }

    public void setInKeyFrameStatus(int videoIndex, int keyFrameIndex) {
        if (videoIndex >= 0 && videoIndex < thumbnailStrips.size()) {
            // keyFrameIndex is not checked. Any value that matches no marker leaves all markers
            // white.
            thumbnailStrips.get(videoIndex).inKeyFrameIndex = keyFrameIndex;
            thumbnailsView.postInvalidate();
        }
    }

    //---------------------------------转场---------------------------------

    public void setTransitionStatus(int index, long durationUs) {
        if (index >= 0 && index < thumbnailStrips.size()) {
            // Marks the icon after strip index green. It does not check that the index is below
            // the last strip, whose icon is never drawn.
            thumbnailStrips.get(index).hasTransition = true;
            thumbnailStrips.get(index).transitionDurationUs = durationUs;
            thumbnailsView.postInvalidate();
        }
    }

    public void removeTransitionStatus(int index) {
        if (index >= 0 && index < thumbnailStrips.size()) {
            thumbnailStrips.get(index).hasTransition = false;
            thumbnailStrips.get(index).transitionDurationUs = 0;
            thumbnailsView.postInvalidate();
        }
    }

    //---------------------------------选中---------------------------------

    public void checkThumbnailsStrip(int index) {
        // Bad indexes are ignored. Selecting through code does not call
        // OnCheckedThumbnailStripListener, unlike a tap.
        if (index >= 0 && index < thumbnailStrips.size()) {
            checkedIndex = index;
            thumbnailsView.postInvalidate();
        }
    }

    public void setSpaceX(int spaceX) {
        this.spaceX = spaceX;
        // Widths do not change, but positions do, so layout runs without forcing a refresh.
        layout(false);
    }

    /**
     * false：选中的缩略图条不能拖动两边裁剪
     */
    public void setClipEnable(boolean clipEnable) {
        this.clipEnable = clipEnable;
    }

    /**
     * false：点击缩略图条不会选中
     */
    public void setCheckEnable(boolean checkEnable) {
        this.checkEnable = checkEnable;
    }

    public void cancelCheck() {
        checkedIndex = -1;
        thumbnailsView.postInvalidate();
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    /**
     * @return 第 index 段缩略图条左边在控件里的位置
     */
    public float getScrollDistanceByIndex(int index) {
        // Returns -1 for a bad index. The value includes the startX offset, since it is the
        // laid-out rectangle's left edge.
        if (index < 0 || index >= thumbnailStrips.size()) {
            return -1;
        }
        return thumbnailStrips.get(index).getThumbnailDstRectF().left;
    }

    /**
     * Widths 100, 200 and 150 with spaceX 10 give 450 + 20 = 470. The startX offset is not
     * included, and the fraction is truncated by the int cast.
     */
    public int getTotalWidth() {
        float w = 0;
        for (ThumbnailStrip strip : thumbnailStrips) {
            w += strip.getWidth();
        }
        if (thumbnailStrips.size() > 1) {
            w += spaceX * (thumbnailStrips.size() - 1);
        }
        return (int) w;
    }

    public int getTotalHeight() {
        return height;
    }

    /**
     * 重新排列缩略图条，通知总宽度和滚动范围的变化
     */
    private void layout(boolean forceRefresh) {
        // With startX 540, widths 100 and 200, and spaceX 10, the rectangles are [540, 640] and
        // [650, 850].
        float x = startX;
        for (ThumbnailStrip strip : thumbnailStrips) {
            strip.getThumbnailDstRectF().set(x, 0, x + strip.getWidth(), height);
            x += strip.getWidth() + spaceX;
        }
        if (onLimitChangeListener != null) {
            onLimitChangeListener.onTotalWidthChange(getTotalWidth(), forceRefresh);
        }
        if (onResetDistanceListener != null) {
            // Always reports the range from 0 to the total width.
            onResetDistanceListener.onRest(0, getTotalWidth());
        }
        thumbnailsView.requestLayout();
        thumbnailsView.postInvalidate();
    }

    //---------------------------------绘制---------------------------------

    void draw(Canvas canvas) {
        // The src and dst rectangles are reused for every tile in this pass.
        Rect src = new Rect();
        RectF dst = new RectF();
        for (int i = 0; i < thumbnailStrips.size(); i++) {
            ThumbnailStrip strip = thumbnailStrips.get(i);
            RectF rect = strip.getThumbnailDstRectF();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.DKGRAY);
            canvas.drawRect(rect, paint);
            List<Bitmap> bitmaps = strip.getThumbnail();
            if (bitmaps.size() != 0) {
                //每张缩略图占一个正方形，依次平铺
                int count = (int) Math.ceil(rect.width() / height);
                for (int j = 0; j < count; j++) {
                    // Spreads the bitmaps across the tiles: 10 bitmaps over 4 tiles picks 0, 2, 5
                    // and 7. The min keeps the index in range.
                    Bitmap bitmap = bitmaps.get(Math.min(bitmaps.size() - 1, j * bitmaps.size() / Math.max(1, count)));
                    // A recycled bitmap leaves its tile showing the gray fill.
                    if (bitmap.isRecycled()) {
                        continue;
                    }
                    src.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    // The last tile is cut at the strip's right edge, but the whole bitmap is
                    // drawn into it, so it appears squeezed.
                    dst.set(rect.left + j * height, 0, Math.min(rect.right, rect.left + (j + 1) * height), height);
                    canvas.drawBitmap(bitmap, src, dst, paint);
                }
            }
            for (int k = 0; k < strip.keyFrames.size(); k++) {
                // With left 540, marker 100 and clipLeft 30, the dot is drawn at 610.
                float kx = rect.left + strip.keyFrames.get(k) - strip.clipLeft;
                paint.setColor(k == strip.inKeyFrameIndex ? Color.RED : Color.WHITE);
                canvas.drawCircle(kx, height / 2f, height / 10f, paint);
            }
            // The selected strip gets a yellow outline plus filled handles at both ends, which
            // match the drag hit areas.
            if (i == checkedIndex) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(4);
                paint.setColor(Color.YELLOW);
                canvas.drawRect(rect, paint);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect(rect.left, 0, rect.left + handleWidth, height, paint);
                canvas.drawRect(rect.right - handleWidth, 0, rect.right, height, paint);
            }
            // Each icon sits on the right edge of strip i, between it and strip i + 1. Its color
            // comes from strip i, and the last strip has no icon.
            if (i < thumbnailStrips.size() - 1) {
                //两段之间的转场图标
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(strip.hasTransition ? Color.GREEN : Color.WHITE);
                canvas.drawRect(getTransitionIconRectF(i), paint);
            }
        }
    }

    private RectF getTransitionIconRectF(int index) {
        // A square one third of the strip height, centered on that edge.
        float x = thumbnailStrips.get(index).getThumbnailDstRectF().right;
        float size = height / 3f;
        return new RectF(x - size / 2, height / 2f - size / 2, x + size / 2, height / 2f + size / 2);
    }

    //---------------------------------触摸---------------------------------

    boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                dragType = 0;
                // Left is tested first, so on a strip narrow enough for both edges to be within
                // reach, the left edge wins.
                if (checkedIndex != -1 && clipEnable) {
                    RectF rect = thumbnailStrips.get(checkedIndex).getThumbnailDstRectF();
                    if (Math.abs(x - rect.left) <= handleWidth) {
                        dragType = 1;
                    } else if (Math.abs(x - rect.right) <= handleWidth) {
                        dragType = 2;
                    }
                    if (dragType != 0 && onLimitChangeListener != null) {
                        onLimitChangeListener.onPrepare(checkedIndex);
                    }
                }
                // Returning true on down keeps the move and up events coming.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragType == 1 && onLimitChangeListener != null) {
                    // Passes the offset from the down point and the current absolute x. The strip
                    // itself is not changed until the finger lifts.
                    onLimitChangeListener.onLeftChange(checkedIndex, x - downX, x);
                } else if (dragType == 2 && onLimitChangeListener != null) {
                    onLimitChangeListener.onRightChange(checkedIndex, x - downX, x);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // Movement of 1px or less counts as a tap, even when it started on a handle.
                if (dragType != 0 && Math.abs(x - downX) > 1) {
                    endDrag(x - downX);
                } else {
                    click(x, event.getY());
                }
                dragType = 0;
                return true;
        }
        // Other actions, ACTION_CANCEL included, return false and leave dragType as it is until
        // the next down.
        return false;
    }

    /**
     * 拖动结束：裁剪选中的缩略图条，最少留下 handleWidth 的两倍
     */
    private void endDrag(float distanceX) {
        ThumbnailStrip strip = thumbnailStrips.get(checkedIndex);
        // With handleWidth 16 at least 32px of the strip stays visible.
        float minWidth = handleWidth * 2;
        if (dragType == 1) {
            // With fullWidth 300, clipRight -50 and minWidth 32, clipLeft is capped at 218. A
            // 250px drag from 0 ends at 218 and reports a change of 218.
            float newLeft = Math.max(0, Math.min(strip.clipLeft + distanceX, strip.fullWidth + strip.clipRight - minWidth));
            float change = newLeft - strip.clipLeft;
            strip.clipLeft = newLeft;
            if (onLimitChangeListener != null) {
                onLimitChangeListener.onLeftChangeEnd(1, change, true);
            }
        } else {
            // With clipLeft 40 and fullWidth 300 the floor is -228. A -250 drag from 0 ends at
            // -228, and a rightward drag stops at 0.
            float newRight = Math.min(0, Math.max(strip.clipRight + distanceX, strip.clipLeft + minWidth - strip.fullWidth));
            float change = newRight - strip.clipRight;
            strip.clipRight = newRight;
            if (onLimitChangeListener != null) {
                onLimitChangeListener.onRightChangeEnd(1, change, true);
            }
        }
        // Runs layout without a forced refresh, so later strips shift to follow the new width.
        layout(false);
    }

    private void click(float x, float y) {
        // Transition icons are checked before strips, so a tap on an icon never changes the
        // selection.
        for (int i = 0; i < thumbnailStrips.size() - 1; i++) {
            if (getTransitionIconRectF(i).contains(x, y)) {
                if (onTransitionIconClickListener != null) {
                    onTransitionIconClickListener.onTransitionClick(i);
                }
                return;
            }
        }
        // With checkEnable false the loop never runs, so taps select nothing.
        for (int i = 0; i < thumbnailStrips.size() && checkEnable; i++) {
            RectF rect = thumbnailStrips.get(i).getThumbnailDstRectF();
            // Taps in the gap between strips select nothing. Tapping the selected strip again
            // deselects it.
            if (x >= rect.left && x < rect.right) {
                if (checkedIndex == i) {
                    checkedIndex = -1;
                    if (onCheckedThumbnailStripListener != null) {
                        onCheckedThumbnailStripListener.onCancelChecked(i);
                    }
                } else {
                    checkedIndex = i;
                    if (onCheckedThumbnailStripListener != null) {
                        onCheckedThumbnailStripListener.onChecked(i);
                    }
                }
                thumbnailsView.postInvalidate();
                return;
            }
        }
    }

    public void setOnCheckedThumbnailStripListener(OnCheckedThumbnailStripListener onCheckedThumbnailStripListener) {
        this.onCheckedThumbnailStripListener = onCheckedThumbnailStripListener;
    }

    public void setOnTransitionIconClickListener(OnTransitionIconClickListener onTransitionIconClickListener) {
        this.onTransitionIconClickListener = onTransitionIconClickListener;
    }

    public void setOnTransitionDurationChangeListener(OnTransitionDurationChangeListener onTransitionDurationChangeListener) {
        this.onTransitionDurationChangeListener = onTransitionDurationChangeListener;
    }

    public void setOnLimitChangeListener(OnLimitChangeListener onLimitChangeListener) {
        this.onLimitChangeListener = onLimitChangeListener;
    }

    public void setOnResetDistanceListener(OnResetDistanceListener onResetDistanceListener) {
        this.onResetDistanceListener = onResetDistanceListener;
    }

    public interface OnCheckedThumbnailStripListener {
        void onChecked(int clickPosition);

        void onCancelChecked(int clickPosition);
    }

    public interface OnTransitionIconClickListener {
        void onTransitionClick(int clickPosition);
    }

    public interface OnTransitionDurationChangeListener {
        void onTransitionChange(int position, long newDuration);
    }

    /**
     * 裁剪拖动的回调；type 为 0 时表示缩略图条没有重新排列（需要调用者移动滚动范围）
     */
    public interface OnLimitChangeListener {
        void onPrepare(int index);

        void onLeftChange(int index, float distanceX, float totalX);

        void onLeftChangeEnd(int type, float distanceX, boolean needLayout);

        void onRightChange(int position, float distanceX, float totalX);

        void onRightChangeEnd(int type, float distanceX, boolean needLayout);

        void onTotalWidthChange(int newWidth, boolean forceRefresh);
    }

    public interface OnResetDistanceListener {
        /**
         * Receives the full scroll range. layout always passes 0 as the minimum.
         */
        void onRest(float min, float max);
    }
}
