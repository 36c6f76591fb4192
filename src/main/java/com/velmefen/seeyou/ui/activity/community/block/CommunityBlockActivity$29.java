/*
 * Click listener that calls closeMenu on the owning activity for any click on the view it is
 * attached to.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import android.view.View;

class CommunityBlockActivity$29 implements View.OnClickListener {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$29(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.closeMenu();
    }
}
