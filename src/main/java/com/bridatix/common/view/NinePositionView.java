/*
 * Shows a 3x3 grid and lets the user tap a cell. The tapped cell's row-major index (0 to 8) is
 * stored, highlighted and passed to the listener. onTouchEvent sets checkedIndex, onDraw reads it
 * to fill that cell before drawing the grid lines over it, and clearCheck resets it to -1 for no
 * selection.
 */
package com.bridatix.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 九宫格位置选择: 点击格子回调序号 (0 左上 ... 8 右下, 按行排列) 并高亮该格。
 */
public class NinePositionView extends View {
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint checkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no cell is selected; otherwise the value is row * 3 + col.
     */
    private int checkedIndex = -1;
    private onClickPosition onClickPosition;

    public interface onClickPosition {
        void onClickPos(int index);
    }

    public NinePositionView(Context context) {
        this(context, null);
    }

    public NinePositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(Color.parseColor("#99FFFFFF"));
        // A one-dp grid line, converted to pixels.
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        checkPaint.setColor(Color.parseColor("#FF3B30"));
    }

    public void setOnClickPosition(onClickPosition onClickPosition) {
        this.onClickPosition = onClickPosition;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void clearCheck() {
        checkedIndex = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cellW = getWidth() / 3f;
        float cellH = getHeight() / 3f;
        // The index maps back by integer math. Index 5 gives column 5 % 3 = 2 and row 5 / 3 = 1,
        // the right cell of the middle row.
        if (checkedIndex >= 0) {
            float left = checkedIndex % 3 * cellW;
            float top = checkedIndex / 3 * cellH;
            canvas.drawRect(left, top, left + cellW, top + cellH, checkPaint);
        }
        // The fill is drawn first so the lines stay visible on top of it. i runs to 3 inclusive,
        // so four lines are drawn each way, including both outer borders.
        for (int i = 0; i <= 3; i++) {
            canvas.drawLine(i * cellW, 0, i * cellW, getHeight(), linePaint);
            canvas.drawLine(0, i * cellH, getWidth(), i * cellH, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a finished tap on a view that has a size selects a cell, so a touch on a zero-sized
        // view is never mapped to a cell.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            // Scales x into 0..3 and clamps it, since an UP event can land outside the view after
            // a drag. On a 300 px wide view, x = 250 gives 2.5, which is column 2; x = -10 clamps
            // to column 0.
            int col = Math.min(2, Math.max(0, (int) (event.getX() * 3 / getWidth())));
            int row = Math.min(2, Math.max(0, (int) (event.getY() * 3 / getHeight())));
            checkedIndex = row * 3 + col;
            invalidate();
            if (onClickPosition != null) onClickPosition.onClickPos(checkedIndex);
        }
        // Returning true for every action keeps the gesture coming to this view, so its UP event
        // arrives.
        return true;
    }
}
