/*
 * A mutable holder for one wheel's settings. items is never null, because setItems turns null into
 * an empty array. A new instance describes an empty, non-cyclic wheel at index 0 showing
 * WheelView.DEFAULT_VISIBLE_ITEMS rows.
 */
package com.oblatia.framework.ui.widgets.wheel;

/**
 * 一个滚轮的数据：各项文字、选中下标、是否循环、可见项数，以及弹窗标题
 */
public class OneWheelModel {
    private String title;
    /**
     * 0 means the title size is not overridden.
     */
    private int titleTextSize = 0;
    private String[] items = new String[0];
    private int selectedIndex = 0;
    private boolean cyclic = false;
    private int visibleCount = WheelView.DEFAULT_VISIBLE_ITEMS;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 标题文字大小（sp），0 表示用布局里的大小
     */
    public int getTitleTextSize() {
        return titleTextSize;
    }

    public void setTitleTextSize(int titleTextSize) {
        this.titleTextSize = titleTextSize;
    }

    public String[] getItems() {
        return items;
    }

    public void setItems(String[] items) {
        // The caller's array is kept, not copied, so later changes to it show through.
        this.items = items == null ? new String[0] : items;
    }

    /**
     * 滚轮的数据源
     */
    public String[] getAdapter() {
        return items;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        // Not range-checked here. WheelView.setCurrentItem ignores an out-of-range index, or wraps
        // it when cyclic.
        this.selectedIndex = selectedIndex;
    }

    /**
     * Alias of setSelectedIndex.
     */
    public void setSelection(int selection) {
        setSelectedIndex(selection);
    }

    public boolean isCyclic() {
        return cyclic;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public int getVisibleCount() {
        return visibleCount;
    }

    public void setVisibleCount(int visibleCount) {
        this.visibleCount = visibleCount;
    }
}
