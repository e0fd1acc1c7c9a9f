/*
 * Horizontal row of text tabs backed by a ShootTabManager, which holds the selection. Each addTab
 * appends a title to the manager and a TextView to the layout at the same position, so child index
 * and tab index match. Clicks go through manager.select, and all tabs are recolored only when the
 * selection actually changes.
 */
package com.bridatix.common.view.tabView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 拍摄页底部的模式标签 (15秒 / 60秒 / 拍照), 点击切换, 选中项为白色, 其余为灰色。
 */
public class ShootTabView extends LinearLayout {
    private final ShootTabManager manager = new ShootTabManager();

    public ShootTabView(Context context) {
        this(context, null);
    }

    public ShootTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void addTab(String title) {
        // The position is taken before adding, so the first tab gets 0. This matches the child
        // index only while children are added through this method alone.
        final int position = manager.getTabs().size();
        manager.addTab(title);
        TextView textView = new TextView(getContext());
        textView.setText(title);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 12 dp horizontal and 6 dp vertical padding, in pixels.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener set through setOnSelectChangeListener runs inside select, before
                // the tabs are recolored.
                if (manager.select(position)) refreshTabs();
            }
        });
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Recolors on every add, so the first tab shows as selected at once, since the manager
        // starts at index 0.
        refreshTabs();
    }

    public int getSelectedIndex() {
        return manager.getSelectedIndex();
    }

    public void setOnSelectChangeListener(ShootTabManager.OnSelectChangeListener listener) {
        manager.setOnSelectChangeListener(listener);
    }

    private void refreshTabs() {
        // Every child must be a TextView, as addTab creates, for this cast to hold.
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == manager.getSelectedIndex() ? Color.WHITE : Color.parseColor("#99FFFFFF"));
        }
    }
}
