/*
 * Pull-to-refresh wrapper around a `ScrollView`. A pull from the top is allowed at scroll offset
 * 0, and a pull from the bottom once the single content child has been scrolled to its end.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 下拉刷新的 ScrollView：滚到顶时可下拉，滚到底时可上拉（按 mode）
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, int mode) {
        super(context, mode);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createHeaderView(Context context) {
        return null;
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        ScrollView scrollView = new ScrollView(context, attrs);
        // Uses the platform content id instead of the list id, because this view is not a list.
        scrollView.setId(android.R.id.content);
        return scrollView;
    }

    @Override
    protected boolean isReadyForPullStart() {
        // Only the exact top counts; any positive offset blocks a pull from the top.
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }

    @Override
    public boolean isLastItemVisible() {
        ScrollView scrollView = getRefreshableView();
        View child = scrollView.getChildAt(0);
        // For example a 2000 px child in an 800 px view is at the bottom from offset 1200 on. A
        // child shorter than the view, or no child at all, always counts as at the bottom.
        return child == null || scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
    }
}
