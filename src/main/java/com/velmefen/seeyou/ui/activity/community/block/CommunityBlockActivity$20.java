/*
 * Ad click listener that forwards every clicked CRModel to CommunityBlockActivity.access$4000
 * together with the owning activity.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.model.CRModel;

class CommunityBlockActivity$20 implements OnCRClickListener {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$20(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCRClick(CRModel model) {
        CommunityBlockActivity.access$4000(this.activity, model);
    }
}
