/*
 * Scroll listener that ties list scrolling to three things: the top button controller's idle flag,
 * loading the next page of topics when the list stops on its last row, and scroll-state notices to
 * crRequestConfig whenever it is set. Every onScroll call also schedules a delayed refresh and
 * checks ad exposure.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import android.widget.AbsListView;

import com.oblatia.sdk.core.LogUtils;

class CommunityBlockActivity$12 implements AbsListView.OnScrollListener {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$12(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // An exception from the adapter or any callee is printed rather than thrown out of the
        // scroll callback.
        try {
            if(scrollState == 0) {
                this.activity.getTopButtonController().setScrollIdle(true);
            }

            int lastIndex = this.activity.listView.getAdapter().getCount() - 1;
            // Paging starts only when the list is idle (SCROLL_STATE_IDLE, 0), no load is running,
            // the last adapter row is visible and at least one topic exists. Example: an adapter
            // count of 21 gives lastIndex 20.
            if(scrollState == 0 && !this.activity.loading && this.activity.listView.getLastVisiblePosition() == lastIndex && this.activity.topics.size() > 0) {
                this.activity.requestTopics(true, false);
            }

            if(scrollState == 0) {
                LogUtils.debug(this.activity.tag, "--->onScrollStateChanged SCROLL_STATE_IDLE");
                if(this.activity.crRequestConfig != null) {
                    this.activity.crRequestConfig.notifyScrollState(2);
                }
            }

            if(scrollState == 1 && this.activity.crRequestConfig != null) {
                this.activity.crRequestConfig.notifyScrollState(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.activity.postDelayedRefresh();
        this.activity.checkAdExposure();
        if(this.activity.crRequestConfig != null) {
            this.activity.crRequestConfig.notifyScrollState(3);
        }

    }
}
