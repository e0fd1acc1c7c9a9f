/*
 * Image view that clips its image to a rectangle with 6 dp rounded corners and, while checked,
 * strokes a border over it. onDraw rebuilds the clip path from the current size on each pass. It
 * draws the border only after restoring the canvas, so the clip applies to the image alone.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 圆角图片, 选中 (setCheck) 时画一圈 checkColor 的边框。
 */
public class RoundCornerImageView extends AppCompatImageView {
    private final Path path = new Path();
    private final RectF rectF = new RectF();
    /**
     * Red by default; setCheckColor replaces the color and redraws.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private boolean check = false;

    public RoundCornerImageView(Context context) {
        this(context, null);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        radius = 6 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        borderPaint.setColor(Color.RED);
    }

    public void setCheck(boolean check) {
        this.check = check;
        invalidate();
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheckColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rectF.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rectF, radius, radius, Path.Direction.CW);
        // save and restore limit the rounded clip to the superclass's drawing of the image.
        canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();
        if (check) {
            // A stroke is centered on its path, so insetting by half the stroke width keeps the 2
            // dp border fully inside the view. rectF is reused from the clip step, so this inset
            // must come after clipping.
            float inset = borderPaint.getStrokeWidth() / 2;
            rectF.inset(inset, inset);
            canvas.drawRoundRect(rectF, radius, radius, borderPaint);
        }
    }
}
