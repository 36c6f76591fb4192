/*
 * Pull-to-refresh wrapper around a vertical `LinearLayout`. After inflation it moves the
 * container's XML children into that layout. It then decides whether a pull can start by
 * searching, depth first, for the first `WebView`, `ScrollView` or `AbsListView` inside and asking
 * whether that view can scroll further.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * 下拉刷新的 LinearLayout（放网页等内容）：其中第一个可滚动的子控件（WebView、ScrollView、
 * 列表）滚到顶时可下拉；没有可滚动的子控件时随时可下拉。布局里写在本控件下的子控件会被放进
 * 这个 LinearLayout。
 */
public class PullToRefreshLinearlayoutView extends PullToRefreshBase<LinearLayout> {

    public PullToRefreshLinearlayoutView(Context context) {
        super(context);
    }

    public PullToRefreshLinearlayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createHeaderView(Context context) {
        return null;
    }

    @Override
    protected LinearLayout createRefreshableView(Context context, AttributeSet attrs) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        return layout;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // 布局里的子控件移进可刷新的 LinearLayout
        LinearLayout content = getRefreshableView();
        // Goes backwards because `removeViewAt` shifts later indices. Inserting each child at
        // index 0 keeps the XML order.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            // The refreshable layout and the header or footer layouts belong to the container and
            // are left where they are.
            if (child != content && !(child instanceof LoadingLayout)) {
                ViewGroup.LayoutParams params = child.getLayoutParams();
                removeViewAt(i);
                // Width is always full. Height stays `WRAP_CONTENT` only if the XML asked for it;
                // any other value, including a fixed size, becomes `MATCH_PARENT`.
                content.addView(child, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        params != null && params.height == ViewGroup.LayoutParams.WRAP_CONTENT
                                ? LinearLayout.LayoutParams.WRAP_CONTENT : LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
    }

    /**
     * Returns the first match in child order, checking each child's subtree before its later
     * siblings; a match found higher up is returned without searching below it.
     */
    private View findScrollable(View view) {
        if (view instanceof WebView || view instanceof ScrollView || view instanceof AbsListView) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollable(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    protected boolean isReadyForPullStart() {
        View scrollable = findScrollable(getRefreshableView());
        // When no scrollable child is found, pulling from the top is always allowed. Otherwise the
        // pull is allowed only once that child cannot scroll up any further.
        return scrollable == null || !scrollable.canScrollVertically(-1);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        return isLastItemVisible();
    }

    @Override
    public boolean isLastItemVisible() {
        View scrollable = findScrollable(getRefreshableView());
        // Mirrors the top check: this is true when there is no scrollable child, or when the found
        // child cannot scroll down any further.
        return scrollable == null || !scrollable.canScrollVertically(1);
    }
}
