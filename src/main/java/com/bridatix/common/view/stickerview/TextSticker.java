/*
 * Renders multi-line text as a sticker through a StaticLayout, inside the transform matrix
 * supplied by the Sticker base. Its size comes from getWidth and getHeight, which measure each
 * newline-separated line with the shared TextPaint, cap widths at maxWidth, add fixed padding and
 * cache the result per text. Most setters only store values, and only resizeText rebuilds the
 * layout, so callers change text, font or spacing and then call resizeText before draw shows the
 * change. setTypeface and setMaxTextSize clear the size caches because they change measurements
 * without changing the text.
 */
package com.bridatix.common.view.stickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.SparseArray;

public class TextSticker extends Sticker {

    private static final String mEllipsis = "\u2026";
    private final TextPaint textPaint;
    /**
     * Region the layout is centered in; draw compares its width with getWidth to choose between
     * centering in the whole sticker and centering in this region.
     */
    private final Rect textRect;
    private final Context context;
    private StaticLayout staticLayout;
    private Layout.Alignment alignment;
    private Drawable drawable;
    private float maxTextSizePixels;      //最大字体大小
    private float minTextSizePixels;      //最小字体大小
    private float lineSpacingMultiplier;  //行间距
    private float lineSpacingExtra;       //行距
    private float curTextSize;            //文字大小
    private String text;                  //文字内容
    private int maxWidth;

    private SparseArray<Object> mKeyedTags;

    /**
     * Size caches: each flag, together with its stored text copy, tells getWidth or getHeight
     * whether the cached pixel value still matches the current text.
     */
    private boolean isFirstGetWidth = true;
    private boolean isFirstGetHeight = true;
    private String text_origin = "";
    private String text_origin_height = "";
    private int stickerWidth_origin;
    private int stickerHeight_origin;

    public TextSticker(Context context) {
        this(context, "", 100);
    }

    public TextSticker(Context context, String text, int maxWidth) {
        this.context = context;
        this.text = text;
        this.lineSpacingMultiplier = 1.0F;
        this.lineSpacingExtra = 0.0F;
        this.curTextSize = 25;
        this.maxWidth = maxWidth;
        // curTextSize now holds pixels; setMaxTextSize later stores an sp value in it instead.
        this.curTextSize = convertSpToPx(curTextSize);
        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.textPaint = new TextPaint(1);
        this.minTextSizePixels = convertSpToPx(12.0F);
        this.maxTextSizePixels = convertSpToPx(50.0F);
        this.alignment = Layout.Alignment.ALIGN_NORMAL;
        this.textPaint.setTextSize(curTextSize);
        this.textPaint.setStyle(Paint.Style.FILL);
        // getWidth and getHeight already run here, filling both size caches for the initial text.
        this.textRect = new Rect(0, 0, getWidth(), getHeight());
        this.staticLayout = new StaticLayout(this.text, this.textPaint, this.textRect.width(), this.alignment, this.lineSpacingMultiplier, this.lineSpacingExtra, true);
    }

    public void draw(Canvas canvas) {
        Matrix matrix = this.getMatrix();
        canvas.save();
        canvas.concat(matrix);
        // Vertical centering: the layout's height is subtracted from the available height and the
        // difference halved, with integer division.
        if (textRect.width() == getWidth()) {
            canvas.translate(0, getHeight() / 2 - staticLayout.getHeight() / 2);
        } else {
            canvas.translate(textRect.left, textRect.top + textRect.height() / 2 - staticLayout.getHeight() / 2);
        }
        this.staticLayout.draw(canvas);
        canvas.restore();
    }

    public int getWidth() {
        // The cache is keyed on text_origin; getHeight keeps its own key. setTypeface clears both
        // flags to force remeasuring.
        if (text.equals(text_origin) && !isFirstGetWidth)
            return stickerWidth_origin;
        text_origin = text;
        isFirstGetWidth = false;

        // String.split drops trailing empty strings, so "abc\n" yields one element and takes the
        // single-line branch.
        String[] lines = text.split("\n");
        if (lines.length < 2) {
            if (textPaint.measureText(text) < maxWidth) {
                // Single line: the measured width is capped at maxWidth, plus 18 px padding; with
                // maxWidth 100, an 80 px line gives 98 and a 150 px line gives 118.
                stickerWidth_origin = ((int) textPaint.measureText(text) + 18);
            } else {
                stickerWidth_origin = (maxWidth + 18);
            }
            return stickerWidth_origin;
        }
        int w = 0;
        stickerWidth_origin = 0;
        // Multi-line: the widest line after capping each at maxWidth, then the same 18 px padding.
        for (int i = 0; i < lines.length; i++) {
            if (textPaint.measureText(lines[i]) < maxWidth) {
                w = ((int) textPaint.measureText(lines[i]));
            } else {
                w = maxWidth;
            }
            if (w > stickerWidth_origin) {
                stickerWidth_origin = w;
            }
        }
        stickerWidth_origin += 18;
        return stickerWidth_origin;
    }

