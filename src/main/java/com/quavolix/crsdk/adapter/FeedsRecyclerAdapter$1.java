package com.quavolix.crsdk.adapter;

import com.quavolix.crsdk.listener.OnListViewStatusListener;

/**
 * Only scroll changes act: each one triggers an exposure recheck.
 */
class FeedsRecyclerAdapter$1 implements OnListViewStatusListener {
    final FeedsRecyclerAdapter adapter;

    FeedsRecyclerAdapter$1(FeedsRecyclerAdapter feedsrecycleradapter) {
        this.adapter = feedsrecycleradapter;
    }

    @Override
    public void onScrollStart() {

    }

    @Override
    public void onScrollFinish() {

    }

    @Override
    public void onScrollChanged() {
        adapter.checkExposure();
    }
}
