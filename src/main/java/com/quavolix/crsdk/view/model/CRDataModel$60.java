/*
 * Handles the video controls of a pregnancy-home item shown in a RecyclerView, keeping this
 * position's entry in the config's video statuses in step with the player. Play and replay first
 * check whether at least half the video lies within the top and bottom window. If it does not,
 * they post a JumpToFullEvent, reset the inline player and open full screen; if it does, they play
 * inline and mark the entry as playing. Pause, full screen and progress updates change the same
 * entry, and an ad tap reports a click. The controls that act do nothing without a play status,
 * except the ad tap.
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
import com.quavolix.crsdk.view.manager.PregnancyHomeItemCRManager;

import de.greenrobot.event.EventBus;

/**
 * 广告类型 视频
 */
class CRDataModel$60 implements ViewListener {
    final CRDataModel outer;
    final int bottom;
    final Context context;
    final int top;
    /**
     * Only its height is used, as the height passed to getLocationInList.
     */
    final RelativeLayout.LayoutParams lp;
    final CRRequestConfig requestConfig;
    final PregnancyHomeItemCRManager.ViewHolder viewHolder;
    /**
     * Passed unchanged to getLocationInList along with top.
     */
    final int offset;
    /**
     * Added to the model's ordinal to give the position passed to getLocationInList. For example,
     * ordinal 3 with leadingCount 2 locates position 5.
     */
    final int leadingCount;

    CRDataModel$60(CRDataModel dataModel, PregnancyHomeItemCRManager.ViewHolder viewHolder, CRRequestConfig requestConfig, int leadingCount, RelativeLayout.LayoutParams rLayoutParams, int top, int offset, int bottom, Context context) {
        this.outer = dataModel;
        this.viewHolder = viewHolder;
        this.requestConfig = requestConfig;
        this.leadingCount = leadingCount;
        this.lp = rLayoutParams;
        this.top = top;
        this.offset = offset;
        this.bottom = bottom;
        this.context = context;
    }

    @Override
    public void onClickPlay() {
        if (this.viewHolder.videoView.hasPlayStatus()) {
            // The position argument is the model's ordinal plus leadingCount, not
            // this.position.
            int[] temp = ViewUtil.getLocationInList(this.requestConfig.getRecyclerView(), this.viewHolder.videoView, this.outer.getModel().ordinal.intValue() + this.leadingCount, this.lp.height, this.top, this.offset, 1);
            int visiableFlag = temp[0];
            int currentMarginTop = temp[1];
            // The top limit here is top. Outside the
            // half-shown window, a tap opens full screen instead of playing inline.
            if (visiableFlag == 0 || currentMarginTop < this.top - (this.viewHolder.videoView.getHeight() / 2) || (this.viewHolder.videoView.getHeight() / 2) + currentMarginTop > this.bottom) {
                // Before full screen starts, the entry's playing flag is cleared, the inline
                // player is reset, and the next destroy is marked to be skipped, in that order.
                EventBus.getDefault().post(new JumpToFullEvent(this.outer.position, this.requestConfig));
                this.requestConfig.getVideoStatuses().get(this.outer.position).changeVideoPlayStatus(false, true, false, false);
                this.viewHolder.videoView.resetPlayer(false, false, false);
                this.viewHolder.videoView.setSkipNextDestroy(true);
                JCFullScreenActivity.start(this.context, this.outer.position, this.outer.model, this.requestConfig);
            } else if (this.viewHolder.videoView.onPlayClick(this.requestConfig.getVideoStatuses().get(this.outer.position).progress)) {
                this.requestConfig.getVideoStatuses().get(this.outer.position).changeVideoPlayStatus(true, true, false, false);
            }
        }
    }

