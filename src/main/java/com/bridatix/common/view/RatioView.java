/*
 * Draws one aspect-ratio option: a rounded frame shaped to ratioWidth:ratioHeight, an optional
 * icon centered in it, and a caption below it, all recolored when checked. Each setter stores its
 * state and invalidates. onDraw recomputes the whole layout from the current view size on every
 * pass, so nothing depends on an earlier size.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 画面比例选项: 按比例画一个框, 框内居中画图标, 框下写文字; 选中时为红色并用选中图标。
 */
public class RatioView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    /**
     * The 1:1 default draws a square until setRatioAndContent is called. Both values are used as
     * divisors in onDraw, so each should be positive.
     */
    private float ratioWidth = 1, ratioHeight = 1;
    private String content = "";
    private Bitmap checkIcon, normalIcon;
    private boolean check = false;

    public RatioView(Context context) {
        this(context, null);
    }

    public RatioView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatioAndContent(float ratioWidth, float ratioHeight, String content) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        // Null is stored as an empty string, so measureText and drawText always receive a string.
        this.content = content == null ? "" : content;
        invalidate();
    }

    /**
     * @param checkIcon  选中时的图标, 可为 null
     * @param normalIcon 未选中时的图标, 可为 null
     */
    public void setIcon(Bitmap checkIcon, Bitmap normalIcon) {
        this.checkIcon = checkIcon;
        this.normalIcon = normalIcon;
        invalidate();
    }

    public void setCheck(boolean check) {
        this.check = check;
        invalidate();
    }

    public boolean isCheck() {
        return check;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        float textSize = 11 * density;
        // The frame area is the view width less 4 dp, and the view height less room for one
        // caption line (1.8 times the text size).
        float areaW = getWidth() - 4 * density;
        float areaH = getHeight() - textSize * 1.8f;
        // If the view is too small for a frame, nothing is drawn, not even the caption.
        if (areaW <= 0 || areaH <= 0) return;
        // First tries 80% of the area width, then shrinks to 80% of the area height if that frame
        // would be too tall. For a 100 x 60 area at 9:16: w = 80 gives h = 142.2, which exceeds
        // 48, so h = 48 and w = 27.
        float w = areaW * 0.8f;
        float h = w * ratioHeight / ratioWidth;
        if (h > areaH * 0.8f) {
            h = areaH * 0.8f;
            w = h * ratioWidth / ratioHeight;
        }
        float cx = getWidth() / 2f;
        // The frame is centered within the frame area above the caption, not within the whole
        // view.
        float cy = areaH / 2f;
        box.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
        int color = check ? Color.parseColor("#FF3B30") : Color.parseColor("#CCCCCC");
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1.5f * density);
        paint.setColor(color);
        canvas.drawRoundRect(box, 2 * density, 2 * density, paint);
        Bitmap icon = check ? checkIcon : normalIcon;
        if (icon != null) {
            // The icon is a square 60% of the frame's shorter side. The whole bitmap is stretched
            // into it, whatever its own size.
            float size = Math.min(box.width(), box.height()) * 0.6f;
            RectF dst = new RectF(cx - size / 2, cy - size / 2, cx + size / 2, cy + size / 2);
            canvas.drawBitmap(icon, null, dst, null);
        }
        // The caption is filled in the same color as the frame. It is centered by its measured
        // width, with its baseline 0.4 text sizes above the bottom edge.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(textSize);
        canvas.drawText(content, cx - paint.measureText(content) / 2, getHeight() - textSize * 0.4f, paint);
    }
}
