/*
 * Handles the player and ad-click callbacks for one video ad row in a topic detail list, and keeps
 * the per-position video status in the request config in step with the player. Play and replay
 * locate the video first. If less than half of it is visible, they post a JumpToFullEvent, mark
 * the status stopped, reset the inline player, flag it to skip its next destroy and open the
 * full-screen activity; otherwise they play inline. Progress is stored only while the player has a
 * play status and the status says playing.
 */
package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.widget.LinearLayout;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.video.JCFullScreenActivity;
import com.quavolix.crsdk.video.ViewListener;
import com.quavolix.crsdk.video.event.JumpToFullEvent;
import com.quavolix.crsdk.view.manager.TopicDetailItemCRManager;

import de.greenrobot.event.EventBus;

class CRDataModel$33 implements ViewListener {
    final TopicDetailItemCRManager.ViewHolder holder;
    final CRRequestConfig config;
    final LinearLayout.LayoutParams layoutParams;
    /**
     * top and bottom bound the visible area for the half-visible test; topOffset only goes to the
     * location lookup.
     */
    final int top;
    final int topOffset;
    final int bottom;
    final Context mContext;
    final CRDataModel dataModel;

    /**
     * Ignored when the player has no play status; otherwise the location decides between inline
     * play and full screen.
     */
    @Override
    final public void onClickPlay() {
        if (holder.videoView.hasPlayStatus()) {
            // Out of view means pos[0] is 0 or less than half the video lies between top and
            // bottom. Example: with height 300, top 50 and bottom 900, inline play needs
            // pos[1] from -100 to 750.
            int[] pos = ViewUtil.getVideoLocation(config.getListView(), holder.videoView, this.dataModel.position, layoutParams.height, top, topOffset);
            // Less than half of the video is inside the visible area: continue in full screen
            if (pos[0] == 0 || pos[1] < top - (holder.videoView.getHeight() / 2) || pos[1] + (holder.videoView.getHeight() / 2) > bottom) {
                EventBus.getDefault().post(new JumpToFullEvent(this.dataModel.position, config));
                // The status is cleared and the player reset before the full-screen activity
                // starts for the same position, model and config, with setSkipNextDestroy set on
                // the inline player.
                config.getVideoStatuses().get(this.dataModel.position).changeVideoPlayStatus(false, true, false, false);
                holder.videoView.resetPlayer(false, false, false);
                holder.videoView.setSkipNextDestroy(true);
                JCFullScreenActivity.start(mContext, this.dataModel.position, this.dataModel.model, config);
                return;
            }
            // Inline play resumes from the stored progress, and the status becomes playing only
            // when onPlayClick returns true.
            if (holder.videoView.onPlayClick(config.getVideoStatuses().get(this.dataModel.position).progress)) {
                config.getVideoStatuses().get(this.dataModel.position).changeVideoPlayStatus(true, true, false, false);
            }
        }
    }

    /**
     * Only a playing status is paused: the stop is recorded through changeVideoPlayStatus and the
     * inline player is reset.
     */
    @Override
    final public void onClickPause() {
        if (holder.videoView.hasPlayStatus() && config.getVideoStatuses().get(this.dataModel.position).isPlaying) {
            config.getVideoStatuses().get(this.dataModel.position).changeVideoPlayStatus(false, true, false, false);
            holder.videoView.resetPlayer(false, false, false);
        }
    }

    @Override
    final public void onClickStop() {
    }

    /**
     * Same visibility test and full-screen hand-off as play, but inline replay starts at 0 rather
     * than the stored progress.
     */
    @Override
    final public void onClickReplay() {
        if (holder.videoView.hasPlayStatus()) {
            int[] pos = ViewUtil.getVideoLocation(config.getListView(), holder.videoView, this.dataModel.position, layoutParams.height, top, topOffset);
            // Example: height 300, top 50 and pos[1] -120 give -120 < 50 - 150 = -100, so replay
            // goes to full screen.
            if (pos[0] == 0 || pos[1] < top - (holder.videoView.getHeight() / 2) || pos[1] + (holder.videoView.getHeight() / 2) > bottom) {
                EventBus.getDefault().post(new JumpToFullEvent(this.dataModel.position, config));
                config.getVideoStatuses().get(this.dataModel.position).changeVideoPlayStatus(false, true, false, false);
                holder.videoView.resetPlayer(false, false, false);
                holder.videoView.setSkipNextDestroy(true);
                JCFullScreenActivity.start(mContext, this.dataModel.position, this.dataModel.model, config);
                return;
            }
            if (holder.videoView.onPlayClick(0)) {
                config.getVideoStatuses().get(this.dataModel.position).changeVideoPlayStatus(true, true, false, false);
            }
        }
    }

    /**
     * Goes to full screen with no visibility test and no JumpToFullEvent, and clears only the
     * playing flag through setIsPlaying.
     */
    @Override
    final public void onClickFullScreen() {
        if (holder.videoView.hasPlayStatus()) {
            config.getVideoStatuses().get(this.dataModel.position).setIsPlaying(false);
            holder.videoView.resetPlayer(false, false, false);
            holder.videoView.setSkipNextDestroy(true);
            JCFullScreenActivity.start(mContext, this.dataModel.position, this.dataModel.model, config);
        }
    }

    /**
     * Calls the host's click listener, fills a zero or negative forum or topic id on the shared
     * model from the config, and reports a click unless the model is an extra ad; any exception is
     * printed and swallowed.
     */
    @Override
    final public void onClickAd() {
        try {
            if (config.getOnCRClickListener() != null) {
                config.getOnCRClickListener().onCRClick(this.dataModel.model);
            }
            if (this.dataModel.model.getForum_id() <= 0) {
                this.dataModel.model.setForum_id(config.getForumId());
            }
            if (this.dataModel.model.getTopic_id() <= 0) {
                this.dataModel.model.setTopic_id(config.getTopicId());
            }
            if (!this.dataModel.model.isExtraADModel) {
                CRController.getInstance().reportAction(this.dataModel.model, ACTION.CLICK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    final public void onVideoComplete() {
    }

    @Override
    final public void onVideoError() {
    }

    @Override
    final public void onVideoPrepared() {
    }

    /**
     * Progress is kept only while the player has a play status and the status says playing, so
     * play resumes from here.
     */
    @Override
    final public void onProgressUpdate(int progress) {
        if (holder.videoView.hasPlayStatus() && config.getVideoStatuses().get(this.dataModel.position).isPlaying) {
            config.getVideoStatuses().get(this.dataModel.position).progress = progress;
        }
    }

    @Override
    final public void onBufferingUpdate(int duration) {
    }

    CRDataModel$33(CRDataModel dataModel, TopicDetailItemCRManager.ViewHolder holder, CRRequestConfig config, LinearLayout.LayoutParams layoutParams, int top, int topOffset, int bottom, Context context) {
        this.dataModel = dataModel;
        this.holder = holder;
        this.config = config;
        this.layoutParams = layoutParams;
        this.top = top;
        this.topOffset = topOffset;
        this.bottom = bottom;
        this.mContext = context;
    }
}
