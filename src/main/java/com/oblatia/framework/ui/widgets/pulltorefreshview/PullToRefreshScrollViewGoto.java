/*
 * Pull-to-refresh container for a post's reply list, built around a `GotoListView` with the id
 * `pulllistview`. It stores page data (header row count, list type, whether the list starts at the
 * first reply) for callers to read back. It watches its own scroll offset to report when the
 * pulled-out header appears or disappears. `release` drops its listeners and the list's direction
 * listener.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.oblatia.framework.ui.R;

/**
 * 帖子详情的下拉刷新容器，里面是可跳楼的 GotoListView(id 为 pulllistview)。
 * 列表滚到第一行时可以下拉；下拉出的头部显示、收起时通知 OnHeaderListner。
 */
public class PullToRefreshScrollViewGoto extends PullToRefreshBase<GotoListView> {
    /**
     * 列表里数据之前的行数(头部)
     */
    private int floor;
    /**
     * 容器里列表的种类，2 为帖子回复列表
     */
    private int type;
    /**
     * 列表是不是从第一条回复开始(跳到某一楼时为 false)
     */
    private boolean isTop = true;
    /**
     * Called only when the header's shown state changes, not on every scroll step.
     */
    private OnHeaderListner headerListener;
    /**
     * Starts as false, matching a header that is hidden at offset 0.
     */
    private boolean headerShown;

    public PullToRefreshScrollViewGoto(Context context) {
        super(context);
    }

    public PullToRefreshScrollViewGoto(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createHeaderView(Context context) {
        return null;
    }

    @Override
    protected GotoListView createRefreshableView(Context context, AttributeSet attrs) {
        GotoListView listView = new GotoListView(context, attrs);
        // Gets a fixed resource id so the page can find the inner list with `findViewById`.
        listView.setId(R.id.pulllistview);
        return listView;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getFloor() {
        return floor;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setIsTop(boolean isTop) {
        this.isTop = isTop;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setOnHeaderListner(OnHeaderListner listener) {
        this.headerListener = listener;
    }

    /**
     * 显示刷新中的头部(不回调刷新监听)
     */
    public void setRefreshing() {
        setRefreshing(true);
    }

    /**
     * 把容器滚到 y(0 为头部收起)
     */
    public void scrollToPosition(int y, boolean smooth) {
        // The smooth path uses the container's animated scroll; otherwise the offset jumps at
        // once, and `onScrollChanged` below then updates the header state.
        if (smooth) {
            smoothScrollTo(y);
        } else {
            scrollTo(0, y);
        }
    }

    /**
     * 页面关闭时放开监听
     */
    public void release() {
        // Drops all three listeners so that callbacks arriving after the page closes have nothing
        // to call.
        setOnRefreshListener(null);
        headerListener = null;
        getRefreshableView().setDirectionListener(null);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The header is pulled out above the content at negative offsets, so any negative offset
        // counts as shown. For example, offsets -5 then -20 give one callback, and a later 0 gives
        // a second.
        boolean shown = t < 0;
        if (shown != headerShown) {
            headerShown = shown;
            if (headerListener != null) {
                headerListener.onHeaderShow(shown);
            }
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        // The first-row check tests whether the first item is visible. It does not use `isTop`, so
        // it says nothing about whether that item is the first reply.
        return PullToRefreshUtil.isFirstItemVisible(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }

    @Override
    public boolean isLastItemVisible() {
        // The last-item check is made on the inner `GotoListView`, using the same helper as the
        // other list containers.
        return PullToRefreshUtil.isLastItemVisible(getRefreshableView());
    }

    public interface OnHeaderListner {
        void onHeaderShow(boolean shown);
    }
}
