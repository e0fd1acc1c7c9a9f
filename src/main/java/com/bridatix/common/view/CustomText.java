/*
 * Renders a TextInfo's text into a bitmap sized to fit it, with optional stroke, drop shadow,
 * background fill and a shared alpha. The setters and getters act directly on the current
 * TextInfo, so the next getTextBitmap call reflects them. getTextBitmap also writes the bitmap
 * bounds back into that TextInfo. getTextBitmapAsync runs the same rendering on a new thread and
 * reports through OnCreateBitmapListener.
 */
package com.bridatix.common.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bridatix.common.bean.Constant;
import com.bridatix.common.bean.TextInfo;

/**
 * 文字图片生成: 按 TextInfo 的内容与样式 (颜色、描边、阴影、背景、透明度) 把文字画成 Bitmap,
 * 多行文字按换行符分行。
 */
public class CustomText {
    private static final float TEXT_SIZE = 64f;
    private static final int PADDING = 16;

    private TextInfo textInfo = new TextInfo("");
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface OnCreateBitmapListener {
        void onSuccess(Bitmap bitmap);

        void onError();
    }

    public void loadTextInfo(TextInfo textInfo) {
        // A null argument is ignored, and the previous TextInfo stays in use.
        if (textInfo != null) this.textInfo = textInfo;
    }

    public TextInfo getTextInfo() {
        return textInfo;
    }

    public String getContent() {
        return textInfo.getContent();
    }

    public void setContent(String content) {
        textInfo.setContent(content);
    }

    public void setTextColor(int color) {
        textInfo.setTextColor(color);
    }

    public void setBorderColor(int color) {
        textInfo.setBorderColor(color);
    }

    public void setShadowColor(int color) {
        textInfo.setShadowColor(color);
    }

    public void setBackgroundColor(int color) {
        textInfo.setBackgroundColor(color);
    }

    public void setTextAlpha(int alpha) {
        textInfo.setTextAlpha(alpha);
    }

    public int getTextAlpha() {
        return textInfo.getTextAlpha();
    }

    public void setBorderStrokeWidth(float width) {
        textInfo.setBorderStrokeWidth(width);
    }

    public float getBorderStrokeWidth() {
        return textInfo.getBorderStrokeWidth();
    }

    /**
     * 生成文字图片, 并把图片区域记入 TextInfo 的 textRectf。内容为空时返回 null。
     */
    public synchronized Bitmap getTextBitmap() {
        String content = textInfo.getContent();
        if (content == null || content.isEmpty()) return null;
        // Each newline starts a new line. split drops trailing empty strings, so text that ends in
        // a newline adds no blank line at the bottom.
        String[] lines = content.split("\n");
        // The paint is reused across calls, so resetting it clears the stroke, shadow and style
        // left over from the previous render.
        paint.reset();
        paint.setAntiAlias(true);
        paint.setTextSize(TEXT_SIZE);
        float stroke = Math.max(0, textInfo.getBorderStrokeWidth());
        float maxWidth = 0;
        for (String line : lines) {
            maxWidth = Math.max(maxWidth, paint.measureText(line));
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        // The size is the widest line plus stroke and padding on both sides. For example, a 300 px
        // line with stroke 4 gives 300 + 8 + 32 = 340 wide, and two lines of height 75 give 150 +
        // 8 + 32 = 190 tall.
        int width = (int) Math.ceil(maxWidth + stroke * 2 + PADDING * 2);
        int height = (int) Math.ceil(lineHeight * lines.length + stroke * 2 + PADDING * 2);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(textInfo.getBackgroundColor());

        // Alpha is clamped to the range 0 to Constant.TEXT_ALPHA_CONSTANT and applied to both the
        // stroke and the fill pass. Calling setAlpha after setColor replaces the colour's own
        // alpha.
        int alpha = Math.max(0, Math.min(Constant.TEXT_ALPHA_CONSTANT, textInfo.getTextAlpha()));
        for (int i = 0; i < lines.length; i++) {
            // Each line is centred within the width of the widest line. Because ascent is
            // negative, subtracting it places the baseline so the glyph tops sit at the top of the
            // line's slot, inside the padding.
            float x = PADDING + stroke + (maxWidth - paint.measureText(lines[i])) / 2;
            float y = PADDING + stroke + lineHeight * i - fm.ascent;
            // The stroke is drawn first and without shadow, so the fill lands on top of it. A
            // fully transparent border colour skips the stroke pass.
            if (stroke > 0 && Color.alpha(textInfo.getBorderColor()) != 0) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(stroke);
                paint.setColor(textInfo.getBorderColor());
                paint.setAlpha(alpha);
                paint.clearShadowLayer();
                canvas.drawText(lines[i], x, y, paint);
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textInfo.getTextColor());
            paint.setAlpha(alpha);
            if (Color.alpha(textInfo.getShadowColor()) != 0) {
                // Adds a shadow of radius 4, offset 3 px right and down, only when the shadow
                // colour is not fully transparent.
                paint.setShadowLayer(4, 3, 3, textInfo.getShadowColor());
            } else {
                paint.clearShadowLayer();
            }
            canvas.drawText(lines[i], x, y, paint);
        }
        textInfo.setTextRectf(new RectF(0, 0, width, height));
        return bitmap;
    }

    /**
     * 在后台线程生成文字图片, 结果在该线程回调。
     */
    public void getTextBitmapAsync(final OnCreateBitmapListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = getTextBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (listener == null) return;
                if (bitmap != null) {
                    // Callbacks run on the worker thread, so a listener has to switch to the main
                    // thread before touching views. An exception while rendering ends in onError.
                    listener.onSuccess(bitmap);
                } else {
                    listener.onError();
                }
            }
        }).start();
    }
}