    @Override
    public void onClickPause() {
        // Pause acts only on an entry that is playing; a tap while stopped changes nothing.
        if (this.viewHolder.videoView.hasPlayStatus() && this.requestConfig.getVideoStatuses().get(this.outer.position).isPlaying) {
            this.requestConfig.getVideoStatuses().get(this.outer.position).changeVideoPlayStatus(false, true, false, false);
            this.viewHolder.videoView.resetPlayer(false, false, false);
        }
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onClickReplay() {
        if (this.viewHolder.videoView.hasPlayStatus()) {
            // Replay uses the same location lookup, half-shown test and full-screen fallback as
            // play; only the inline start point differs.
            int[] temp = ViewUtil.getLocationInList(this.requestConfig.getRecyclerView(), this.viewHolder.videoView, this.outer.getModel().ordinal.intValue() + this.leadingCount, this.lp.height, this.top, this.offset, 1);
            int visiableFlag = temp[0];
            int currentMarginTop = temp[1];
            if (visiableFlag == 0 || currentMarginTop < this.top - (this.viewHolder.videoView.getHeight() / 2) || (this.viewHolder.videoView.getHeight() / 2) + currentMarginTop > this.bottom) {
                EventBus.getDefault().post(new JumpToFullEvent(this.outer.position, this.requestConfig));
                this.requestConfig.getVideoStatuses().get(this.outer.position).changeVideoPlayStatus(false, true, false, false);
                this.viewHolder.videoView.resetPlayer(false, false, false);
                this.viewHolder.videoView.setSkipNextDestroy(true);
                JCFullScreenActivity.start(this.context, this.outer.position, this.outer.model, this.requestConfig);
            } else if (this.viewHolder.videoView.onPlayClick(0)) {
                this.requestConfig.getVideoStatuses().get(this.outer.position).changeVideoPlayStatus(true, true, false, false);
            }
        }
    }

    @Override
    public void onClickFullScreen() {
        if (this.viewHolder.videoView.hasPlayStatus()) {
            // Full screen skips the half-shown test and clears only isPlaying, rather than calling
            // changeVideoPlayStatus as play and replay do.
            this.requestConfig.getVideoStatuses().get(this.outer.position).setIsPlaying(false);
            this.viewHolder.videoView.resetPlayer(false, false, false);
            this.viewHolder.videoView.setSkipNextDestroy(true);
            JCFullScreenActivity.start(this.context, this.outer.position, this.outer.model, this.requestConfig);
        }
    }

    /**
     * Ad tap: runs the pregnancy-home listener and fills missing ids on the shared model in place. It reports
     * unless the model is flagged isExtraADModel.
     */
    @Override
    public void onClickAd() {
        try {
            // The listener runs before the ids are filled, so it can see ids of 0 or below.
            if (this.requestConfig.getPregnancyHomeClickListener() != null) {
                this.requestConfig.getPregnancyHomeClickListener().onCRClick(this.outer.model);
            }
            if (this.outer.model.getForum_id() <= 0) {
                this.outer.model.setForum_id(this.requestConfig.getForumId());
            }
            if (this.outer.model.getTopic_id() <= 0) {
                this.outer.model.setTopic_id(this.requestConfig.getTopicId());
            }

            if(!this.outer.model.isExtraADModel){
                CRController.getInstance().reportAction(this.outer.model, ACTION.CLICK);
            }
        } catch (Exception e) {
            // A throw in the listener is printed, and the id fill and the report are skipped.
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
    public void onProgressUpdate(int seekto) {
        // Progress is stored only while the entry is playing, so a later play resumes from the
        // last recorded point. For example, seekto 4200 becomes the progress handed to the next
        // onPlayClick.
        if (this.viewHolder.videoView.hasPlayStatus() && this.requestConfig.getVideoStatuses().get(this.outer.position).isPlaying) {
            this.requestConfig.getVideoStatuses().get(this.outer.position).progress = seekto;
        }
    }

    @Override
    public void onBufferingUpdate(int time) {
    }

    @Override
    public void onClickStop() {
    }
}
