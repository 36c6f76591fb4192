/*
 * Ad click listener that forwards each clicked CRModel to CommunityEventDispatcher.handleClickAD,
 * passing the activity's application context rather than the activity itself.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import com.velmefen.seeyou.ui.activity.community.event.CommunityEventDispatcher;
import com.quavolix.crsdk.listener.OnCRClickListener;
import com.quavolix.crsdk.model.CRModel;

class CommunityBlockActivity$18 implements OnCRClickListener {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$18(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCRClick(CRModel model) {
        CommunityEventDispatcher.getInstance().handleClickAD(this.activity.getApplicationContext(), model);
    }
}
