/*
 * Ties a community item's inline video to list scrolling. onScrollStart flags the video as
 * scrolling and not half shown. On finish and on each change, the video is located with
 * ViewUtil.getVideoLocation and checked for at least half its height between top and bottom. A
 * finished scroll records that result and calls autoPlay. A change stops a playing video, or
 * resets a completed one, once it falls outside. The status entry at the outer model's position in
 * requestConfig's video status list is read and written and must exist.
 */
package com.quavolix.crsdk.view.model;

import android.widget.RelativeLayout;

import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.view.manager.CommunityHomeItemCRManager;

class CRDataModel$44 implements OnListViewStatusListener {
    final CRDataModel outer;
    /**
     * bottom and top bound the half-visible test against the video's top and height; offset only
     * goes to getVideoLocation.
     */
    final int bottom;
    final RelativeLayout.LayoutParams layoutParams;
    final int offset;
    final CRRequestConfig requestConfig;
    final int top;
    final CommunityHomeItemCRManager.ViewHolder viewHolder;

    CRDataModel$44(CRDataModel outer, CommunityHomeItemCRManager.ViewHolder viewHolder, CRRequestConfig requestConfig, RelativeLayout.LayoutParams layoutParams, int top, int offset, int bottom) {
        this.outer = outer;
        this.viewHolder = viewHolder;
        this.requestConfig = requestConfig;
        this.layoutParams = layoutParams;
        this.top = top;
        this.offset = offset;
        this.bottom = bottom;
    }

    @Override
    public void onScrollStart() {
        // Not gated on hasPlayStatus, unlike the other callbacks, so the flags reset for any
        // video.
        this.viewHolder.video.setScrolling(true);
        this.viewHolder.video.setHadShow50Percent(false);
    }

    @Override
    public void onScrollFinish() {
        if (this.viewHolder.video.hasPlayStatus()) {
            this.viewHolder.video.setScrolling(false);
            // Example: with top 100, bottom 1000 and a 400 px video, the video counts as half
            // shown only when visible is non-zero and videoTop is from -100 to 800. The halves
            // round down.
            int[] location = ViewUtil.getVideoLocation(this.requestConfig.getListView(), this.viewHolder.video, this.outer.position, this.layoutParams.height, this.top, this.offset);
            int visible = location[0];
            int videoTop = location[1];
            // at least half of the video has to be inside the list bounds
            if (visible == 0 || videoTop < this.top - (this.viewHolder.video.getHeight() / 2) || videoTop + (this.viewHolder.video.getHeight() / 2) > this.bottom) {
                this.viewHolder.video.setHadShow50Percent(false);
            } else {
                this.viewHolder.video.setHadShow50Percent(true);
            }
            // Called after the half-shown flag is set, in either branch.
            this.viewHolder.video.autoPlay(true);
            // Records that this position's video has seen a finished scroll.
            this.requestConfig.getVideoStatuses().get(this.outer.position).isScrolled = true;
        }
    }

    @Override
    public void onScrollChanged() {
        if (this.viewHolder.video.hasPlayStatus()) {
            int[] location = ViewUtil.getVideoLocation(this.requestConfig.getListView(), this.viewHolder.video, this.outer.position, this.layoutParams.height, this.top, this.offset);
            int visible = location[0];
            int videoTop = location[1];
            // List item visibility, not the half test, decides between delayed unmuting and a
            // hardware-layer update.
            if (ViewUtil.isItemVisible(this.requestConfig.getListView(), this.outer.position)) {
                this.viewHolder.video.unmuteAfterDelay();
            } else {
                this.viewHolder.video.updateHardwareLayer();
            }
            // A playing video is stopped once under half of it is inside the bounds.
            if (this.requestConfig.getVideoStatuses().get(this.outer.position).isPlaying) {
                if (visible == 0 || videoTop < this.top - (this.viewHolder.video.getHeight() / 2) || videoTop + (this.viewHolder.video.getHeight() / 2) > this.bottom) {
                    this.viewHolder.video.stopPlayback(true);
                }
            } else if (this.requestConfig.getVideoStatuses().get(this.outer.position).isCompleted && (visible == 0 || videoTop < this.top - (this.viewHolder.video.getHeight() / 2) || videoTop + (this.viewHolder.video.getHeight() / 2) > this.bottom)) {
                // Only a completed, non-playing video outside the bounds gets here; it receives
                // the same status change onClickPause applies.
                this.requestConfig.getVideoStatuses().get(this.outer.position).changeVideoPlayStatus(false, true, false, false);
            }
        }
    }
}
