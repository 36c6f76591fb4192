/*
 * Click listener for one rank entry that passes model.user_id to
 * CommunityEventDispatcher.jumpToPersonActivity. It also passes the application context, the
 * argument 1 and a fixed label string.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import android.view.View;

import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.velmefen.seeyou.ui.activity.community.rank.RankModel;

class CommunityBlockActivity$27 implements View.OnClickListener {
    final CommunityBlockActivity activity;
    final RankModel model;

    CommunityBlockActivity$27(CommunityBlockActivity activity, RankModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public void onClick(View view) {
        CommunityEventDispatcher.getInstance().jumpToPersonActivity(this.activity.getApplicationContext(), this.model.user_id, 1, "话题列表", null);
    }
}
