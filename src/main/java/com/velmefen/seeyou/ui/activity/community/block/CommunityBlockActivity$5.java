/*
 * Scrolls the activity's list back to the top, either instantly or by a smooth scroll followed by
 * a check 200 ms later.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import android.os.Handler;

class CommunityBlockActivity$5
        implements Runnable {
    final CommunityBlockActivity activity;
    final boolean immediate;

    CommunityBlockActivity$5(CommunityBlockActivity activity, boolean immediate) {
        this.activity = activity;
        this.immediate = immediate;
    }

    @Override
    public void run() {
        // immediate selects the jump with no animation and skips the follow-up.
        if (this.immediate) {
            this.activity.listView.setSelectionFromTop(0, 0);
            return;
        }
        this.activity.listView.smoothScrollToPosition(0);
        // The no-argument Handler binds to the looper of the thread running this; the delayed task
        // forces the top if the smooth scroll has not come near it.
        new Handler().postDelayed(new CommunityBlockActivity$5$1(this), 200L);
    }
}
