/*
 * Pull-to-refresh wrapper around `GridViewWithHeaderAndFooter`, so a grid with full-row headers
 * and footers can be refreshed by pulling at either end. The ends are tested with
 * `PullToRefreshUtil` on the inner grid.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;

/**
 * 下拉刷新的 GridViewWithHeaderAndFooter（可加头部、底部的宫格）
 */
public class PullToRefreshGridviewSkin extends PullToRefreshBase<GridViewWithHeaderAndFooter> {

    public PullToRefreshGridviewSkin(Context context) {
        super(context);
    }

    public PullToRefreshGridviewSkin(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createHeaderView(Context context) {
        return null;
    }

    @Override
    protected GridViewWithHeaderAndFooter createRefreshableView(Context context, AttributeSet attrs) {
        // The inner grid takes the container's XML attributes and the platform list id.
        GridViewWithHeaderAndFooter gridView = new GridViewWithHeaderAndFooter(context, attrs);
        gridView.setId(android.R.id.list);
        return gridView;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // The listener goes to the inner grid, because the grid is the view that scrolls.
        getRefreshableView().setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // The first and last visibility checks are made on the inner grid, which includes header
        // and footer cells.
        return PullToRefreshUtil.isFirstItemVisible(getRefreshableView());
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }

    @Override
    public boolean isLastItemVisible() {
        return PullToRefreshUtil.isLastItemVisible(getRefreshableView());
    }
}
