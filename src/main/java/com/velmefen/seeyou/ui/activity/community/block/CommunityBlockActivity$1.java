/*
 * Click listener that, on any click of the view it is attached to, calls
 * CommunityBlockActivity.access$4200 on the owning activity with the arguments true and false.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import android.view.View;

class CommunityBlockActivity$1 implements View.OnClickListener {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$1(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CommunityBlockActivity.access$4200(this.activity, true, false);
    }
}
