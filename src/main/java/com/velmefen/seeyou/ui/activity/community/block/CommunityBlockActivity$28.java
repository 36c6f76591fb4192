/*
 * Animation listener whose only work happens at the end, where it sets menuContainer to GONE. The
 * start and repeat callbacks are empty, so the container keeps its visibility while the animation
 * runs.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import android.view.View;
import android.view.animation.Animation;

class CommunityBlockActivity$28 implements Animation.AnimationListener {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$28(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The menu leaves the layout only after the close animation finishes.
        this.activity.menuContainer.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
