/*
 * Sticker whose content is a Drawable drawn at its intrinsic size, then moved, scaled and rotated
 * by the sticker's matrix. realBounds holds that size and is reset whenever setDrawable replaces
 * the drawable.
 */
package com.bridatix.common.view.stickerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 图片贴纸
 */
public class DrawableResourceSticker extends Sticker {

    private Drawable drawable;
    private final Rect realBounds;

    public DrawableResourceSticker(Drawable drawable) {
        this.drawable = drawable;
        // getWidth and getHeight read the drawable assigned on the line above, so this line must
        // come after it.
        realBounds = new Rect(0, 0, getWidth(), getHeight());
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.concat(getMatrix());
        drawable.setBounds(realBounds);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getWidth() {
        // Drawables with no intrinsic size report -1. The floor of 1 keeps the bounds and the
        // mapped rectangle non-empty.
        return Math.max(1, drawable.getIntrinsicWidth());
    }

    @Override
    public int getHeight() {
        return Math.max(1, drawable.getIntrinsicHeight());
    }

    @Override
    public DrawableResourceSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        realBounds.set(0, 0, getWidth(), getHeight());
        return this;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public DrawableResourceSticker setAlpha(int alpha) {
        // Alpha is set on the current drawable, not on the sticker, so a drawable passed to a
        // later setDrawable does not inherit it.
        drawable.setAlpha(alpha);
        return this;
    }
}
