package com.quavolix.chartview;

/**
 * Told when the chart scrolls and when a data point is tapped.
 */
public interface OnChartViewChangeListener {
    /**
     * The first x index now shown.
     */
    void onFirstVisibleItemChanged(int firstVisibleItem);

    void onScrollDirectionChanged(ScrollDirection scrollDirection);

    /**
     * The last x index now shown, and the data point at or before it (null when none).
     */
    void onLastVisibleItemChanged(int lastVisibleItem, Object obj);

    /**
     * The index (in the data points) of the tapped point.
     */
    void onPointSelected(int selectedPoint);
}
