/*
 * Grid layout manager that refuses vertical scrolling, so a parent scrolling view moves instead
 * and the grid itself never scrolls vertically.
 */
package com.galvavex.videoeditor.adapter.photo.utils;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 放在可滚动布局中的网格, 不自己滚动, 按内容高度显示全部行
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
