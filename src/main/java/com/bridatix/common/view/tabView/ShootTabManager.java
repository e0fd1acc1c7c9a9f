/*
 * Keeps the tab titles and the selected index, and reports a selection change to one listener.
 * select rejects out-of-range and unchanged positions, so the listener hears only real changes.
 * selectedIndex starts at 0 even before any tab is added.
 */
package com.bridatix.common.view.tabView;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄模式标签的数据与选中状态: 第一个添加的标签默认选中, 选中变化时通知监听。
 */
public class ShootTabManager {
    private final List<String> tabs = new ArrayList<>();
    private int selectedIndex = 0;
    private OnSelectChangeListener onSelectChangeListener;

    public interface OnSelectChangeListener {
        void onSelectChange(int position);
    }

    public void addTab(String title) {
        tabs.add(title);
    }

    public List<String> getTabs() {
        // Returns the live list; ShootTabView reads its size to number the next tab.
        return tabs;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * 选中 position; 越界或已是当前项时不变, 返回是否改变
     */
    public boolean select(int position) {
        if (position < 0 || position >= tabs.size() || position == selectedIndex) return false;
        selectedIndex = position;
        // The index is updated before the listener runs, so the callback sees the new selection
        // through getSelectedIndex.
        if (onSelectChangeListener != null) onSelectChangeListener.onSelectChange(position);
        return true;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener) {
        this.onSelectChangeListener = onSelectChangeListener;
    }
}
