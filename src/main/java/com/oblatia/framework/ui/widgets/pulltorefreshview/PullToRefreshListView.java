/*
 * Pull-to-refresh wrapper around a `ListView` whose inner list is an `InternalListView`. That lets
 * a page register an `IScrollerListener` for the list's own scroll offsets. The ends are tested
 * with `PullToRefreshUtil`, and there are short public wrappers for starting and ending the
 * refreshing state.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 下拉刷新的 ListView：列表在顶部时可下拉，在底部时可上拉（按 mode）
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createHeaderView(Context context) {
        return null;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // The list is created as `InternalListView`, so callers can cast `getRefreshableView()` to
        // set a scroll listener.
        ListView listView = new InternalListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    /**
     * 显示刷新中的头部（不回调刷新监听）
     */
    public void setRefreshing() {
        setRefreshing(true);
    }

    public void refreshComplete() {
        // Public wrapper around the base container's `onRefreshComplete`.
        onRefreshComplete();
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    @Override
    protected boolean isReadyForPullStart() {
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

    /**
     * 列表本身：滚动位置变化时通知 IScrollerListener
     */
    public static class InternalListView extends ListView {
        /**
         * At most one listener; setting null turns forwarding off.
         */
        private IScrollerListener scrollViewListener;

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setScrollViewListener(IScrollerListener listener) {
            this.scrollViewListener = listener;
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            super.onScrollChanged(l, t, oldl, oldt);
            if (scrollViewListener != null) {
                // Passes this list along so that one listener can tell apart several lists.
                scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
            }
        }
    }
}
