/*
 * Base class for stickers. Subclasses draw content in a local box of getWidth by getHeight, and a
 * per-sticker Matrix places that box in the parent view. getMappedBound maps the box through the
 * matrix, and contains hit-tests a point against that mapped box.
 */
package com.bridatix.common.view.stickerview;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * 贴纸基类: 内容由子类绘制, 位置/缩放/旋转由 matrix 决定。
 */
public abstract class Sticker {

    /**
     * Owned by the sticker. setMatrix copies values into it, and getMatrix returns the live
     * object, so a caller's post-transforms move the sticker directly.
     */
    private final Matrix matrix = new Matrix();

    public Matrix getMatrix() {
        return matrix;
    }

    public Sticker setMatrix(Matrix matrix) {
        this.matrix.set(matrix);
        return this;
    }

    public abstract void draw(Canvas canvas);

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract Sticker setDrawable(Drawable drawable);

    public abstract Drawable getDrawable();

    public abstract Sticker setAlpha(int alpha);

    /**
     * 贴纸在 StickerView 中的外接矩形
     */
    public RectF getMappedBound() {
        // Under rotation this is the axis-aligned box around the rotated corners, so contains also
        // accepts points just outside the drawn shape.
        RectF bound = new RectF(0, 0, getWidth(), getHeight());
        matrix.mapRect(bound);
        return bound;
    }

    public boolean contains(float x, float y) {
        return getMappedBound().contains(x, y);
    }

    /**
     * StickerView.remove calls this after removing a sticker. It is empty here, so subclasses
     * override it only when they hold something to free.
     */
    public void release() {
    }
}
