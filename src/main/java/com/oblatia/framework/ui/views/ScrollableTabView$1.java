package com.oblatia.framework.ui.views;

import android.view.View;

class ScrollableTabView$1 implements View.OnClickListener {
    final ScrollableTabView tabView;
    final int index;
    ScrollableTabView$1(ScrollableTabView tabView, int index) {
        this.tabView = tabView;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        // Setting the current index again would not change the page, so the tab is re-selected
        // directly. Otherwise the pager animates to it.
        if (tabView.viewPager.getCurrentItem() == index) {
            tabView.selectTab(index);
        } else {
            tabView.viewPager.setCurrentItem(index, true);
        }
    }
}
