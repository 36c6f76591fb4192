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
import com.quavolix.crsdk.view.manager.CommunityHomeItemCRManager;

import de.greenrobot.event.EventBus;

/**
 * Playback callbacks for a community-home video. Every status lookup needs a VideoPlayStatus for
 * this position in the request config, or it throws.
 */
class CRDataModel$42 implements ViewListener {
    final Context val$context;
    final CRRequestConfig val$requestConfig;
    final CommunityHomeItemCRManager.ViewHolder val$viewHolder;
    final RelativeLayout.LayoutParams val$layoutParams;
    final int val$top;
    final int val$offset;
    final int val$bottom;
    final CRDataModel this$0;

    CRDataModel$42(CRDataModel this$0, CommunityHomeItemCRManager.ViewHolder val$viewHolder, CRRequestConfig val$requestConfig, RelativeLayout.LayoutParams val$layoutParams, int val$top, int val$offset, int val$bottom, Context val$context) {
        this.this$0 = this$0;
        this.val$viewHolder = val$viewHolder;
        this.val$requestConfig = val$requestConfig;
        this.val$layoutParams = val$layoutParams;
        this.val$top = val$top;
        this.val$offset = val$offset;
        this.val$bottom = val$bottom;
        this.val$context = val$context;
    }

    @Override
    public void onProgressUpdate(int time) {
        // Progress is saved only while the view is active and marked playing; onContinuePlay
        // resumes from it.
        if (this.val$viewHolder.video.hasPlayStatus() && ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(Integer.valueOf(this.this$0.position))).isPlaying) {
            ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(Integer.valueOf(this.this$0.position))).progress = time;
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
        if (this.val$viewHolder.video.hasPlayStatus()) {
            // Example: with top 100, bottom 1000 and a 400 px video, inline play is allowed only
            // when viewTop is non-zero and viewBottom is from -100 to 800. The halves round down.
            int[] location = ViewUtil.getVideoLocation(this.val$requestConfig.getListView(), this.val$viewHolder.video, this.this$0.position, this.val$layoutParams.height, this.val$top, this.val$offset);
            int viewTop = location[0];
            int viewBotton = location[1];
            // less than half of the video visible: continue in full screen
            if (viewTop == 0 || viewBotton < this.val$top - (this.val$viewHolder.video.getHeight() / 2) || viewBotton + (this.val$viewHolder.video.getHeight() / 2) > this.val$bottom) {
                // Status and view are set to not playing before the full-screen activity starts.
                // The return keeps inline playback from starting as well.
                EventBus.getDefault().post(new JumpToFullEvent(this.this$0.position, this.val$requestConfig));
                ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(Integer.valueOf(this.this$0.position))).changeVideoPlayStatus(false, true, false, false);
                this.val$viewHolder.video.resetPlayer(false, false, false);
                this.val$viewHolder.video.setSkipNextDestroy(true);
                JCFullScreenActivity.start(this.val$context, this.this$0.position, this.this$0.model, this.val$requestConfig);
                return;
            }
            // A fresh start begins at 0. The status turns to playing only if startPlay succeeds.
            if (this.val$viewHolder.video.onPlayClick(0)) {
                ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(Integer.valueOf(this.this$0.position))).changeVideoPlayStatus(true, true, false, false);
            }
        }
    }

    @Override
    public void onClickPause() {
        // A pause is ignored unless the status says playing.
        if (this.val$viewHolder.video.hasPlayStatus() && ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(Integer.valueOf(this.this$0.position))).isPlaying) {
            ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(Integer.valueOf(this.this$0.position))).changeVideoPlayStatus(false, true, false, false);
            this.val$viewHolder.video.resetPlayer(false, false, false);
        }
    }

    @Override
    public void onClickFullScreen() {
        // Unlike the half-visibility jump, this path only clears isPlaying and opens full screen
        // without the jump event.
        if (this.val$viewHolder.video.hasPlayStatus()) {
            ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(Integer.valueOf(this.this$0.position))).setIsPlaying(false);
            this.val$viewHolder.video.resetPlayer(false, false, false);
            this.val$viewHolder.video.setSkipNextDestroy(true);
            JCFullScreenActivity.start(this.val$context, this.this$0.position, this.this$0.model, this.val$requestConfig);
        }
    }

    @Override
    public void onClickPlay() {
        if (this.val$viewHolder.video.hasPlayStatus()) {
            int[] location = ViewUtil.getVideoLocation(this.val$requestConfig.getListView(), this.val$viewHolder.video, this.this$0.position, this.val$layoutParams.height, this.val$top, this.val$offset);
            int viewTop = location[0];
            int viewBotton = location[1];
            // less than half of the video visible: continue in full screen
            if (viewTop == 0 || viewBotton < this.val$top - (this.val$viewHolder.video.getHeight() / 2) || viewBotton + (this.val$viewHolder.video.getHeight() / 2) > this.val$bottom) {
                EventBus.getDefault().post(new JumpToFullEvent(this.this$0.position, this.val$requestConfig));
                ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(Integer.valueOf(this.this$0.position))).changeVideoPlayStatus(false, true, false, false);
                this.val$viewHolder.video.resetPlayer(false, false, false);
                this.val$viewHolder.video.setSkipNextDestroy(true);
                JCFullScreenActivity.start(this.val$context, this.this$0.position, this.this$0.model, this.val$requestConfig);
                return;
            }
            // Resumes from the progress saved by onProgress.
            if (this.val$viewHolder.video.onPlayClick(((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(Integer.valueOf(this.this$0.position))).progress)) {
                ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(Integer.valueOf(this.this$0.position))).changeVideoPlayStatus(true, true, false, false);
            }
        }
    }

    @Override
    public void onClickAd() {
        try {
            // This list uses the general click listener. Ids of zero or less are filled from the
            // config after the listener runs and before the report, so the report carries the
            // list's forum and topic.
            if (this.val$requestConfig.getOnCRClickListener() != null) {
                this.val$requestConfig.getOnCRClickListener().onCRClick(this.this$0.model);
            }
            if (this.this$0.model.getForum_id() <= 0) {
                this.this$0.model.setForum_id(this.val$requestConfig.getForumId());
            }
            if (this.this$0.model.getTopic_id() <= 0) {
                this.this$0.model.setTopic_id(this.val$requestConfig.getTopicId());
            }
            if (!this.this$0.model.isExtraADModel) {
                CRController.getInstance().reportAction(this.this$0.model, ACTION.CLICK);
            }
        } catch (Exception e) {
            // Any exception is printed here, so a failed report never escapes the click.
            e.printStackTrace();
        }
    }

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
