/*
 * Ad click listener that passes the clicked CRModel to CommunityBlockActivity.access$4000 for the
 * owning activity, instead of to the event dispatcher.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.model.CRModel;

class CommunityBlockActivity$19 implements OnCRClickListener {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$19(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCRClick(CRModel model) {
        CommunityBlockActivity.access$4000(this.activity, model);
    }
}
