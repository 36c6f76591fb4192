/*
 * Touch listener that reads the vertical direction of a finger drag and reports it to the top
 * button controller. alphaValue holds the raw Y of the previous event: ACTION_DOWN (0) sets it,
 * and each ACTION_MOVE (2) compares against it and then updates it.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import android.view.MotionEvent;
import android.view.View;

import com.oblatia.sdk.core.LogUtils;

class CommunityBlockActivity$13 implements View.OnTouchListener {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$13(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float rawY = event.getRawY();
        switch(event.getAction() & 255) {
            case 0:
                this.activity.alphaValue = rawY;
                break;
            case 2:
                // deltaY is the previous Y minus the current Y, so a finger moving up gives a
                // positive value and onScrollDirectionChanged(true). Example: 500 then 480 gives
                // 20.
                int deltaY = (int)(this.activity.alphaValue - rawY);
                if(deltaY != 0) {
                    if (deltaY < 0) {
                        LogUtils.debug(this.activity.tag, "向下");
                        this.activity.getTopButtonController().onScrollDirectionChanged(false);
                    } else {
                        LogUtils.debug(this.activity.tag, "向上");
                        this.activity.getTopButtonController().onScrollDirectionChanged(true);
                    }
                }

                this.activity.alphaValue = rawY;
        }

        // Returning false leaves the event unconsumed, so the list still receives it and scrolls.
        return false;
    }
}
