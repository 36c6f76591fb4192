/*
 * Ad click listener that hands the clicked CRModel, together with the application context, to
 * CommunityEventDispatcher.handleClickAD. It keeps no state beyond its reference to the owning
 * activity.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.model.CRModel;

class CommunityBlockActivity$17 implements OnCRClickListener {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$17(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCRClick(CRModel model) {
        CommunityEventDispatcher.getInstance().handleClickAD(this.activity.getApplicationContext(), model);
    }
}
