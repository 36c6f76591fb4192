/*
 * Keeps one item's inline video in step with list scrolling, using the same half-visible band test
 * as the play callbacks. Scroll finish sets the half-shown flag from where the list stopped, calls
 * autoPlay and marks the status entry scrolled. Each scroll change can stop a playing video, or
 * reset the status of a completed one, once too little of it lies between visibleTop and
 * visibleBottom.
 */
package com.quavolix.crsdk.view.model;

import android.widget.RelativeLayout;

import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.view.manager.HomeItemCRManager;

class CRDataModel$16 implements OnListViewStatusListener {
    final RelativeLayout.LayoutParams params;
    final int visibleTop;
    final int viewOffset;
    final int visibleBottom;
    final CRRequestConfig config;
    final HomeItemCRManager.ViewHolder holder;
    final CRDataModel dataModel;

    CRDataModel$16(CRDataModel dataModel, HomeItemCRManager.ViewHolder viewHolder, CRRequestConfig config, RelativeLayout.LayoutParams layoutParams, int visibleTop, int viewOffset, int visibleBottom) {
        this.dataModel = dataModel;
        this.holder = viewHolder;
        this.config = config;
        this.params = layoutParams;
        this.visibleTop = visibleTop;
        this.viewOffset = viewOffset;
        this.visibleBottom = visibleBottom;
    }

    @Override
    public void onScrollStart() {
        // Any scroll clears the half-shown flag, and onScrollFinish sets it again from where the
        // list stops.
        this.holder.videoView.setScrolling(true);
        this.holder.videoView.setHadShow50Percent(false);
    }

    @Override
    public void onScrollFinish() {
        if (this.holder.videoView.hasPlayStatus()) {
            // Scrolling is cleared only inside the play-status check, so a view without a play
            // status stays flagged as scrolling after onScrollStart.
            this.holder.videoView.setScrolling(false);
            int[] result = ViewUtil.getVideoLocation(this.config.getListView(), this.holder.videoView, this.dataModel.position, this.params.height, this.visibleTop, this.viewOffset);
            int visible = result[0];
            int videoTop = result[1];
            // With visibleTop 0, visibleBottom 800 and a 300px video, half is 150. The flag
            // becomes true for a visible top from -150 to 650 and false outside that range.
            if (visible == 0 || videoTop < this.visibleTop - (this.holder.videoView.getHeight() / 2) || this.holder.videoView.getHeight() / 2 + videoTop > this.visibleBottom) {
                this.holder.videoView.setHadShow50Percent(false);
            } else {
                this.holder.videoView.setHadShow50Percent(true);
            }
            this.holder.videoView.autoPlay(true);
            // isScrolled is set on every finish for a view with a play status and is not cleared
            // in this class.
            this.config.getVideoStatuses().get(this.dataModel.position).isScrolled = true;
        }
    }

    // Stops playback once less than half of the video stays visible.
    @Override
    public void onScrollChanged() {
        if (this.holder.videoView.hasPlayStatus()) {
            int[] results = ViewUtil.getVideoLocation(this.config.getListView(), this.holder.videoView, this.dataModel.position, this.params.height, this.visibleTop, this.viewOffset);
            int visible = results[0];
            int videoTop = results[1];
            // A visible item gets a delayed unmute on each scroll change, and an item out of view
            // gets its hardware layer updated instead.
            if (ViewUtil.isItemVisible(this.config.getListView(), this.dataModel.position)) {
                this.holder.videoView.unmuteAfterDelay();
            } else {
                this.holder.videoView.updateHardwareLayer();
            }
            if (this.config.getVideoStatuses().get(this.dataModel.position).isPlaying) {
                if (visible == 0 || videoTop < this.visibleTop - (this.holder.videoView.getHeight() / 2) || this.holder.videoView.getHeight() / 2 + videoTop > this.visibleBottom) {
                    this.holder.videoView.stopPlayback(true);
                }
            } else if (!this.config.getVideoStatuses().get(this.dataModel.position).isCompleted) {
            } else {
                // This is reached only for a completed video that is not playing. Once it leaves
                // half view, its entry gets the stopped flags, while a video that is neither
                // playing nor completed is left alone.
                if (visible == 0 || videoTop < this.visibleTop - (this.holder.videoView.getHeight() / 2) || this.holder.videoView.getHeight() / 2 + videoTop > this.visibleBottom) {
                    this.config.getVideoStatuses().get(this.dataModel.position).changeVideoPlayStatus(false, true, false, false);
                }
            }
        }
    }
}
