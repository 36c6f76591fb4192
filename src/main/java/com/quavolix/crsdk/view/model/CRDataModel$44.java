package com.quavolix.crsdk.view.model;

import android.widget.RelativeLayout;

import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.video.VideoPlayStatus;
import com.quavolix.crsdk.view.manager.CommunityHomeItemCRManager;

/**
 * Drives autoplay of a community-home video from list scroll events. Every status lookup needs a
 * VideoPlayStatus for this position in the request config, or it throws.
 */
class CRDataModel$44 implements OnListViewStatusListener {
    final CRDataModel this$0;
    final int val$bottom;
    final RelativeLayout.LayoutParams val$layoutParams;
    final int val$offset;
    final CRRequestConfig val$requestConfig;
    final int val$top;
    final CommunityHomeItemCRManager.ViewHolder val$viewHolder;

    CRDataModel$44(CRDataModel this$0, CommunityHomeItemCRManager.ViewHolder val$viewHolder, CRRequestConfig val$requestConfig, RelativeLayout.LayoutParams val$layoutParams, int val$top, int val$offset, int val$bottom) {
        this.this$0 = this$0;
        this.val$viewHolder = val$viewHolder;
        this.val$requestConfig = val$requestConfig;
        this.val$layoutParams = val$layoutParams;
        this.val$top = val$top;
        this.val$offset = val$offset;
        this.val$bottom = val$bottom;
    }

    @Override
    public void onScrollStart() {
        this.val$viewHolder.video.setScrolling(true);
        // The half-shown flag stays cleared for the whole scroll; only onScrollIdle sets it again.
        this.val$viewHolder.video.setHadShow50Percent(false);
    }

    @Override
    public void onScrollFinish() {
        if (this.val$viewHolder.video.hasPlayStatus()) {
            this.val$viewHolder.video.setScrolling(false);
            // Example: with top 100, bottom 1000 and a 400 px video, the video counts as half
            // shown only when viewTop is non-zero and viewBottom is from -100 to 800. The halves
            // round down.
            int[] location = ViewUtil.getVideoLocation(this.val$requestConfig.getListView(), this.val$viewHolder.video, this.this$0.position, this.val$layoutParams.height, this.val$top, this.val$offset);
            int viewTop = location[0];
            int viewBottom = location[1];
            // at least half of the video has to be inside the list bounds
            if (viewTop == 0 || viewBottom < this.val$top - (this.val$viewHolder.video.getHeight() / 2) || viewBottom + (this.val$viewHolder.video.getHeight() / 2) > this.val$bottom) {
                this.val$viewHolder.video.setHadShow50Percent(false);
            } else {
                this.val$viewHolder.video.setHadShow50Percent(true);
            }
            // The flag is settled before checkAutoPlay runs, and isScrolled is marked only after
            // it.
            this.val$viewHolder.video.autoPlay(true);
            ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(this.this$0.position)).isScrolled = true;
        }
    }

    @Override
    public void onScrollChanged() {
        if (this.val$viewHolder.video.hasPlayStatus()) {
            int[] location = ViewUtil.getVideoLocation(this.val$requestConfig.getListView(), this.val$viewHolder.video, this.this$0.position, this.val$layoutParams.height, this.val$top, this.val$offset);
            int viewTop = location[0];
            int viewBottom = location[1];
            // Visibility callbacks fire on every scroll event, separately from the half-shown test
            // below.
            if (ViewUtil.isItemVisible(this.val$requestConfig.getListView(), this.this$0.position)) {
                this.val$viewHolder.video.unmuteAfterDelay();
            } else {
                this.val$viewHolder.video.updateHardwareLayer();
            }
            // A playing video that drops below half visibility is paused. A completed one is given
            // the same status arguments a pause uses.
            if (((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(this.this$0.position)).isPlaying) {
                if (viewTop == 0 || viewBottom < this.val$top - (this.val$viewHolder.video.getHeight() / 2) || viewBottom + (this.val$viewHolder.video.getHeight() / 2) > this.val$bottom) {
                    this.val$viewHolder.video.stopPlayback(true);
                }
            } else if (((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(this.this$0.position)).isCompleted && (viewTop == 0 || viewBottom < this.val$top - (this.val$viewHolder.video.getHeight() / 2) || viewBottom + (this.val$viewHolder.video.getHeight() / 2) > this.val$bottom)) {
                ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(this.this$0.position)).changeVideoPlayStatus(false, true, false, false);
            }
        }
    }
}
