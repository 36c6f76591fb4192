package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.view.View;

/**
 * 可滚动视图滚动位置变化的监听
 */
public interface IScrollerListener {
    /**
     * @param scrollView 滚动的视图
     * @param x          滚动时的x坐标
     * @param y          滚动时的y坐标
     * @param oldx       上次滚动的x坐标
     * @param oldy       上次滚动的y坐标
     */
    void onScrollChanged(View scrollView, int x, int y, int oldx, int oldy);
}
