/*
 * A round check mark that draws a white ring when unchecked and a filled colored disc with a
 * number when checked. onMeasure fits the circle and text size to the view, onDraw renders the
 * current state, and onTouchEvent detects a short tap without movement. A tap only tells the
 * listener to check or uncheck and never changes the state itself, so the listener must call
 * setCheck for the view to update.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 自定义view，单选的/多选的
 */
public class CircleCheckView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF circleRectF = new RectF();//圆形区域
    private RectF checkAreaRectF = new RectF();//被点击区域

    private float circleRadius;//圆半径
    private int count = 1;//选中时显示的数字
    private boolean check = false;//默认未选中
    private boolean checkEnable = true;//是否允许点击事件
    private int circleColor = Color.RED;//选中色值
    private float borderWidth;//空心圆边框宽度
    private float textSize;//数字或者选中的字体大小

    public CircleCheckView(Context context) {
        super(context);
    }

    public CircleCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        //被点击区域
        checkAreaRectF.left = 0;
        checkAreaRectF.top = 0;
        checkAreaRectF.right = measureWidth;
        checkAreaRectF.bottom = measureHeight;
        // The circle spans 70% of the shorter side; for 100 x 100 the radius is 35, the border
        // 5.25 and the text size 45.
        circleRadius = 0.7f * Math.min(measureWidth, measureHeight) / 2f;
        circleRectF.left = measureWidth / 2 - circleRadius;
        circleRectF.top = measureHeight / 2 - circleRadius;
        circleRectF.right = measureWidth / 2 + circleRadius;
        circleRectF.bottom = measureHeight / 2 + circleRadius;
        borderWidth = circleRadius * 0.15f;
        textSize = Math.min(measureWidth, measureHeight) * 0.45f;
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    public void setCheck(boolean check) {
        this.check = check;
        invalidate();
    }

    public boolean isCheck() {
        return check;
    }

    /**
     * Only stops the listener from being notified; it does not redraw or change the current state.
     */
    public void setCheckEnable(boolean checkEnable) {
        this.checkEnable = checkEnable;
    }

    public void setCircleColor(int circleColor) {
        this.circleColor = circleColor;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        if (check) {
            paint.setColor(circleColor);
            paint.setStyle(Paint.Style.FILL);
            // A corner radius equal to the circle radius on a square rectangle draws a full
            // circle.
            canvas.drawRoundRect(circleRectF, circleRadius, circleRadius, paint);
            paint.setColor(Color.WHITE);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(textSize);
            //绘制数字
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            // Shifting by half the font height minus its bottom places the text's vertical middle
            // on the circle's center.
            float baselineOffset = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
            float baseLineY = circleRectF.centerY() + baselineOffset;
            canvas.drawText(count + "", circleRectF.centerX(), baseLineY, paint);
        } else {
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(borderWidth);
            canvas.drawRoundRect(circleRectF, circleRadius, circleRadius, paint);
        }
    }

    long downTimeMs = 0;
    float downX = 0;
    float downY = 0;
    boolean clickEvent = false;

    /**
     * Field initializers run after the View constructor, so getContext() is already set here.
     */
    int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //记录按下坐标
                downX = event.getX();
                downY = event.getY();
                downTimeMs = System.currentTimeMillis();
                // A press counts as a possible tap only if it starts inside the view's bounds.
                if (checkAreaRectF.contains(downX, downY)) {
                    clickEvent = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //检测是否有移动行为
                float gapX = Math.abs(downX - event.getX());
                float gapY = Math.abs(downY - event.getY());
                // Moving more than the system touch slop on either axis turns the gesture into a
                // drag.
                if (gapX > touchSlop || gapY > touchSlop) {
                    //移动事件
                    clickEvent = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                //检测是否有移动行为//单击事件弹起
                long upTimeMs = System.currentTimeMillis();
                if (checkAreaRectF.contains(event.getX(), event.getY()) && clickEvent) {
                    //单击事件
                    if (upTimeMs - downTimeMs <= 200) {
                        // A tap must end inside the bounds, stay within the slop, and last at most
                        // 200 ms; only then, and only when enabled, is the listener told the
                        // opposite of the current state.
                        if (checkEnable) {
                            if (check) {
                                if (onCircleCheckListener != null) {
                                    onCircleCheckListener.onUnCheck();
                                }
                            } else {
                                if (onCircleCheckListener != null) {
                                    onCircleCheckListener.onCheck();
                                }
                            }
                        }
                    }
                }
                // Tap tracking is cleared after each release so the next gesture starts fresh.
                downTimeMs = -1;
                downX = -1;
                downY = -1;
                clickEvent = false;
                break;
            default:
                // Any other action, such as a cancel, stops the gesture from counting as a tap.
                clickEvent = false;
                break;
        }

        // Returning true for every action keeps the move and up events coming to this view.
        return true;
    }

    private OnCircleCheckListener onCircleCheckListener;

    public void setOnCircleCheckListener(OnCircleCheckListener onCircleCheckListener) {
        this.onCircleCheckListener = onCircleCheckListener;
    }

    public interface OnCircleCheckListener {

        void onCheck();

        void onUnCheck();
    }
}