    public int getHeight() {
        if (text.equals(text_origin_height) && !isFirstGetHeight)
            return stickerHeight_origin;
        text_origin_height = text;
        isFirstGetHeight = false;

        String[] lines = text.split("\n");
        int hang = 0;
        int wrappedRows = 0;
        for (int i = 0; i < lines.length; i++) {
            wrappedRows = (int) (Math.ceil(textPaint.measureText(lines[i]) / maxWidth));
            if (wrappedRows > 1)
                hang += wrappedRows;
            else
                hang += 1;
        }
        // Adds back the row that split dropped for a trailing newline.
        if (text.endsWith("\n")) {
            hang += 1;
        }
        // Rows times the paint's font spacing, plus 16 px padding; 4 rows at 30 px spacing give
        // 136.
        stickerHeight_origin = ((int) (hang * textPaint.getFontSpacing()) + 16);
        return stickerHeight_origin;
    }

    public int getMinWidth() {
        // Reads the cached width without remeasuring, so it reflects the last getWidth call;
        // integer math, e.g. 118 gives 56.
        return stickerWidth_origin * 12 / 25;
    }

    public int getMinHeight() {
        return 0;
    }

    public void release() {
        super.release();
    }

    public TextSticker setAlpha(int alpha) {
        textPaint.setAlpha(alpha);
        return this;
    }

    public Drawable getDrawable() {
        return this.drawable;
    }

    public TextSticker setDrawable(Drawable drawable) {
        this.drawable = drawable;
        // Resets the layout region to the full sticker size, which makes draw take its
        // whole-sticker centering branch.
        this.textRect.set(0, 0, this.getWidth(), this.getHeight());
        return this;
    }

    public TextSticker setDrawable(Drawable drawable, Rect region) {
        this.drawable = drawable;
        if (region == null) {
            this.textRect.set(0, 0, this.getWidth(), this.getHeight());
        } else {
            // Custom region: draw will offset the layout by its left and top and center it within
            // its height.
            this.textRect.set(region.left, region.top, region.right, region.bottom);
        }
        return this;
    }

    public TextSticker setTypeface(Typeface typeface) {
        isFirstGetWidth = true;
        isFirstGetHeight = true;
        textPaint.setTypeface(typeface);
        return this;
    }

    public TextSticker setTextColor(int color) {
        this.textPaint.setColor(color);
        return this;
    }

    public TextSticker setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        return this;
    }

    public TextSticker setMaxTextSize(float size) {
        isFirstGetWidth = true;
        isFirstGetHeight = true;
        this.curTextSize = size;
        // The size argument is in sp and is converted like the constructor's defaults;
        // maxTextSizePixels then mirrors the paint's pixel size.
        this.textPaint.setTextSize(convertSpToPx(curTextSize));
        this.maxTextSizePixels = this.textPaint.getTextSize();
        return this;
    }

    public void setTag(int key, Object tag) {
        if (mKeyedTags == null) {
            // Created on the first setTag; until then getTag returns null for every key.
            mKeyedTags = new SparseArray<Object>(2);
        }
        mKeyedTags.put(key, tag);
    }

    public Object getTag(int key) {
        if (mKeyedTags != null) return mKeyedTags.get(key);
        return null;
    }

    public TextSticker setMinTextSize(float minTextSize) {
        this.minTextSizePixels = convertSpToPx(minTextSize);
        return this;
    }

    public TextSticker setLineSpacing(float add, float multiplier) {
        this.lineSpacingMultiplier = multiplier;
        this.lineSpacingExtra = add;
        return this;
    }

    public TextSticker setText(String text) {
        // Does not rebuild the layout; getWidth and getHeight notice the new text by comparing it
        // with their cached copies.
        this.text = text;
        return this;
    }

    public String getText() {
        return this.text;
    }

    public TextSticker resizeText() {
        // Null or empty text keeps the previous layout.
        if (this.text != null && this.text.length() > 0) {
            // The layout width is getWidth(), which includes the 18 px padding, and the layout
            // picks up the current alignment and line spacing.
            this.staticLayout = new StaticLayout(this.text, this.textPaint, this.getWidth(), this.alignment, this.lineSpacingMultiplier, this.lineSpacingExtra, true);
        }
        return this;
    }

    public float getMinTextSizePixels() {
        return this.minTextSizePixels;
    }

    protected int getTextHeightPixels(CharSequence source, int width, float textSize) {
        // Leaves the shared paint at textSize, so later measuring and drawing use that size; the
        // size caches are not cleared here.
        this.textPaint.setTextSize(textSize);
        StaticLayout staticLayout = new StaticLayout(source, this.textPaint, width, Layout.Alignment.ALIGN_NORMAL, this.lineSpacingMultiplier, this.lineSpacingExtra, true);
        return staticLayout.getHeight();
    }

    private float convertSpToPx(float sp) {
        // sp times scaledDensity; e.g. 25 sp at a scaled density of 3 is 75 px.
        return sp * context.getResources().getDisplayMetrics().scaledDensity;
    }
}
