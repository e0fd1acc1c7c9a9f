/*
 * Overlays a crop rectangle on an image view, shading everything outside it and outlining it. The
 * rectangle is kept in view pixels in border. setCropMode and onSizeChanged reset it to the
 * largest centred box of the mode's ratio. Touch handling either moves the box or drags one corner
 * against the fixed opposite corner. The ratio getters report the box as fractions of the view
 * size. Registered listeners hear onCropStart when a drag begins and onCropEnd when it finishes.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 画面裁剪框: 按模式 (自由或固定比例) 在 View 内放一个裁剪框, 拖动框内移动, 拖动四角缩放;
 * 裁剪框的位置与大小以 View 宽高的比例读取。
 */
public class CropView extends AppCompatImageView {
    /**
     * The smallest side in pixels a corner drag produces before the final clamp to the view edges.
     */
    private static final float MIN_SIZE = 60;

    public enum CropModeEnum {
        FREE(0, 0), RATIO_9_16(9, 16), RATIO_16_9(16, 9), RATIO_1_1(1, 1), RATIO_3_4(3, 4),
        RATIO_4_3(4, 3), RATIO_2_1(2, 1), RATIO_235_1(2.35f, 1), RATIO_185_1(1.85f, 1);

        /**
         * The width and height parts of the ratio. FREE holds 0 and 0, and is never divided,
         * because every use of the ratio first checks for FREE.
         */
        final float w, h;

        CropModeEnum(float w, float h) {
            this.w = w;
            this.h = h;
        }
    }

    public interface OnCropListener {
        void onCropStart();

        void onCropEnd();
    }

