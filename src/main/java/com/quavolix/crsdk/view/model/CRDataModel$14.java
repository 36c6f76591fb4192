/*
 * Connects one item's inline video view to its per-position entry in the CRRequestConfig's video
 * statuses. Play and replay measure how much of the video lies in the band from visibleTop to
 * visibleBottom. With too little inside, they post a JumpToFullEvent, mark the entry stopped,
 * reset the player and open JCFullScreenActivity. Otherwise they start inline and mark it playing.
 * Pause, progress and full-screen taps update the same entry.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.widget.RelativeLayout;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.video.JCFullScreenActivity;
import com.quavolix.crsdk.video.ViewListener;
import com.quavolix.crsdk.video.event.JumpToFullEvent;
import com.quavolix.crsdk.view.manager.HomeItemCRManager;

import de.greenrobot.event.EventBus;

class CRDataModel$14 implements ViewListener {
    final RelativeLayout.LayoutParams params;
    /**
     * These three values are fixed when the listener is built. visibleTop and visibleBottom bound
     * the band that the half-visible test uses, and viewOffset is only passed on to
     * ViewUtil.getVideoLocation.
     */
    final int visibleTop;
    final int viewOffset;
    final int visibleBottom;
    final Context context;
    final CRRequestConfig config;
    final HomeItemCRManager.ViewHolder holder;
    final CRDataModel dataModel;

    CRDataModel$14(CRDataModel dataModel, HomeItemCRManager.ViewHolder viewHolder, CRRequestConfig config, RelativeLayout.LayoutParams layoutParams, int visibleTop, int viewOffset, int visibleBottom, Context context) {
        this.dataModel = dataModel;
        this.holder = viewHolder;
        this.config = config;
        this.params = layoutParams;
        this.visibleTop = visibleTop;
        this.viewOffset = viewOffset;
        this.visibleBottom = visibleBottom;
        this.context = context;
    }

    // Plays inline while at least half of the video is visible, otherwise switches to full screen.
    @Override
    public void onClickPlay() {
        // The play-related callbacks do nothing unless the view has a play status.
        if (this.holder.videoView.hasPlayStatus()) {
            // result[0] is tested for zero as "not visible", and result[1] is the video top that
            // is compared with visibleTop and visibleBottom.
            int[] result = ViewUtil.getVideoLocation(this.config.getListView(), this.holder.videoView, this.dataModel.position, this.params.height, this.visibleTop, this.viewOffset);
            int visible = result[0];
            int videoTop = result[1];
            // With visibleTop 100, visibleBottom 1000 and a 400px video, half is 200. A top below
            // -100 or above 800 sends playback to full screen, while a top of 300 plays inline.
            if (visible == 0 || videoTop < this.visibleTop - (this.holder.videoView.getHeight() / 2) || this.holder.videoView.getHeight() / 2 + videoTop > this.visibleBottom) {
                // The inline status is changed and the player reset before JCFullScreenActivity
                // starts, and the activity gets the same position, model and config.
                EventBus.getDefault().post(new JumpToFullEvent(this.dataModel.position, this.config));
                this.config.getVideoStatuses().get(this.dataModel.position).changeVideoPlayStatus(false, true, false, false);
                this.holder.videoView.resetPlayer(false, false, false);
                this.holder.videoView.setSkipNextDestroy(true);
                JCFullScreenActivity.start(this.context, this.dataModel.position, this.dataModel.crModel, this.config);
                return;
            }
            // Playback resumes from the progress saved by onProgressUpdate. The entry is marked
            // playing only when onPlayClick returns true.
            if (this.holder.videoView.onPlayClick(this.config.getVideoStatuses().get(this.dataModel.position).progress)) {
                this.config.getVideoStatuses().get(this.dataModel.position).changeVideoPlayStatus(true, true, false, false);
            }
        }
    }

    @Override
    public void onClickPause() {
        // Pause acts only when the entry says it is playing, so a second pause tap does nothing.
        if (this.holder.videoView.hasPlayStatus() && this.config.getVideoStatuses().get(this.dataModel.position).isPlaying) {
            this.config.getVideoStatuses().get(this.dataModel.position).changeVideoPlayStatus(false, true, false, false);
            this.holder.videoView.resetPlayer(false, false, false);
        }
    }

    /**
     * The completion, buffering, prepare, error and stop callbacks have empty bodies and leave the
     * status entry untouched.
     */
    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onProgressUpdate(int progress) {
        // Progress is stored only while playing, which is what onClickPlay later resumes from.
        if (this.holder.videoView.hasPlayStatus() && this.config.getVideoStatuses().get(this.dataModel.position).isPlaying) {
            this.config.getVideoStatuses().get(this.dataModel.position).progress = progress;
        }
    }

    @Override
    public void onBufferingUpdate(int position) {
    }

    @Override
    public void onClickReplay() {
        if (this.holder.videoView.hasPlayStatus()) {
            int[] result = ViewUtil.getVideoLocation(this.config.getListView(), this.holder.videoView, this.dataModel.position, this.params.height, this.visibleTop, this.viewOffset);
            int visible = result[0];
            int videoTop = result[1];
            if (visible == 0 || videoTop < this.visibleTop - (this.holder.videoView.getHeight() / 2) || this.holder.videoView.getHeight() / 2 + videoTop > this.visibleBottom) {
                EventBus.getDefault().post(new JumpToFullEvent(this.dataModel.position, this.config));
                this.config.getVideoStatuses().get(this.dataModel.position).changeVideoPlayStatus(false, true, false, false);
                this.holder.videoView.resetPlayer(false, false, false);
                this.holder.videoView.setSkipNextDestroy(true);
                JCFullScreenActivity.start(this.context, this.dataModel.position, this.dataModel.crModel, this.config);
                return;
            }
            // Replay runs the same half-visible test but always starts from 0, not from the saved
            // progress.
            if (this.holder.videoView.onPlayClick(0)) {
                this.config.getVideoStatuses().get(this.dataModel.position).changeVideoPlayStatus(true, true, false, false);
            }
        }
    }

    @Override
    public void onClickFullScreen() {
        if (this.holder.videoView.hasPlayStatus()) {
            // Unlike the off-screen path, this posts no JumpToFullEvent and only clears isPlaying
            // instead of calling changeVideoPlayStatus.
            this.config.getVideoStatuses().get(this.dataModel.position).setIsPlaying(false);
            this.holder.videoView.resetPlayer(false, false, false);
            this.holder.videoView.setSkipNextDestroy(true);
            JCFullScreenActivity.start(this.context, this.dataModel.position, this.dataModel.crModel, this.config);
        }
    }

    @Override
    public void onClickAd() {
        // The click steps are the listener first, then forum and topic ids of zero or less taken
        // from the config, then a CLICK report except for extra models. Failures are printed and
        // dropped.
        try {
            if (this.config.getOnCRClickListener() != null) {
                this.config.getOnCRClickListener().onCRClick(this.dataModel.crModel);
            }
            if (this.dataModel.crModel.getForum_id() <= 0) {
                this.dataModel.crModel.setForum_id(this.config.getForumId());
            }
            if (this.dataModel.crModel.getTopic_id() <= 0) {
                this.dataModel.crModel.setTopic_id(this.config.getTopicId());
            }
            if (!this.dataModel.crModel.isExtraADModel) {
                CRController.getInstance().reportAction(this.dataModel.crModel, ACTION.CLICK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onVideoPrepared() {
    }

    @Override
    public void onVideoError() {
    }

    @Override
    public void onClickStop() {
    }
}
