/*
 * Follow-up check after a smooth scroll: if the list's first visible position is still beyond 3,
 * it jumps straight to the top.
 */
package com.velmefen.seeyou.ui.activity.community.block;

class CommunityBlockActivity$5$1
        implements Runnable {
    final CommunityBlockActivity$5 scrollTask;

    CommunityBlockActivity$5$1(CommunityBlockActivity$5 scrollTask) {
        this.scrollTask = scrollTask;
    }

    @Override
    public void run() {
        if (this.scrollTask.activity.listView.getFirstVisiblePosition() > 3)
            this.scrollTask.activity.listView.setSelectionFromTop(0, 0);
    }
}
