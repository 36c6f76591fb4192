/*
 * Receives the inline video player's callbacks for a community home list item and updates the
 * status entry at the outer model's position in requestConfig's video status list. Progress is
 * stored while the video plays. Play and replay run inline only if at least half of the video sits
 * between top and bottom; otherwise they switch to JCFullScreenActivity. Pause and full-screen
 * reset the player, and an ad click reaches the client listener and reports a CLICK. All non-empty
 * callbacks but the ad click first check hasPlayStatus.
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
import com.quavolix.crsdk.view.manager.CommunityHomeItemCRManager;

import de.greenrobot.event.EventBus;

class CRDataModel$42 implements ViewListener {
    final Context context;
    final CRRequestConfig requestConfig;
    final CommunityHomeItemCRManager.ViewHolder viewHolder;
    /**
     * Its height is read at each call and passed with top and offset to getVideoLocation; top and
     * bottom are the bounds of the half-visible test.
     */
    final RelativeLayout.LayoutParams layoutParams;
    final int top;
    final int offset;
    final int bottom;
    final CRDataModel outer;

    CRDataModel$42(CRDataModel outer, CommunityHomeItemCRManager.ViewHolder viewHolder, CRRequestConfig requestConfig, RelativeLayout.LayoutParams layoutParams, int top, int offset, int bottom, Context context) {
        this.outer = outer;
        this.viewHolder = viewHolder;
        this.requestConfig = requestConfig;
        this.layoutParams = layoutParams;
        this.top = top;
        this.offset = offset;
        this.bottom = bottom;
        this.context = context;
    }

    @Override
    public void onProgressUpdate(int time) {
        // Progress is stored only while isPlaying, so a late update after pausing cannot change
        // the position onClickPlay resumes from.
        if (this.viewHolder.video.hasPlayStatus() && this.requestConfig.getVideoStatuses().get(this.outer.position).isPlaying) {
            this.requestConfig.getVideoStatuses().get(this.outer.position).progress = time;
        }
    }

    @Override
    public void onBufferingUpdate(int time) {
    }

    @Override
    public void onVideoPrepared() {
    }

    @Override
    public void onClickReplay() {
        if (this.viewHolder.video.hasPlayStatus()) {
            // Example: with top 100, bottom 1000 and a 400 px video, inline play is allowed only
            // when visible is non-zero and videoTop is from -100 to 800. The halves round down.
            int[] location = ViewUtil.getVideoLocation(this.requestConfig.getListView(), this.viewHolder.video, this.outer.position, this.layoutParams.height, this.top, this.offset);
            // location[0] only matters as zero or not; location[1] is the video top checked
            // against top and bottom.
            int visible = location[0];
            int videoTop = location[1];
            // less than half of the video visible: continue in full screen
            if (visible == 0 || videoTop < this.top - (this.viewHolder.video.getHeight() / 2) || videoTop + (this.viewHolder.video.getHeight() / 2) > this.bottom) {
                // The switch posts JumpToFullEvent, sets the status to not playing, resets the
                // player and marks skip-next-destroy. It then starts the full-screen activity for
                // this position, model and config.
                EventBus.getDefault().post(new JumpToFullEvent(this.outer.position, this.requestConfig));
                this.requestConfig.getVideoStatuses().get(this.outer.position).changeVideoPlayStatus(false, true, false, false);
                this.viewHolder.video.resetPlayer(false, false, false);
                this.viewHolder.video.setSkipNextDestroy(true);
                JCFullScreenActivity.start(this.context, this.outer.position, this.outer.model, this.requestConfig);
                // The return keeps the inline onPlayClick below from running.
                return;
            }
            // Replay starts at 0, and the status turns to playing only if onPlayClick returns
            // true.
            if (this.viewHolder.video.onPlayClick(0)) {
                this.requestConfig.getVideoStatuses().get(this.outer.position).changeVideoPlayStatus(true, true, false, false);
            }
        }
    }

    @Override
    public void onClickPause() {
        // Does nothing when the status is not playing.
        if (this.viewHolder.video.hasPlayStatus() && this.requestConfig.getVideoStatuses().get(this.outer.position).isPlaying) {
            this.requestConfig.getVideoStatuses().get(this.outer.position).changeVideoPlayStatus(false, true, false, false);
            this.viewHolder.video.resetPlayer(false, false, false);
        }
    }

    @Override
    public void onClickFullScreen() {
        if (this.viewHolder.video.hasPlayStatus()) {
            // Only the playing flag is cleared, unlike pause, and full screen opens without the
            // half-visible test.
            this.requestConfig.getVideoStatuses().get(this.outer.position).setIsPlaying(false);
            this.viewHolder.video.resetPlayer(false, false, false);
            this.viewHolder.video.setSkipNextDestroy(true);
            JCFullScreenActivity.start(this.context, this.outer.position, this.outer.model, this.requestConfig);
        }
    }

    @Override
    public void onClickPlay() {
        if (this.viewHolder.video.hasPlayStatus()) {
            // Same test and full-screen switch as onClickReplay.
            int[] location = ViewUtil.getVideoLocation(this.requestConfig.getListView(), this.viewHolder.video, this.outer.position, this.layoutParams.height, this.top, this.offset);
            int visible = location[0];
            int videoTop = location[1];
            // less than half of the video visible: continue in full screen
            if (visible == 0 || videoTop < this.top - (this.viewHolder.video.getHeight() / 2) || videoTop + (this.viewHolder.video.getHeight() / 2) > this.bottom) {
                EventBus.getDefault().post(new JumpToFullEvent(this.outer.position, this.requestConfig));
                this.requestConfig.getVideoStatuses().get(this.outer.position).changeVideoPlayStatus(false, true, false, false);
                this.viewHolder.video.resetPlayer(false, false, false);
                this.viewHolder.video.setSkipNextDestroy(true);
                JCFullScreenActivity.start(this.context, this.outer.position, this.outer.model, this.requestConfig);
                return;
            }
            // Continues from the progress kept by onProgressUpdate instead of from 0.
            if (this.viewHolder.video.onPlayClick(this.requestConfig.getVideoStatuses().get(this.outer.position).progress)) {
                this.requestConfig.getVideoStatuses().get(this.outer.position).changeVideoPlayStatus(true, true, false, false);
            }
        }
    }

    @Override
    public void onClickAd() {
        try {
            if (this.requestConfig.getOnCRClickListener() != null) {
                this.requestConfig.getOnCRClickListener().onCRClick(this.outer.model);
            }
            // Forum and topic ids of zero or below are treated as unset and taken from
            // requestConfig before the report; the client listener called above still sees the old
            // values.
            if (this.outer.model.getForum_id() <= 0) {
                this.outer.model.setForum_id(this.requestConfig.getForumId());
            }
            if (this.outer.model.getTopic_id() <= 0) {
                this.outer.model.setTopic_id(this.requestConfig.getTopicId());
            }
            if (!this.outer.model.isExtraADModel) {
                CRController.getInstance().reportAction(this.outer.model, ACTION.CLICK);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Completion, error, stop, buffering and prepared events change neither the status nor the
     * player here.
     */
    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onVideoError() {
    }

    @Override
    public void onClickStop() {
    }
}
