/*
 * Draws a banner's page indicator as a row of rounded bars, with the bar for the current page
 * wider and painted in the selected color. The constructor fixes every size in dp, onMeasure sizes
 * the view to fit exactly one row, and onDraw lays the bars out left to right using the same
 * widths and gaps. onMeasure and onDraw must therefore stay in step.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.youth.banner.indicator.BaseIndicator;

/**
 * 轮播图指示器: 一排圆角短线, 当前页的更长且为选中色。
 */
public class MyIndicator extends BaseIndicator {
    /**
     * Reused on every onDraw pass, so drawing does not allocate a rectangle for each bar.
     */
    private final RectF rectF = new RectF();

    public MyIndicator(Context context) {
        this(context, null);
    }

    public MyIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are given in dp, scaled by density and truncated to whole pixels. At density 2.75,
        // the 6 dp normal bar becomes 16 px.
        float density = context.getResources().getDisplayMetrics().density;
        config.setNormalWidth((int) (6 * density));
        config.setSelectedWidth((int) (14 * density));
        config.setHeight((int) (3 * density));
        config.setRadius((int) (2 * density));
        config.setIndicatorSpace((int) (4 * density));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = config.getIndicatorSize();
        // With zero or one page there is nothing to indicate, so the view takes no space.
        if (count <= 1) {
            setMeasuredDimension(0, 0);
            return;
        }
        // The width is one selected bar, plus count-1 normal bars, plus count-1 gaps. At density 1
        // with 4 pages: 14 + 6*3 + 4*3 = 44 px.
        int width = config.getSelectedWidth() + config.getNormalWidth() * (count - 1) + config.getIndicatorSpace() * (count - 1);
        setMeasuredDimension(width, config.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = config.getIndicatorSize();
        if (count <= 1) return;
        float left = 0;
        for (int i = 0; i < count; i++) {
            boolean selected = i == config.getCurrentPosition();
            int width = selected ? config.getSelectedWidth() : config.getNormalWidth();
            mPaint.setColor(selected ? config.getSelectedColor() : config.getNormalColor());
            rectF.set(left, 0, left + width, config.getHeight());
            canvas.drawRoundRect(rectF, config.getRadius(), config.getRadius(), mPaint);
            // Steps past this bar and its gap. The gap added after the last bar is never drawn,
            // which matches the count-1 gaps in onMeasure.
            left += width + config.getIndicatorSpace();
        }
    }
}
