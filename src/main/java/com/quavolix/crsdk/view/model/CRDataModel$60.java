package com.quavolix.crsdk.view.model;

import android.content.Context;
import android.widget.RelativeLayout;

import com.quavolix.crsdk.CRController;
import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.video.JCFullScreenActivity;
import com.quavolix.crsdk.video.VideoPlayStatus;
import com.quavolix.crsdk.video.ViewListener;
import com.quavolix.crsdk.video.event.JumpToFullEvent;
import com.quavolix.crsdk.view.manager.PregnancyHomeItemCRManager;

import de.greenrobot.event.EventBus;

/**
 * 广告类型 视频
 */
class CRDataModel$60 implements ViewListener {
    final CRDataModel this$;
    final int val$bottom;
    final Context val$context;
    final int val$headRefreshHeight;
    final RelativeLayout.LayoutParams val$lp;
    final CRRequestConfig val$requestConfig;
    final PregnancyHomeItemCRManager.ViewHolder val$viewHolder;
    final int val$visiableHeight;
    final int val$visibilityPercents;

    CRDataModel$60(CRDataModel dataModel, PregnancyHomeItemCRManager.ViewHolder viewHolder, CRRequestConfig requestConfig, int visibilityPercents, RelativeLayout.LayoutParams rLayoutParams, int headRefreshHeight, int visiableHeight, int bottom, Context context) {
        this.this$ = dataModel;
        this.val$viewHolder = viewHolder;
        this.val$requestConfig = requestConfig;
        this.val$visibilityPercents = visibilityPercents;
        this.val$lp = rLayoutParams;
        this.val$headRefreshHeight = headRefreshHeight;
        this.val$visiableHeight = visiableHeight;
        this.val$bottom = bottom;
        this.val$context = context;
    }

    @Override
    public void onClickPlay() {
        // Inline play resumes from the saved progress, and the status becomes playing only if
        // startPlay returns true.
        if (this.val$viewHolder.videoView.hasPlayStatus()) {
            // The position argument is the model's ordinal plus visibilityPercents, not
            // this.position.
            int[] temp = ViewUtil.getLocationInList(this.val$requestConfig.getRecyclerView(), this.val$viewHolder.videoView, this.this$.getModel().ordinal.intValue() + this.val$visibilityPercents, this.val$lp.height, this.val$headRefreshHeight, this.val$visiableHeight, 1);
            int visiableFlag = temp[0];
            int currentMarginTop = temp[1];
            // The top limit here is headRefreshHeight, not visibilityPercents. Outside the
            // half-shown window, a tap opens full screen instead of playing inline.
            if (visiableFlag == 0 || currentMarginTop < this.val$headRefreshHeight - (this.val$viewHolder.videoView.getHeight() / 2) || (this.val$viewHolder.videoView.getHeight() / 2) + currentMarginTop > this.val$bottom) {
                // Order: the jump event is posted, the status is marked not playing, and the
                // inline view is set paused and full screen before the activity starts.
                EventBus.getDefault().post(new JumpToFullEvent(this.this$.position, this.val$requestConfig));
                ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(this.this$.position)).changeVideoPlayStatus(false, true, false, false);
                this.val$viewHolder.videoView.resetPlayer(false, false, false);
                this.val$viewHolder.videoView.setSkipNextDestroy(true);
                JCFullScreenActivity.start(this.val$context, this.this$.position, this.this$.model, this.val$requestConfig);
            } else if (this.val$viewHolder.videoView.onPlayClick(((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(Integer.valueOf(this.this$.position))).progress)) {
                ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(this.this$.position)).changeVideoPlayStatus(true, true, false, false);
            }
        }
    }

    @Override
    public void onClickPause() {
        // Pausing acts only when the status says playing, so a repeated pause does nothing.
        if (this.val$viewHolder.videoView.hasPlayStatus() && ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(this.this$.position)).isPlaying) {
            ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(this.this$.position)).changeVideoPlayStatus(false, true, false, false);
            this.val$viewHolder.videoView.resetPlayer(false, false, false);
        }
    }

    /**
     * Completion, buffering, duration and release need no handling here.
     */
    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onClickReplay() {
        if (this.val$viewHolder.videoView.hasPlayStatus()) {
            // Replay uses the same window check as play, but it restarts inline from 0 instead of
            // the saved progress.
            int[] temp = ViewUtil.getLocationInList(this.val$requestConfig.getRecyclerView(), this.val$viewHolder.videoView, this.this$.getModel().ordinal.intValue() + this.val$visibilityPercents, this.val$lp.height, this.val$headRefreshHeight, this.val$visiableHeight, 1);
            int visiableFlag = temp[0];
            int currentMarginTop = temp[1];
            if (visiableFlag == 0 || currentMarginTop < this.val$headRefreshHeight - (this.val$viewHolder.videoView.getHeight() / 2) || (this.val$viewHolder.videoView.getHeight() / 2) + currentMarginTop > this.val$bottom) {
                EventBus.getDefault().post(new JumpToFullEvent(this.this$.position, this.val$requestConfig));
                ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(this.this$.position)).changeVideoPlayStatus(false, true, false, false);
                this.val$viewHolder.videoView.resetPlayer(false, false, false);
                this.val$viewHolder.videoView.setSkipNextDestroy(true);
                JCFullScreenActivity.start(this.val$context, this.this$.position, this.this$.model, this.val$requestConfig);
            } else if (this.val$viewHolder.videoView.onPlayClick(0)) {
                ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(this.this$.position)).changeVideoPlayStatus(true, true, false, false);
            }
        }
    }

    @Override
    public void onClickFullScreen() {
        // The full-screen tap skips the visibility check and clears only isPlaying, leaving the
        // other status flags as they are.
        if (this.val$viewHolder.videoView.hasPlayStatus()) {
            ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(this.this$.position)).setIsPlaying(false);
            this.val$viewHolder.videoView.resetPlayer(false, false, false);
            this.val$viewHolder.videoView.setSkipNextDestroy(true);
            JCFullScreenActivity.start(this.val$context, this.this$.position, this.this$.model, this.val$requestConfig);
        }
    }

    /**
     * Ad tap: runs the Ao listener and fills missing ids on the shared model in place. It reports
     * unless the model is flagged isExtraADModel.
     */
    @Override
    public void onClickAd() {
        try {
            if (this.val$requestConfig.getClickListenerAo() != null) {
                this.val$requestConfig.getClickListenerAo().onCRClick(this.this$.model);
            }
            if (this.this$.model.getForum_id() <= 0) {
                this.this$.model.setForum_id(this.val$requestConfig.getForumId());
            }
            if (this.this$.model.getTopic_id() <= 0) {
                this.this$.model.setTopic_id(this.val$requestConfig.getTopicId());
            }

            if(!this.this$.model.isExtraADModel){
                CRController.getInstance().reportAction(this.this$.model, ACTION.CLICK);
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
    public void onProgressUpdate(int seekto) {
        // Progress is stored only while the status says playing, so onClickPlay resumes from the
        // last inline position.
        if (this.val$viewHolder.videoView.hasPlayStatus() && ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(this.this$.position)).isPlaying) {
            ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(this.this$.position)).progress = seekto;
        }
    }

    @Override
    public void onBufferingUpdate(int time) {
    }

    @Override
    public void onClickStop() {
    }
}
