// Stand-in for XUI's TabSegment (com.xuexiang.xui.widget.tabbar), which no registry serves. A row
// of text tabs; a tap tells the OnTabClickListener and selects the tab, and selection changes go
// to the OnTabSelectedListeners. MODE_FIXED shares the width equally among the tabs.
package com.xuexiang.xui.widget.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TabSegment extends LinearLayout {

    public static final int MODE_FIXED = 1;

    public static class Tab {
        private final CharSequence text;

        public Tab(CharSequence text) {
            this.text = text;
        }
    }

    public interface OnTabClickListener {
        void onTabClick(int index);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int index);

        void onTabUnselected(int index);

        void onTabReselected(int index);

        /**
         * Nothing in this stub ever calls onDoubleTap, unlike XUI's TabSegment, which reports a
         * double tap on a tab through this method.
         */
        void onDoubleTap(int index);
    }

    /**
     * The tab text colours are fixed here, whereas XUI's TabSegment lets the normal and selected
     * colours be set through its attributes and setters.
     */
    private static final int COLOR_NORMAL = Color.GRAY;
    private static final int COLOR_SELECTED = Color.BLACK;

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> selectedListeners = new ArrayList<>();
    private OnTabClickListener onTabClickListener;
    private int mode;
    private int selectedIndex = -1;

    public TabSegment(Context context) {
        this(context, null);
    }

    public TabSegment(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public TabSegment addTab(Tab tab) {
        tabs.add(tab);
        return this;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        onTabClickListener = listener;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        selectedListeners.add(listener);
    }

    /** Rebuilds the tab views from the tabs added so far. */
    public void notifyDataChanged() {
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            TextView tabView = new TextView(getContext());
            tabView.setText(tabs.get(i).text);
            tabView.setGravity(Gravity.CENTER);
            tabView.setPadding(24, 16, 24, 16);
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(index);
                    }
                    selectTab(index);
                }
            });
            addView(tabView, mode == MODE_FIXED ? new LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateTabViews();
    }

    public void selectTab(int index) {
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        int old = selectedIndex;
        selectedIndex = index;
        updateTabViews();
        for (OnTabSelectedListener listener : new ArrayList<>(selectedListeners)) {
            if (old == index) {
                listener.onTabReselected(index);
            } else {
                if (old != -1) {
                    listener.onTabUnselected(old);
                }
                listener.onTabSelected(index);
            }
        }
    }

    /** The stand-in shows no sign counts, so there is nothing to hide. */
    public void hideSignCountView(int index) {
    }

    private void updateTabViews() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == selectedIndex);
            ((TextView) child).setTextColor(i == selectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }
}
