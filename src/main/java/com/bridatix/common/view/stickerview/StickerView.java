/*
 * Overlay that draws stickers above its child views and lets the user select, drag and delete them
 * by touch. The stickers list sets draw order, last on top, and findSticker walks it backwards so
 * the topmost sticker wins a tap. currentSticker, used by both drawing and touch handling, gets
 * the border and the delete dot; locked hides both and hands touches to the superclass.
 */
package com.bridatix.common.view.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 贴纸层: 显示添加的贴纸, 点选后可拖动; 选中的贴纸带边框, 左上角的删除按钮 (configDefaultIcons 后显示) 可删除它。
 */
public class StickerView extends FrameLayout {
    private final List<Sticker> stickers = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Sticker currentSticker;
    private boolean locked = false;
    private boolean constrained = false;
    private boolean showDeleteIcon = false;
    private float iconRadius;
    private float lastX, lastY;

    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        iconPaint.setColor(Color.RED);
        // The delete dot is drawn at a 10 dp radius but hit-tested at 1.5 times that, which makes
        // it easier to tap.
        iconRadius = 10 * getResources().getDisplayMetrics().density;
    }

    /**
     * 使用默认的操作按钮 (删除)
     */
    public void configDefaultIcons() {
        // Enables both drawing and hit-testing of the delete dot. No method in this class turns it
        // off again.
        showDeleteIcon = true;
    }

    /**
     * 锁定后贴纸不能被选中和移动
     */
    public StickerView setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
        return this;
    }

    public boolean isLocked() {
        return locked;
    }

    /**
     * 限制贴纸不能移出本 View
     */
    public StickerView setConstrained(boolean constrained) {
        // Read only during ACTION_MOVE, so stickers are not clamped when they are added.
        this.constrained = constrained;
        return this;
    }

    /**
     * 添加到中心并选中
     */
    public StickerView addSticker(Sticker sticker) {
        // Centers the sticker using its unscaled size and the current view size. If called before
        // layout, when the view size is 0, the sticker lands half its size above and to the left
        // of the origin.
        float dx = (getWidth() - sticker.getWidth()) / 2f;
        float dy = (getHeight() - sticker.getHeight()) / 2f;
        // postTranslate adds to whatever transform the sticker's matrix already holds.
        sticker.getMatrix().postTranslate(dx, dy);
        stickers.add(sticker);
        currentSticker = sticker;
        invalidate();
        return this;
    }

    public boolean remove(Sticker sticker) {
        // A sticker not in the list is ignored, and release is not called for it.
        if (!stickers.remove(sticker)) return false;
        if (currentSticker == sticker) currentSticker = null;
        sticker.release();
        invalidate();
        return true;
    }

    public List<Sticker> getStickers() {
        // Returns the live list, so a caller's changes alter what is drawn and hit-tested.
        return stickers;
    }

    public Sticker getCurrentSticker() {
        return currentSticker;
    }

    /**
     * 取消选中 (去掉边框), 拍照/录制前调用
     */
    public void clearCurrentStickerSelect() {
        currentSticker = null;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, then stickers in list order, so stickers cover the children
        // and later stickers cover earlier ones.
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        // The delete dot is centered on the top-left corner of the mapped bound.
        if (currentSticker != null && !locked) {
            RectF bound = currentSticker.getMappedBound();
            canvas.drawRect(bound, borderPaint);
            if (showDeleteIcon) canvas.drawCircle(bound.left, bound.top, iconRadius, iconPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When locked, selection and dragging are skipped and the border stays hidden, because
        // dispatchDraw also checks locked; currentSticker keeps its value.
        if (locked) return super.onTouchEvent(event);
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The delete dot takes priority over selection. A touch within 1.5 icon radii of
                // the selected sticker's top-left corner removes it; at density 2 that is within
                // 30 px.
                if (currentSticker != null && showDeleteIcon) {
                    RectF bound = currentSticker.getMappedBound();
                    if (Math.hypot(x - bound.left, y - bound.top) <= iconRadius * 1.5f) {
                        remove(currentSticker);
                        return true;
                    }
                }
                // A tap on empty space deselects. Returning false then means this view receives no
                // further events for the gesture, including MOVE events.
                currentSticker = findSticker(x, y);
                lastX = x;
                lastY = y;
                invalidate();
                return currentSticker != null;
            case MotionEvent.ACTION_MOVE:
                if (currentSticker != null) {
                    // Moves by the change since the last event, not since the down point, and each
                    // step is added onto the matrix.
                    float dx = x - lastX;
                    float dy = y - lastY;
                    if (constrained) {
                        RectF bound = currentSticker.getMappedBound();
                        // Clamps the step so the mapped bound stays inside the view. With the
                        // bound's left edge at 5, a step of -20 becomes -5.
                        dx = Math.max(-bound.left, Math.min(getWidth() - bound.right, dx));
                        dy = Math.max(-bound.top, Math.min(getHeight() - bound.bottom, dy));
                    }
                    currentSticker.getMatrix().postTranslate(dx, dy);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * 最上层的包含该点的贴纸
     */
    private Sticker findSticker(float x, float y) {
        // Searches from back to front, matching the draw order.
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) return stickers.get(i);
        }
        return null;
    }
}
