/*
 * Base header or footer view that keeps the pull state and gives the heights the pull container
 * uses. Subclasses override the state methods and the label, color, time and icon setters. They
 * must keep `super`'s state update so `layoutState` stays in step with what is on screen.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * PullToRefreshBase 的头部（或底部）视图。PullToRefreshBase 在拉动时调用 onPull，越过
 * getScrollSwitchHeight 时调用 releaseToRefresh，退回时调用 pullToRefresh，开始刷新时调用
 * refreshing，复位时调用 reset；每次平滑滚动结束后调用 updateAnimation。
 */
public abstract class LoadingLayout extends FrameLayout {

    /**
     * 0 初始，1 下拉中，2 松开可刷新，3 刷新中
     */
    public static final int STATE_RESET = 0;
    public static final int STATE_PULL = 1;
    public static final int STATE_RELEASE = 2;
    public static final int STATE_REFRESHING = 3;

    /**
     * Set only by the four state methods below. Subclasses read it to choose what to show.
     */
    protected int layoutState = STATE_RESET;

    public LoadingLayout(Context context) {
        super(context);
    }

    public int getLayoutState() {
        return layoutState;
    }

    /**
     * 刷新时停留的高度
     */
    public int getScrollMiniHeight() {
        // The three heights come from the measured height, so they are zero until the view has
        // been measured. For example, a 60 px view rests at 60 px while refreshing.
        return getMeasuredHeight();
    }

    /**
     * 最多能拉出的高度
     */
    public int getScrollMaxHeight() {
        // For example, a 60 px view can be pulled out to at most 180 px.
        return getMeasuredHeight() * 3;
    }

    /**
     * 拉过这个高度后松手即刷新
     */
    public int getScrollSwitchHeight() {
        return getMeasuredHeight();
    }

    /**
     * 手指按下，准备拉动
     */
    public void onTouchDown() {
    }

    /**
     * 拉动到 scrollY（头部为负值，底部为正值）
     */
    public void onPull(int scrollY) {
    }

    /**
     * Overrides must call `super` before reading `layoutState` for the new state, as the
     * subclasses in this package do.
     */
    public void pullToRefresh() {
        layoutState = STATE_PULL;
    }

    public void releaseToRefresh() {
        layoutState = STATE_RELEASE;
    }

    public void refreshing() {
        layoutState = STATE_REFRESHING;
    }

    public void reset() {
        layoutState = STATE_RESET;
    }

    /**
     * 按当前状态开始或停止刷新动画
     */
    public void updateAnimation() {
    }

    public void setPullLabel(String pullLabel) {
    }

    public void setReleaseLabel(String releaseLabel) {
    }

    public void setRefreshingLabel(String refreshingLabel) {
    }

    public void setTextColor(int color) {
    }

    public void setTimeTextVisibility(int visibility) {
    }

    public void setIconVisible(boolean visible) {
    }
}
