/*
 * A horizontal slider view that draws a grey rounded track, a filled part whose width is the share
 * of currentValue within minValue..maxValue, a round thumb at the end of the fill, and optional
 * text for the current value and the range ends. onSizeChanged lays out the track from the view
 * size. onDraw turns the value into the fill's right edge and places the thumb and its touch area
 * there. onTouchEvent moves that same edge by finger deltas and maps the width back to a value, so
 * a drag only starts after at least one draw has set the touch area.
 */
package com.bridatix.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.bridatix.common.R;

public class CustomSeekBar extends View {

    /**
     * One paint shared by every drawing step; its colour and text size are reset before each
     * element is drawn.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Full track rectangle, set only in onSizeChanged; its left and right edges are the 0 and 1
     * ends of the value range.
     */
    private RectF bottomRectF = new RectF();

    /**
     * Filled part of the track; it shares left, top and bottom with the track, and only its right
     * edge moves with the value.
     */
    private RectF topRectF = new RectF();


    private int topRectColor;

    private int bottomRectColor;

    // 当前显示数值
    private boolean showCurrentValueText = false;

    // 高精度
    private boolean highPrecision = false;

    private int controllerColor;

    private int textColor;

    // 当前数值
    private float currentValue = 0;


    // 最小数值
    private float minValue = 0;

    // 最大数值
    private float maxValue = 1;

    // 是否 显示当前数值
    private boolean showCurrentValueTextEnable = true;

    // 是否 显示范围数值
    private boolean showValueLimitText = true;

    /**
     * Thumb rectangle, recomputed in every onDraw and centred on the fill's right edge.
     */
    private RectF controller = new RectF();

    /**
     * Thumb rectangle grown by touchSlop on each side, so a press slightly off the thumb still
     * starts a drag.
     */
    private RectF controllerTouchArea = new RectF();

    private int touchSlop;

    /**
     * Finger position at the last handled event; each move applies the x difference from it, and a
     * release resets both to -1.
     */
    private float lastY, lastX;


    /**
     * Labels drawn under the two track ends; unless customShowText is set, onDraw refills them
     * from the numeric limits.
     */
    private String minValueText, maxValueText;

    /**
     * True only after setValueLimitText gets two non-empty strings.
     */
    private boolean customShowText = false;

    private int startY;

    /**
     * Horizontal margin on each side of the track, 6% of the view width.
     */
    private int startX;

    /**
     * With w=500 and h=100, onSizeChanged gives rectWidth 440, rectHeight 6 and controllerSize 35.
     */
    float rectWidth;
    float rectHeight;
    float controllerSize;

    // 隐藏当前数值
    private final Runnable hideText = new Runnable() {
        @Override
        public void run() {
            // Posted 2000 ms after a release and removed on the next press, so the value text
            // stays visible while dragging.
            showCurrentValueText = false;
            invalidate();
        }
    };


    /**
     * Callbacks fire in this order: onChangeStart when a press lands on the thumb,
     * onProgressChange on each move, onChangeEnd on release or cancel; each gets the rounded
     * value.
     */
    public interface onProgressListener {
        void onChangeStart(float value);

        void onChangeEnd(float value);

        void onProgressChange(float value);
    }

    /**
     * The colour string goes through Color.parseColor, which throws on a string it cannot parse.
     */
    public void setBottomColor(String bottomColor) {
        this.bottomRectColor = Color.parseColor(bottomColor);
        invalidate();
    }

    public void setTopColor(String topRectColor) {
        this.topRectColor = Color.parseColor(topRectColor);
        invalidate();
    }

    public void setHighPrecision(boolean highPrecision) {
        this.highPrecision = highPrecision;
    }

