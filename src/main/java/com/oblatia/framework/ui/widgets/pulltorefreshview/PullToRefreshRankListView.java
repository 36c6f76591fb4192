/*
 * Pull-to-refresh `ListView` used for a ranking page, built on its own nested `InternalListView`.
 * Each scroll-offset change of the list goes to a registered `IScrollerListener`. The ends are
 * tested with `PullToRefreshUtil`.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 排行榜的下拉刷新列表：列表滚动位置变化时通知 IScrollerListener（页面据此移动头部的波浪图）
 */
public class PullToRefreshRankListView extends PullToRefreshBase<ListView> {

    public PullToRefreshRankListView(Context context) {
        super(context);
    }

    public PullToRefreshRankListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createHeaderView(Context context) {
        return null;
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // This nested `InternalListView` is a separate class from the one in
        // `PullToRefreshListView`, so a cast must use this class.
        InternalListView listView = new InternalListView(context, attrs);
        listView.setId(android.R.id.list);
        return listView;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Scroll listeners are set on the inner list, which is the view that scrolls.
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
     * `ListView` that passes every scroll-offset change, together with itself, to one optional
     * listener.
     */
    public static class InternalListView extends ListView {
        private IScrollerListener scrollViewListener;

        public InternalListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setScrollViewListener(IScrollerListener listener) {
            this.scrollViewListener = listener;
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            // The base list handles the scroll first, and only then is the listener told.
            super.onScrollChanged(l, t, oldl, oldt);
            if (scrollViewListener != null) {
                scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
            }
        }
    }
}
