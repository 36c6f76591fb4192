/*
 * Runnable that stores the list's last visible position in the activity's displayCount and logs
 * it; a position of 0 is stored as 1, and any other value is stored unchanged.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import com.oblatia.sdk.core.LogUtils;

class CommunityBlockActivity$10 implements Runnable {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$10(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.displayCount = this.activity.listView.getLastVisiblePosition() == 0?1:this.activity.listView.getLastVisiblePosition();
        LogUtils.info("cs", "设置 mShowMiniBannerPosition = " + this.activity.displayCount);
    }
}
