package com.quavolix.crsdk.view.model;

import android.widget.LinearLayout;

import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.video.VideoPlayStatus;
import com.quavolix.crsdk.view.manager.HomeItemCRManager;

/**
 * 监听 ListView 滚动事件
 */
class CRDataModel$6 implements OnListViewStatusListener {
    final CRDataModel this$;
    final int val$bottom;
    final LinearLayout.LayoutParams val$lp;
    final int val$marginTop;
    final CRRequestConfig val$requestConfig;
    final HomeItemCRManager.ViewHolder val$viewHolder;
    final int val$visibilityPercents;

    CRDataModel$6(CRDataModel dataModel, HomeItemCRManager.ViewHolder viewHolder, CRRequestConfig requestConfig, LinearLayout.LayoutParams layoutParams, int visibilityPercents, int marginTop, int bottom) {
        this.this$ = dataModel;
        this.val$viewHolder = viewHolder;
        this.val$requestConfig = requestConfig;
        this.val$lp = layoutParams;
        this.val$visibilityPercents = visibilityPercents;
        this.val$marginTop = marginTop;
        this.val$bottom = bottom;
    }

    @Override
    public void onScrollStart() {
        // Scrolling clears the half-shown flag; only onScrollFinish sets it again, after
        // measuring.
        this.val$viewHolder.videoView.setScrolling(true);
        this.val$viewHolder.videoView.setHadShow50Percent(false);
    }

    @Override
    public void onScrollFinish() {
        // Scroll stops are ignored for items that are not video.
        if (this.val$viewHolder.videoView.hasPlayStatus()) {
            this.val$viewHolder.videoView.setScrolling(false);
            // temp[0] is used as a visibility flag where 0 means not visible, and temp[1] as the
            // view's current top margin.
            int[] temp = ViewUtil.getVideoLocation(this.val$requestConfig.getListView(), this.val$viewHolder.videoView, this.this$.position, this.val$lp.height, this.val$visibilityPercents, this.val$marginTop);
            int visiableFlag = temp[0];
            int currentMarginTop = temp[1];
            // Counts as half shown only if visible, the top is at least visibilityPercents minus
            // half the height, and the top plus half the height is within bottom. With a height of
            // 400, visibilityPercents 100 and bottom 1200, the top must be between -100 and 1000.
            if (visiableFlag == 0 || currentMarginTop < this.val$visibilityPercents - (this.val$viewHolder.videoView.getHeight() / 2) || (this.val$viewHolder.videoView.getHeight() / 2) + currentMarginTop > this.val$bottom) {
                this.val$viewHolder.videoView.setHadShow50Percent(false);
            } else {
                this.val$viewHolder.videoView.setHadShow50Percent(true);
            }
            this.val$viewHolder.videoView.autoPlay(true);
            ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(this.this$.position)).isScrolled = true;
        }
    }

    @Override
    public void onScrollChanged() {
        if (this.val$viewHolder.videoView.hasPlayStatus()) {
            int[] temp = ViewUtil.getVideoLocation(this.val$requestConfig.getListView(), this.val$viewHolder.videoView, this.this$.position, this.val$lp.height, this.val$visibilityPercents, this.val$marginTop);
            int visiableFlag = temp[0];
            int currentMarginTop = temp[1];
            // Item visible and invisible callbacks fire on every scroll change, before any
            // play-state check.
            if (ViewUtil.isItemVisible(this.val$requestConfig.getListView(), this.this$.position)) {
                this.val$viewHolder.videoView.unmuteAfterDelay();
            } else {
                this.val$viewHolder.videoView.updateHardwareLayer();
            }
            // A playing video pauses once it leaves the half-shown window. A video that is neither
            // playing nor completed is left alone.
            if (((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(this.this$.position)).isPlaying) {
                if (!(visiableFlag != 0 && currentMarginTop >= this.val$visibilityPercents - (this.val$viewHolder.videoView.getHeight() / 2) && (this.val$viewHolder.videoView.getHeight() / 2) + currentMarginTop <= this.val$bottom)) {
                    this.val$viewHolder.videoView.stopPlayback(true);
                }
            } else if (!((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(this.this$.position)).isCompleted) {
            } else {
                // A completed video that leaves the window gets its status reset through
                // changeVideoPlayStatus(false, true, false, false).
                if (visiableFlag == 0 || currentMarginTop < this.val$visibilityPercents - (this.val$viewHolder.videoView.getHeight() / 2) || (this.val$viewHolder.videoView.getHeight() / 2) + currentMarginTop > this.val$bottom) {
                    ((VideoPlayStatus) this.val$requestConfig.getVideoStatuses().get(this.this$.position)).changeVideoPlayStatus(false, true, false, false);
                }
            }
        }
    }
}
