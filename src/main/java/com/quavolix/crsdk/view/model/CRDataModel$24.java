/*
 * Handles the player and ad-click callbacks for one video ad row in a topic list, and keeps the
 * per-position video status in the request config in step with the player. Play and replay first
 * find the video in the list. If less than half of it is visible, they post a JumpToFullEvent,
 * mark the status stopped, reset the inline player, flag it to skip its next destroy and open the
 * full-screen activity; otherwise they start inline playback. Progress is stored only while the
 * status says playing, and a later play resumes from that stored value.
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
import com.quavolix.crsdk.view.manager.TopicItemCRManager;

import de.greenrobot.event.EventBus;

class CRDataModel$24 implements ViewListener {
    final TopicItemCRManager.ViewHolder holder;
    final CRRequestConfig config;
    final RelativeLayout.LayoutParams layoutParams;
    /**
     * top and bottom bound the visible area used by the half-visible test; topOffset is only
     * passed on to the location lookup.
     */
    final int top;
    final int topOffset;
    final int bottom;
    final Context mContext;
    final CRDataModel dataModel;


    /**
     * Does nothing unless the player has a play status, so a row without one ignores play clicks.
     */
    @Override
    final public void onClickPlay() {
        if (holder.videoView.hasPlayStatus()) {
            // The test below treats the video as out of view when pos[0] is 0 or when less than
            // half its height lies between top and bottom. Example: with height 400, top 100
            // and bottom 1000, inline play is kept only for pos[1] from -100 to 800.
            int[] pos = ViewUtil.getVideoLocation(config.getListView(), holder.videoView, this.dataModel.position, layoutParams.height, top, topOffset);
            // Less than half of the video is inside the visible area: continue in full screen
            if (pos[0] == 0 || pos[1] < top - (holder.videoView.getHeight() / 2) || pos[1] + (holder.videoView.getHeight() / 2) > bottom) {
                EventBus.getDefault().post(new JumpToFullEvent(this.dataModel.position, config));
                // The event is posted and the status is cleared before the inline player is reset
                // and flagged with setSkipNextDestroy; only then is the full-screen activity
                // started for the same position, model and config.
                config.getVideoStatuses().get(this.dataModel.position).changeVideoPlayStatus(false, true, false, false);
                holder.videoView.resetPlayer(false, false, false);
                holder.videoView.setSkipNextDestroy(true);
                JCFullScreenActivity.start(mContext, this.dataModel.position, this.dataModel.model, config);
                return;
            }
            // The stored progress is the start point for inline play, and the status is marked
            // playing only when onPlayClick returns true, so a refused start leaves it unchanged.
            if (holder.videoView.onPlayClick(config.getVideoStatuses().get(this.dataModel.position).progress)) {
                config.getVideoStatuses().get(this.dataModel.position).changeVideoPlayStatus(true, true, false, false);
            }
        }
    }

    /**
     * Acts only when the status says playing: it records the stop through changeVideoPlayStatus
     * and resets the inline player, and does not write the stored progress itself.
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
     * Uses the same visibility test and full-screen hand-off as play, but inline replay starts at
     * 0 instead of the stored progress.
     */
    @Override
    final public void onClickReplay() {
        if (holder.videoView.hasPlayStatus()) {
            int[] pos = ViewUtil.getVideoLocation(config.getListView(), holder.videoView, this.dataModel.position, layoutParams.height, top, topOffset);
            // Example: height 400, top 100, bottom 1000 and pos[1] 850 give 850 + 200 = 1050,
            // which is more than 1000, so replay goes to full screen.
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
     * playing flag through setIsPlaying rather than changeVideoPlayStatus.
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
     * Calls the host's click listener first, then fills a zero or negative forum or topic id on
     * the item's own model from the config, and reports a click unless the model is an extra ad.
     * Any exception is printed and swallowed, so no exception leaves this callback.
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
     * The null check comes before isPlaying is read, so a position with no status entry is
     * skipped.
     */
    @Override
    final public void onProgressUpdate(int progress) {
        if (config.getVideoStatuses().get(this.dataModel.position) != null && config.getVideoStatuses().get(this.dataModel.position).isPlaying) {
            config.getVideoStatuses().get(this.dataModel.position).progress = progress;
        }
    }

    @Override
    final public void onBufferingUpdate(int duration) {
    }

    CRDataModel$24(CRDataModel dataModel, TopicItemCRManager.ViewHolder holder, CRRequestConfig config, RelativeLayout.LayoutParams layoutParams, int top, int topOffset, int bottom, Context context) {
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
