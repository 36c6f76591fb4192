/*
 * Pull-to-refresh listener that runs resetAndReload on the owning activity for every pull gesture;
 * it keeps no state of its own.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import com.velmefen.seeyou.ui.activity.community.block.pulltorefreshview.PullToRefreshBase;

class CommunityBlockActivity$11 implements PullToRefreshBase.OnRefreshListener {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$11(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        this.activity.resetAndReload();
    }
}
