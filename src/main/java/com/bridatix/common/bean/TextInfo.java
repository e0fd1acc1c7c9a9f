/*
 * Holds the text and style of one text layer: color ints, alpha, stroke width, an angle, the text
 * image rectangle, and two ratios that scale that rectangle into layer size. Only the content is
 * required at construction. Every other field starts at a default and is changed through its
 * setter, so a new instance has white text and a transparent background, border and shadow.
 */
package com.bridatix.common.bean;

import android.graphics.Color;
import android.graphics.RectF;

/**
 * 字幕/文字图层的内容与样式。textRectf 为文字图片的区域, 乘以换算比例得到图层在画面中的大小和中心。
 */
public class TextInfo {
    private String content;
    /**
     * Background, border and shadow default to Color.TRANSPARENT, which is alpha 0.
     */
    private int textColor = Color.WHITE;
    private int backgroundColor = Color.TRANSPARENT;
    private int borderColor = Color.TRANSPARENT;
    private float borderStrokeWidth = 0;
    private int shadowColor = Color.TRANSPARENT;
    /**
     * The default comes from the shared constant rather than a literal, so changing that constant
     * changes every new TextInfo.
     */
    private int textAlpha = Constant.TEXT_ALPHA_CONSTANT;
    /**
     * Starts as an empty rectangle with all edges at 0 until setTextRectf supplies the measured
     * text area.
     */
    private RectF textRectf = new RectF();
    private float totalAngle = 0;
    /**
     * Both ratios default to 1, so the rectangle maps one-to-one until they are set. Width and
     * height are scaled independently.
     */
    private float conversionWidthRatio = 1;
    private float conversionHeightRatio = 1;

    public TextInfo(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
    }

    public float getBorderStrokeWidth() {
        return borderStrokeWidth;
    }

    public void setBorderStrokeWidth(float borderStrokeWidth) {
        this.borderStrokeWidth = borderStrokeWidth;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int textAlpha) {
        this.textAlpha = textAlpha;
    }

    /**
     * Returns the stored instance itself, so editing the returned RectF changes this object's
     * rectangle.
     */
    public RectF getTextRectf() {
        return textRectf;
    }

    /**
     * Keeps the passed reference, not a copy, so a later change the caller makes to that RectF
     * shows up here.
     */
    public void setTextRectf(RectF textRectf) {
        this.textRectf = textRectf;
    }

    public float getTotalAngle() {
        return totalAngle;
    }

    public void setTotalAngle(float totalAngle) {
        this.totalAngle = totalAngle;
    }

    public float getConversionWidthRatio() {
        return conversionWidthRatio;
    }

    public void setConversionWidthRatio(float conversionWidthRatio) {
        this.conversionWidthRatio = conversionWidthRatio;
    }

    public float getConversionHeightRatio() {
        return conversionHeightRatio;
    }

    public void setConversionHeightRatio(float conversionHeightRatio) {
        this.conversionHeightRatio = conversionHeightRatio;
    }
}