    public void setControllerColor(String controllerColor) {
        this.controllerColor = Color.parseColor(controllerColor);
        invalidate();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    /**
     * An out-of-range value is logged and replaced by 0 without clamping, and only the in-range
     * path asks for a redraw.
     */
    public void setCurrentValue(float currentValue) {
        if (minValue > currentValue || maxValue < currentValue) {
            Log.e(" CustomSeekBar ", "setCurrentValue() warm : currentValue > maxValue or currentValue < minValue");
            this.currentValue = 0;
        } else {
            this.currentValue = currentValue;

            invalidate();
        }

    }

    public double getCurrentValue() {
        return currentValue;
    }

    /**
     * When minValue >= maxValue, the range becomes minValue..minValue+1, e.g. (5, 5) gives 5..6,
     * and no redraw is requested on that path.
     */
    public void setRangeValue(float minValue, float maxValue) {
        if (minValue >= maxValue) {
            Log.e(" CustomSeekBar ", "setMinValue() error : maxValue =< minValue ");

            this.minValue = minValue;
            this.maxValue = minValue + 1;
        } else {
            this.minValue = minValue;
            this.maxValue = maxValue;
            invalidate();
        }
    }

    /**
     * If either string is null or empty, custom labels are turned off and onDraw shows the numeric
     * limits instead.
     */
    public void setValueLimitText(String minText, String maxText) {
        if ((minText == null || minText.isEmpty()) || (maxText == null || maxText.isEmpty())) {
            customShowText = false;
        } else {
            this.minValueText = minText;
            this.maxValueText = maxText;
            customShowText = true;
            if (showValueLimitText) {
                invalidate();
            }
        }

    }

    public void setShowValueLimitText(boolean showValueLimitText) {
        this.showValueLimitText = showValueLimitText;
        invalidate();
    }

    public void setOnProgressListener(onProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    private onProgressListener onProgressListener;

    public void setShowCurrentValueTextEnable(boolean showCurrentValueTextEnable) {
        this.showCurrentValueTextEnable = showCurrentValueTextEnable;
        invalidate();
    }


    public CustomSeekBar(Context context) {
        super(context);

        init();
    }

    /**
     * Reads range and colours from XML attributes after the three-argument constructor has run.
     */
    public CustomSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomSeekBar);
        minValue = array.getFloat(R.styleable.CustomSeekBar_minValue, 0);
        maxValue = array.getFloat(R.styleable.CustomSeekBar_maxValue, 1);
        // Only a reversed range is reset to 0..1; equal limits pass this check.
        if (minValue > maxValue) {
            Log.e(" CustomSeekBar ", "minValue or maxValue  error : maxValue < minValue ");
            minValue = 0;
            maxValue = 1;
        }
        // The slider starts at the low end of the range.
        currentValue = minValue;

        topRectColor = array.getColor(R.styleable.CustomSeekBar_topRectColor, Color.parseColor("#FFFFFF00"));
        bottomRectColor = array.getColor(R.styleable.CustomSeekBar_bottomRectColor, Color.parseColor("#FF959595"));
        controllerColor = array.getColor(R.styleable.CustomSeekBar_controllerColor, Color.parseColor("#FFFFFF"));
        textColor = array.getColor(R.styleable.CustomSeekBar_controllerColor, Color.parseColor("#FFFFFF"));


        array.recycle();
        init();
    }


