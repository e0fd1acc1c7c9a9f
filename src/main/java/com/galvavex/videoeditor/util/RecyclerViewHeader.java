/*
 * Header that follows a RecyclerView's scroll by translating itself upward, adding up every dy and
 * capping the shift at its own height.
 */
package com.galvavex.videoeditor.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表头: attachTo 之后随列表滚动上移.
 */
public class RecyclerViewHeader extends LinearLayout {
    private RecyclerView mRecyclerView;
    private int mScrolled;

    public RecyclerViewHeader(Context context) {
        super(context);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void attachTo(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Running sum of all dy since attachTo; a 120 px header gives -80 after 80 px of
                // scroll and -120 after 300 px.
                mScrolled += dy;
                // If the sum goes negative, min picks it and the header moves down by that amount.
                setTranslationY(-Math.min(mScrolled, getHeight()));
            }
        });
    }
}
