/*
 * Ad list item click listener that turns the zero-based position it receives into a one-based one
 * before calling CommunityBlockActivity.access$4600. Example: position 0 is passed as 1.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import com.quavolix.crsdk.listener.OnItemClickListener;

class CommunityBlockActivity$22 implements OnItemClickListener {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$22(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        CommunityBlockActivity.access$4600(this.activity, position + 1);
    }
}
