/*
 * Listener for clicks on the AKeyTopView that calls CommunityBlockActivity.access$4100 with false
 * on the owning activity; it holds no other state.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import com.oblatia.framework.ui.views.AKeyTopView;

class CommunityBlockActivity$2 implements AKeyTopView.OnAKeyTopClickListener {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$2(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAKeyTopClick() {
        CommunityBlockActivity.access$4100(this.activity, false);
    }
}
