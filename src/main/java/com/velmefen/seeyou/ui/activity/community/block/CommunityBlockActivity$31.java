/*
 * Runnable that, when run, reports the activity to the UtilEventDispatcher singleton through
 * onActivityStateChanged with the flag true.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import com.oblatia.app.common.eventold.UtilEventDispatcher;

class CommunityBlockActivity$31
        implements Runnable {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$31(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        UtilEventDispatcher.getInstance().onActivityStateChanged(this.activity, true);
    }
}
