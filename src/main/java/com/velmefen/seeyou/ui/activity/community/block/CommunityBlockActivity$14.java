/*
 * Runnable that shows the top button once the list's last visible position passes 12, but only
 * while the unread count is zero or less, and hides it at 12 or below.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import com.velmefen.supportlib.BeanManager;

class CommunityBlockActivity$14 implements Runnable {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$14(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Nothing is done after destroy or while listView is null. Past 12 with a positive
            // unread count, the button keeps its current state.
            if(!this.activity.destroyed && this.activity.listView != null) {
                if(this.activity.listView.getLastVisiblePosition() > 12) {
                    if (BeanManager.getUtilSaver().getUnreadCount() <= 0) {
                        this.activity.getTopButtonController().show();
                    }
                } else {
                    this.activity.getTopButtonController().hide();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
