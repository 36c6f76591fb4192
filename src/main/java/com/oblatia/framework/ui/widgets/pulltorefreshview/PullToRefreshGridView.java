/*
 * Pull-to-refresh wrapper around a plain `GridView`. Pulling at the top is allowed once the first
 * item is visible, and pulling at the bottom once the last item is visible; both checks use
 * `PullToRefreshUtil`. Whether each end is active depends on the mode set in the base container.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 下拉刷新的 GridView：列表在顶部时可下拉，在底部时可上拉（按 mode）
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

    public PullToRefreshGridView(Context context) {
        super(context);
    }

    public PullToRefreshGridView(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createHeaderView(Context context) {
        return null;
    }

    @Override
    protected GridView createRefreshableView(Context context, AttributeSet attrs) {
        GridView gridView = new GridView(context, attrs);
        // Gives the grid the platform list id, so code that looks up `android.R.id.list` finds it.
        gridView.setId(android.R.id.list);
        return gridView;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // The listener is set on the inner grid, because the scrolling happens there and not in
        // the container.
        getRefreshableView().setOnScrollListener(listener);
    }

    /**
     * 显示刷新中的头部（不回调刷新监听）
     */
    public void showRefreshing() {
        setRefreshing(true);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // The grid must show its first item before a pull from the top can start.
        return PullToRefreshUtil.isFirstItemVisible(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Both the bottom-pull check and the public last-item query use the same visibility test.
        return isLastItemVisible();
    }

    @Override
    public boolean isLastItemVisible() {
        return PullToRefreshUtil.isLastItemVisible(getRefreshableView());
    }
}