    public CustomSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }


    // 做一些数据的初始化
    private void init() {
        // touchSlop is the platform's scaled touch slop in pixels and pads the thumb's touch area.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 底部背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bottomRectColor);
        canvas.drawRoundRect(bottomRectF, 6, 6, paint);

        // 顶部前景
        double proportion = 0;
        // Values outside the range are clamped to an empty or full fill.
        if (currentValue <= minValue) {
            proportion = 0;
        } else if (currentValue >= maxValue) {
            proportion = 1;
        } else {
            //最小值为负数时，按与最小值的距离计算比例
            if (minValue < 0) {
                // Both branches measure the distance from minValue over the range width, e.g. min
                // -10, max 10, value 5 gives 15/20 = 0.75.
                proportion = Math.abs((double) (currentValue - minValue)) / (this.maxValue - this.minValue);
            } else {
                proportion = (currentValue - minValue) / (maxValue - minValue);
            }
        }

        // Recomputing the edge here means any drag position is replaced by the one derived from
        // currentValue on each draw.
        topRectF.right = (float) (bottomRectF.left + bottomRectF.width() * proportion);
        paint.setColor(topRectColor);
        canvas.drawRoundRect(topRectF, 6, 6, paint);

        // 顶部控制点
        controller.left = topRectF.right - controllerSize / 2;
        // The thumb is centred on the track vertically; with the sizes above, track top 47 and
        // thumb 35 give thumb top 47 - 14.5 = 32.5.
        controller.top = topRectF.top - (controllerSize - rectHeight) / 2;
        controller.right = topRectF.right + controllerSize / 2;
        controller.bottom = topRectF.bottom + (controllerSize - rectHeight) / 2;

        controllerTouchArea.left = controller.left - touchSlop;
        controllerTouchArea.top = controller.top - touchSlop;
        controllerTouchArea.right = controller.right + touchSlop;
        controllerTouchArea.bottom = controller.bottom + touchSlop;

        paint.setColor(controllerColor);
        // A corner radius equal to the thumb size draws the square thumb as a circle.
        canvas.drawRoundRect(controller, controllerSize, controllerSize, paint);

        //顶部进度值 数值
        if (showCurrentValueText && showCurrentValueTextEnable) {
            // The shown text is the rounded value, centred horizontally on the fill's right edge.
            String showText = getRoundedValue() + "";
            paint.setColor(textColor);
            // Text size and baseline are both 26% of the view height, so the text sits above the
            // thumb.
            paint.setTextSize(getHeight() * 0.26f);
            float textWidth = paint.measureText(showText);
            canvas.drawText(showText, topRectF.right - textWidth / 2, getHeight() * 0.26f, paint);
        }

        //进度条两端的数值
        if (showValueLimitText) {
            //先把最小值和最大值，转换为 text 文本
            if (!customShowText) {
                // Numeric limits are written as float strings, e.g. 0 becomes "0.0".
                minValueText = minValue + "";
                maxValueText = maxValue + "";
            }

            // reset clears the fill style set earlier, so anti-aliasing is turned back on before
            // the labels are drawn.
            paint.reset();
            paint.setAntiAlias(true);
            paint.setColor(textColor);
            paint.setTextSize(getHeight() * 0.25f);

            float maxValueTextWidth = paint.measureText(maxValueText);
            //最小显示的宽度
            float minValueTextWidth = paint.measureText(minValueText);

            //文字一半的宽度超过左边距时，从 view 左边缘开始绘制
            if (minValueTextWidth / 2 >= startX) {
                // A label half wider than the margin starts at x = 0, e.g. startX 30 and width 80
                // gives track left 30 - 30 = 0; otherwise it is centred under the track's left
                // end.
                canvas.drawText(minValueText, bottomRectF.left - startX, getHeight() * 0.98f, paint);
            } else {
                canvas.drawText(minValueText, bottomRectF.left - minValueTextWidth / 2, getHeight() * 0.98f, paint);
            }
            //文字一半的宽度超过右边距时，向左收回绘制位置
            if (maxValueTextWidth / 2 >= startX) {
                // A wide right label ends at the view's right edge, e.g. w 500, startX 30, width
                // 80 gives x = 470 - 50 = 420, ending at 500.
                canvas.drawText(maxValueText, bottomRectF.right - (maxValueTextWidth - startX), getHeight() * 0.98f, paint);
            } else {
                canvas.drawText(maxValueText, bottomRectF.right - maxValueTextWidth / 2, getHeight() * 0.98f, paint);
            }

        }


    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The cast truncates, e.g. w 510 gives 30.6 and so 30.
        startX = (int) (0.06f * w);

        rectWidth = w - 2 * startX;
        rectHeight = 0.06f * h;

        // Thumb size reads getHeight(), which already equals h when this callback runs.
        controllerSize = getHeight() * 0.35f;

        bottomRectF.left = startX;
        bottomRectF.top = (h - rectHeight) / 2;
        bottomRectF.right = bottomRectF.left + rectWidth;
        bottomRectF.bottom = bottomRectF.top + rectHeight;

        topRectF.left = bottomRectF.left;
        topRectF.top = bottomRectF.top;
        // A zero-width fill until onDraw derives the edge from currentValue.
        topRectF.right = bottomRectF.left;
        topRectF.bottom = bottomRectF.bottom;


        invalidate();
    }


    private boolean isDragging = false;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only when the press lands in the padded thumb area as placed by
                // the last draw.
                isDragging = controllerTouchArea.contains(event.getX(), event.getY());
                if (isDragging) {
                    //记录按下的位置
                    lastX = event.getX();
                    lastY = event.getY();
                    if (showCurrentValueTextEnable) {
                        // Cancels a pending hide from an earlier release so the text stays visible
                        // for this drag.
                        removeCallbacks(hideText);
                        if (!showCurrentValueText) {
                            showCurrentValueText = true;
                        }
                    }
                    if (onProgressListener != null) {
                        onProgressListener.onChangeStart(getRoundedValue());
                    }
                    // 通知父控件不抢占我的事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_MOVE:

                if (isDragging) {
                    // Only the horizontal movement since the last event counts; vertical motion is
                    // ignored.
                    float moveX = event.getX() - lastX;
                    //当前如果在最右边
                    if (topRectF.right == bottomRectF.right && moveX > 0) {
                        moveX = 0;
                    }
                    //在最左边
                    else if (topRectF.right == bottomRectF.left && moveX < 0) {
                        moveX = 0;
                    }
                    //移动的位置不应该超出设置的边界范围
                    else if (topRectF.right + moveX >= bottomRectF.right) {
                        // Clamps the step so the edge lands on the track end, e.g. track 30..470,
                        // edge 460, step 20 gives step 10.
                        moveX = bottomRectF.right - topRectF.right;
                    } else if (topRectF.right + moveX <= bottomRectF.left) {
                        moveX = bottomRectF.left - topRectF.right;
                    }
                    topRectF.right = topRectF.right + moveX;
                    //按进度比例计算当前数值
                    float dividePosition = topRectF.width() / bottomRectF.width();
                    if (dividePosition <= 0) {
                        currentValue = minValue;
                    } else if (dividePosition >= 1) {
                        currentValue = maxValue;
                    } else {
                        //设置的是负数，则范围是最大值的绝对值到最小值的绝对值之间
                        if (maxValue < 0 && minValue < 0) {
                            // For two negative limits, |min| - |max| equals max - min, e.g.
                            // -10..-2 at 0.5 gives -10 + 8 * 0.5 = -6.
                            currentValue = minValue + (Math.abs(minValue) - Math.abs(maxValue)) * dividePosition;
                        } else if (minValue < 0 && maxValue > 0) {
                            currentValue = minValue + (maxValue - minValue) * dividePosition;
                        }
                        //两个数值都是正数
                        else {
                            currentValue = minValue + (maxValue - minValue) * dividePosition;
                        }
                    }
                    // The listener sees the rounded value while currentValue keeps full precision.
                    if (onProgressListener != null) {
                        onProgressListener.onProgressChange(getRoundedValue());
                    }
                    // Updating the reference point makes each move apply only the new delta.
                    lastX = event.getX();
                    invalidate(); //刷新
                }


                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                progressChangeEnd();
                break;
        }

        // Every event is consumed, so moves and the release reach this view even when the press
        // missed the thumb.
        return true;
    }


    /**
     * Runs on every release or cancel, so onChangeEnd and the delayed hide fire even when no drag
     * was started.
     */
    private void progressChangeEnd() {
        // 通知父控件可以争抢事件依据
        getParent().requestDisallowInterceptTouchEvent(false);
        if (onProgressListener != null) {
            onProgressListener.onChangeEnd(getRoundedValue());
        }
        if (showCurrentValueTextEnable) {
            // 延迟隐藏当前数值
            postDelayed(hideText, 2000);
        }
        // Clearing the flag stops further moves from changing the value until a new press lands on
        // the thumb.
        isDragging = false;
        lastY = lastX = -1;
    }

    //获取到四舍五入1位或者2位小数
    private float getRoundedValue() {
        float showValue;
        if (highPrecision) {
            // Rounds to two decimals, e.g. 3.14159 gives round(314.159) = 314 and 3.14; the other
            // branch gives 3.1.
            showValue = Math.round(currentValue * 100) * 1.0f / 100;
        } else {
            showValue = Math.round(currentValue * 10) * 1.0f / 10;
        }
        return showValue;
    }
}
