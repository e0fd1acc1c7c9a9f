/*
 * Draws a chart with three labeled horizontal guides and side borders, then a smooth curve through
 * a list of points. updatePoint replaces the point list and schedules a redraw; onDraw draws the
 * guides first and the curve on top. The curve is built from cubic Bézier segments whose control
 * points carry each point's tangent into the next segment.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.bridatix.common.util.MeasureUtil;

import java.util.ArrayList;
import java.util.List;

public class CurveView extends View {
    private Paint mPaint;//曲线的笔
    private Paint linePaint;//刻度线的笔
    private Paint textPaint;//文字的笔
    private Paint circlePaint;
    private Path mPath;
    private float mWidth, mHeight;

    /**
     * 记录所有的点
     */
    public List<PointF> points = new ArrayList<>();

    /**
     * 曲线的弯曲程度
     */
    private float smoothness = 0.36f;

    public CurveView(Context context) {
        super(context);
        initPaint();
    }

    public CurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint() {
        //刻度线的笔
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#17CAAA"));
        linePaint.setAntiAlias(true);
        //textSize 普通文本的字体
        linePaint.setTextSize(MeasureUtil.dip2px(getContext(), 12f));
        linePaint.setStrokeWidth(MeasureUtil.dip2px(getContext(), 1f));

        //曲线的笔
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#17CAAA"));
        mPaint.setStrokeWidth(MeasureUtil.dip2px(getContext(), 2f));
        mPaint.setStyle(Paint.Style.STROKE);
        //Cap.Round 处理线段端点的方式为 圆(饼)头
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        circlePaint = new Paint();
        circlePaint.setColor(Color.parseColor("#8BE4D4"));
        circlePaint.setStyle(Paint.Style.FILL);

        //普通文本的笔
        textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(MeasureUtil.dip2px(getContext(), 11f));

        mPath = new Path();

    }

    /**
     * The caller's list is kept without copying, so later changes to it show on the next draw;
     * postInvalidate can be called off the UI thread.
     */
    public void updatePoint(List<PointF> points) {
        this.points = points;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The guides in drawLine depend on these sizes, so they are read on each measure.
        mHeight = getMeasuredHeight();
        mWidth = getMeasuredWidth();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        drawLine(canvas);
        drawCurve(canvas);
    }

    /**
     * 画曲线
     *
     * @param canvas 画布
     */
    private void drawCurve(Canvas canvas) {
        //没有点时不绘制曲线
        if (points == null || points.isEmpty()) {
            return;
        }
        mPath.reset();
        mPath.moveTo(points.get(0).x, points.get(0).y);

        float firstControlPointX = 0;//第一个控制点的X坐标
        float firstControlPointY = 0;//第一个控制点的Y坐标
        // Each segment from the previous point to the current one uses a first control point equal
        // to the previous point plus the last segment's offset, which is zero for the first
        // segment.
        for (int i = 1; i < points.size(); i++) {
            //当前原点
            PointF mPoint = points.get(i);
            //上一个原点
            PointF mPrePoint = points.get(i - 1);

            float secondControlPointX;//第二个控制点的X坐标
            float secondControlPointY;//第二个控制点的Y坐标
            PointF thirdPoint;
            if (i + 1 < points.size()) {
                thirdPoint = points.get(i + 1);
            } else {
                thirdPoint = points.get(i);
            }

            firstControlPointX = mPrePoint.x + firstControlPointX;
            firstControlPointY = mPrePoint.y + firstControlPointY;

            // The offset is half the distance from the previous to the next point, times
            // smoothness; at the last point the next point is the current point itself.
            float dx = (thirdPoint.x - mPrePoint.x) / 2 * smoothness;
            float dy = (thirdPoint.y - mPrePoint.y) / 2 * smoothness;
            secondControlPointX = mPoint.x - dx;
            secondControlPointY = mPoint.y - dy;

            //处理末端
            if (firstControlPointY == mPoint.y) {
                // When the first control point already has the endpoint's height, the second is
                // set to the same height, so the segment doesn't bend vertically.
                secondControlPointY = firstControlPointY;
            }
            //Path.cubicTo：三阶贝塞尔曲线，4个点,其中x1,y1控制点一(起点控制点),x2,y2控制点二(终点控制点)，x3,y3终点
            mPath.cubicTo(firstControlPointX, firstControlPointY, secondControlPointX, secondControlPointY, mPoint.x, mPoint.y);

            // For points (0,0), (100,50), (200,0): dx is 36 and dy is 0, so the next segment's
            // first control point is (136,50), giving a smooth join at (100,50).
            firstControlPointX = dx;
            firstControlPointY = dy;
        }
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * 画线
     */
    private void drawLine(Canvas canvas) {

        // Guides sit at the bottom, the middle and the top, labeled 0.1x, 1x and 10x; the curve's
        // points are drawn as given, without being scaled to these guides.
        canvas.drawText("0.1x", 20, mHeight - 20, textPaint);
        canvas.drawLine(0, mHeight, mWidth, mHeight, textPaint);

        canvas.drawText("1x", 20, mHeight / 2 - 20, textPaint);
        canvas.drawLine(0, mHeight / 2, mWidth, mHeight / 2, textPaint);

        canvas.drawText("10x", 20, 40, textPaint);
        canvas.drawLine(0, 0, mWidth, 0, textPaint);

        canvas.drawLine(0, 0, 0, mHeight, textPaint);
        canvas.drawLine(mWidth, 0, mWidth, mHeight, textPaint);
    }
}
