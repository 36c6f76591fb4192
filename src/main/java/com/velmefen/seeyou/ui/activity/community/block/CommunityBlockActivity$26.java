/*
 * Animation update listener that sets specialPerformance's height to the animator's current value
 * on each update. When the height equals targetHeight, it calls val$animator.b(this) and notifies
 * the optional listener.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import android.widget.RelativeLayout;

import com.nineoldandroids.animation.ValueAnimator;

class CommunityBlockActivity$26 implements ValueAnimator.AnimatorUpdateListener {
    final CommunityBlockActivity activity;
    final RelativeLayout.LayoutParams val$params;
    final int val$targetHeight;
    final ValueAnimator val$animator;
    final CommunityBlockActivity.OnAnimationListener val$listener;

    CommunityBlockActivity$26(CommunityBlockActivity activity, RelativeLayout.LayoutParams params, int targetHeight, ValueAnimator animator, CommunityBlockActivity.OnAnimationListener listener) {
        this.activity = activity;
        this.val$params = params;
        this.val$targetHeight = targetHeight;
        this.val$animator = animator;
        this.val$listener = listener;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        try {
            // The value from u() is cast to Integer, so the animator must produce integers; any
            // other type throws, and the exception is caught and printed below.
            int height = ((Integer)animator.u()).intValue();
            this.val$params.height = height;
            // Both setLayoutParams and requestLayout are called on every update, so the new height
            // is applied for each frame.
            this.activity.specialPerformance.setLayoutParams(this.val$params);
            this.activity.specialPerformance.requestLayout();
            // The end handling runs only on an update whose height is exactly targetHeight.
            if(height == this.val$targetHeight) {
                this.val$animator.b(this);
                if(this.val$listener != null) {
                    this.val$listener.onAnimationEnd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
