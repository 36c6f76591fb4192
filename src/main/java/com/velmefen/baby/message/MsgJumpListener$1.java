package com.velmefen.baby.message;

import com.velmefen.seeyou.ui.activity.community.event.SwitchCommunityTabEvent;

import de.greenrobot.event.EventBus;

class MsgJumpListener$1 implements Runnable {
    final  MsgJumpListener listener;

    MsgJumpListener$1(MsgJumpListener listener) {
        this. listener = listener;
    }

    @Override
    public void run() {
        // Runs on the thread whose Handler queued it, 250 ms after the 5011 branch.
        EventBus.getDefault().post(new SwitchCommunityTabEvent(SwitchCommunityTabEvent.Tab.TAB_MORE));
    }
}
