/*
 * Restores the list to a saved place, putting item position top pixels below the list's top edge
 * when run.
 */
package com.velmefen.seeyou.ui.activity.community.block;

class CommunityBlockActivity$6
        implements Runnable {
    final CommunityBlockActivity activity;
    final int position;
    final int top;

    CommunityBlockActivity$6(CommunityBlockActivity activity, int position, int top) {
        this.activity = activity;
        this.position = position;
        this.top = top;
    }

    @Override
    public void run() {
        this.activity.listView.setSelectionFromTop(this.position, this.top);
    }
}
