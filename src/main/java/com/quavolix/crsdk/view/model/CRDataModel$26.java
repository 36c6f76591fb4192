/*
 * Reacts to list scroll events for one video ad row in a topic list. At scroll start the player is
 * marked as scrolling and its half-shown flag is cleared. At scroll finish the half-visible test
 * runs, the flag is set from its result, autoPlay is called and the status is marked as scrolled.
 * On each scroll change the player's sound or hardware layer is updated, and playback is stopped
 * or the status reset once the video is less than half on screen; all three share the list
 * location lookup and the per-position status in the request config.
 */
package com.quavolix.crsdk.view.model;

import android.widget.RelativeLayout;

import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.view.manager.TopicItemCRManager;

class CRDataModel$26 implements OnListViewStatusListener {
    final TopicItemCRManager.ViewHolder holder;
    final CRRequestConfig config;
    final RelativeLayout.LayoutParams layoutParams;
    final int top;
    final int topOffset;
    final int bottom;
    final CRDataModel dataModel;


    /**
     * Runs with no play-status or position check, so the half-shown flag stays false through the
     * scroll until onScrollFinish works it out again.
     */
    @Override
    final public void onScrollStart() {
        holder.videoView.setScrolling(true);
        holder.videoView.setHadShow50Percent(false);
    }

    @Override
    final public void onScrollFinish() {
        if (holder.videoView.hasPlayStatus()) {
            holder.videoView.setScrolling(false);
            int[] pos = ViewUtil.getVideoLocation(config.getListView(), holder.videoView, this.dataModel.position, layoutParams.height, top, topOffset);
            // This is the same half-visible test as in the play handlers. A pos[0] of 0, or more
            // than half the video above top or below bottom, counts as not shown.
            if (pos[0] == 0 || pos[1] < top - (holder.videoView.getHeight() / 2) || pos[1] + (holder.videoView.getHeight() / 2) > bottom) {
                holder.videoView.setHadShow50Percent(false);
            } else {
                holder.videoView.setHadShow50Percent(true);
            }
            // autoPlay(true) runs in both branches, after the half-shown flag above has been set.
            holder.videoView.autoPlay(true);
            config.getVideoStatuses().get(this.dataModel.position).isScrolled = true;
        }
    }

    @Override
    final public void onScrollChanged() {
        if (holder.videoView.hasPlayStatus()) {
            int[] pos = ViewUtil.getVideoLocation(config.getListView(), holder.videoView, this.dataModel.position, layoutParams.height, top, topOffset);
            // isItemVisible is a separate check from the half-visible test: a visible row gets a
            // delayed unmute and any other row gets a hardware layer update.
            if (ViewUtil.isItemVisible(config.getListView(), this.dataModel.position)) {
                holder.videoView.unmuteAfterDelay();
            } else {
                holder.videoView.updateHardwareLayer();
            }
            // Stop the video once less than half of it remains on screen
            if (config.getVideoStatuses().get(this.dataModel.position).isPlaying) {
                if (pos[0] == 0 || pos[1] < top - (holder.videoView.getHeight() / 2) || holder.videoView.getHeight() / 2 + pos[1] > bottom) {
                    holder.videoView.stopPlayback(true);
                }
            } else if (config.getVideoStatuses().get(this.dataModel.position).isCompleted && (pos[0] == 0 || pos[1] < top - (holder.videoView.getHeight() / 2) || holder.videoView.getHeight() / 2 + pos[1] > bottom)) {
                config.getVideoStatuses().get(this.dataModel.position).changeVideoPlayStatus(false, true, false, false);
            }
        }
    }

    CRDataModel$26(CRDataModel dataModel, TopicItemCRManager.ViewHolder holder, CRRequestConfig config, RelativeLayout.LayoutParams layoutParams, int top, int topOffset, int bottom) {
        this.dataModel = dataModel;
        this.holder = holder;
        this.config = config;
        this.layoutParams = layoutParams;
        this.top = top;
        this.topOffset = topOffset;
        this.bottom = bottom;
    }
}