    private final RectF border = new RectF();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint();
    private final Path shadowPath = new Path();
    private final List<OnCropListener> listeners = new ArrayList<>();
    private CropModeEnum cropMode = CropModeEnum.FREE;
    /**
     * -1 移动整个框; 0..3 拖动的角: 左上, 右上, 右下, 左下
     */
    private int dragCorner = -1;
    private boolean dragging;
    private float lastX, lastY;
    /**
     * The distance in pixels, 24 dp, within which a touch grabs a corner.
     */
    private final float touchRadius;

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        shadowPaint.setColor(Color.parseColor("#99000000"));
        // Even-odd filling turns the inner border rectangle into a hole in the full-view
        // rectangle, so only the area outside the crop is shaded.
        shadowPath.setFillType(Path.FillType.EVEN_ODD);
    }

    public void addOnCropListener(OnCropListener listener) {
        listeners.add(listener);
    }

    public CropModeEnum getCropMode() {
        return cropMode;
    }

    /**
     * 切换模式, 裁剪框重置为该比例下居中的最大框 (自由模式为整个 View)
     */
    public void setCropMode(CropModeEnum mode) {
        cropMode = mode;
        // Uses the current size. Before layout this sets an empty box, and onSizeChanged resets it
        // again once the size is known.
        resetBorder(getWidth(), getHeight());
        invalidate();
    }

    private void resetBorder(int width, int height) {
        if (cropMode == CropModeEnum.FREE) {
            border.set(0, 0, width, height);
            return;
        }
        // Fits the width first, then switches to fitting the height if the box would be too tall.
        // For example, 1080x1920 with 16:9 gives 1080x607.5, centred vertically. With 9:16 in a
        // 1080x1080 view, h would be 1920, so h becomes 1080 and w becomes 607.5, centred
        // horizontally.
        float ratio = cropMode.w / cropMode.h;
        float w = width;
        float h = w / ratio;
        if (h > height) {
            h = height;
            w = h * ratio;
        }
        border.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetBorder(w, h);
    }

    public float getCropBorderStartXRatio() {
        // A view of zero size reports an origin of 0, and the size getters report a full span of
        // 1.
        return getWidth() == 0 ? 0 : border.left / getWidth();
    }

    public float getCropBorderStartYRatio() {
        return getHeight() == 0 ? 0 : border.top / getHeight();
    }

    public float getCropBorderWidthRatio() {
        return getWidth() == 0 ? 1 : border.width() / getWidth();
    }

    public float getCropBorderHeightRatio() {
        return getHeight() == 0 ? 1 : border.height() / getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        shadowPath.reset();
        shadowPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        shadowPath.addRect(border, Path.Direction.CW);
        canvas.drawPath(shadowPath, shadowPaint);
        canvas.drawRect(border, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragCorner = findCorner(x, y);
                // A corner hit counts even when the touch lies just outside the box. A touch that
                // misses both returns false, and the parent keeps the gesture.
                dragging = dragCorner >= 0 || border.contains(x, y);
                lastX = x;
                lastY = y;
                if (dragging) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    for (OnCropListener l : listeners) l.onCropStart();
                }
                return dragging;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return true;
                if (dragCorner < 0) {
                    // Each step is clamped so the box stops at the view edges without changing
                    // size. For example, with left at 10, a move of -30 shifts the box by only
                    // -10.
                    float dx = Math.max(-border.left, Math.min(getWidth() - border.right, x - lastX));
                    float dy = Math.max(-border.top, Math.min(getHeight() - border.bottom, y - lastY));
                    border.offset(dx, dy);
                } else {
                    dragCornerTo(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    getParent().requestDisallowInterceptTouchEvent(false);
                    for (OnCropListener l : listeners) l.onCropEnd();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Corners are checked in the order top-left, top-right, bottom-right, bottom-left, so when
     * grab circles overlap on a tiny box, the earlier corner wins.
     */
    private int findCorner(float x, float y) {
        float[][] corners = {{border.left, border.top}, {border.right, border.top},
                {border.right, border.bottom}, {border.left, border.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= touchRadius) return i;
        }
        return -1;
    }

    /**
     * 拖动一个角, 对角固定; 固定比例模式下高度跟随宽度
     */
    private void dragCornerTo(float x, float y) {
        x = Math.max(0, Math.min(getWidth(), x));
        y = Math.max(0, Math.min(getHeight(), y));
        // Corners 0 and 3 are on the left, so their fixed x is the right edge. Corners 0 and 1 are
        // on top, so their fixed y is the bottom edge.
        float fixedX = (dragCorner == 0 || dragCorner == 3) ? border.right : border.left;
        float fixedY = (dragCorner == 0 || dragCorner == 1) ? border.bottom : border.top;
        float w = Math.max(MIN_SIZE, Math.abs(x - fixedX));
        float h = Math.max(MIN_SIZE, Math.abs(y - fixedY));
        if (cropMode != CropModeEnum.FREE) {
            // The width is capped by the room beyond the fixed corner, and the height follows from
            // it; if that height does not fit, the height is capped and the width recomputed. For
            // example, at 1:1, dragging corner 2 with the fixed corner at (100,100) in a 500x400
            // view with width 350: height 350 exceeds the 300 available, so both become 300.
            w = Math.min(w, (dragCorner == 0 || dragCorner == 3) ? fixedX : getWidth() - fixedX);
            h = w * cropMode.h / cropMode.w;
            float maxH = (dragCorner == 0 || dragCorner == 1) ? fixedY : getHeight() - fixedY;
            if (h > maxH) {
                h = maxH;
                w = h * cropMode.w / cropMode.h;
            }
        }
        float left = (dragCorner == 0 || dragCorner == 3) ? fixedX - w : fixedX;
        float top = (dragCorner == 0 || dragCorner == 1) ? fixedY - h : fixedY;
        // The final clamp keeps the box inside the view when MIN_SIZE pushes it past an edge, and
        // in that case the box can end up smaller than MIN_SIZE.
        border.set(Math.max(0, left), Math.max(0, top), Math.min(getWidth(), left + w), Math.min(getHeight(), top + h));
    }
}
