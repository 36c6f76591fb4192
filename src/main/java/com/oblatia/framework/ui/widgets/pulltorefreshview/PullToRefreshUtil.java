/*
 * Helpers that report whether a list view is scrolled fully to its top or bottom edge. Both treat
 * a list with no adapter, no items or no laid-out children as being at either end.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;

/**
 * 列表类控件是否滚到顶或底
 */
final class PullToRefreshUtil {

    private PullToRefreshUtil() {
    }

    static boolean isFirstItemVisible(AbsListView listView) {
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        if (listView.getFirstVisiblePosition() <= 0) {
            View first = listView.getChildAt(0);
            // Position 0 is on screen, but it counts as the top only if its view starts at or
            // below the top padding, so a partly scrolled-off first row gives false.
            return first != null && first.getTop() >= listView.getPaddingTop();
        }
        return false;
    }

    static boolean isLastItemVisible(AbsListView listView) {
        Adapter adapter = listView.getAdapter();
        if (adapter == null || adapter.isEmpty() || listView.getChildCount() == 0) {
            return true;
        }
        int lastIndex = adapter.getCount() - 1;
        int lastVisible = listView.getLastVisiblePosition();
        if (lastVisible >= lastIndex) {
            // The child index is the adapter position minus the first visible position, e.g.
            // positions 10 to 14 on screen with last index 14 gives child 4.
            View last = listView.getChildAt(lastVisible - listView.getFirstVisiblePosition());
            return last != null && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
        }
        return false;
    }
}
