/*
 * Keeps a list item's video in step with ListView scrolling, using the window limits top and
 * bottom fixed at construction. When scrolling starts, the video is marked as scrolling and not
 * half shown. When scrolling finishes, the handler checks again whether half the video is inside
 * the window, calls autoPlay, and marks the item's status as scrolled. On each scroll change, a
 * playing video that leaves the window is stopped, and a completed one has its status reset.
 * Finish and change do nothing unless the video has a play status.
 */
package com.quavolix.crsdk.view.model;

import android.widget.LinearLayout;

import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.view.manager.HomeItemCRManager;

/**
 * 监听 ListView 滚动事件
 */
class CRDataModel$6 implements OnListViewStatusListener {
    final CRDataModel outer;
    /**
     * Lower limit: the video counts as half shown only while its top plus half its height is at
     * most this value.
     */
    final int bottom;
    /**
     * Its height is the one passed to getVideoLocation, while the half-shown test uses the view's
     * own getHeight.
     */
    final LinearLayout.LayoutParams lp;
    final int offset;
    final CRRequestConfig requestConfig;
    final HomeItemCRManager.ViewHolder viewHolder;
    /**
     * Upper limit for the half-shown test; it is also passed to getVideoLocation.
     */
    final int top;

    CRDataModel$6(CRDataModel dataModel, HomeItemCRManager.ViewHolder viewHolder, CRRequestConfig requestConfig, LinearLayout.LayoutParams layoutParams, int top, int offset, int bottom) {
        this.outer = dataModel;
        this.viewHolder = viewHolder;
        this.requestConfig = requestConfig;
        this.lp = layoutParams;
        this.top = top;
        this.offset = offset;
        this.bottom = bottom;
    }

    @Override
    public void onScrollStart() {
        this.viewHolder.videoView.setScrolling(true);
        this.viewHolder.videoView.setHadShow50Percent(false);
    }

    @Override
    public void onScrollFinish() {
        if (this.viewHolder.videoView.hasPlayStatus()) {
            this.viewHolder.videoView.setScrolling(false);
            // Index 0 is a visibility flag, where 0 fails the test below. Index 1 is the video's
            // current top, which is compared with the window limits.
            int[] temp = ViewUtil.getVideoLocation(this.requestConfig.getListView(), this.viewHolder.videoView, this.outer.position, this.lp.height, this.top, this.offset);
            int visiableFlag = temp[0];
            int currentMarginTop = temp[1];
            // Counts as half shown only if visible, the top is at least the window top minus
            // half the height, and the top plus half the height is within bottom. With a height of
            // 400, top 100 and bottom 1200, the top must be between -100 and 1000.
            if (visiableFlag == 0 || currentMarginTop < this.top - (this.viewHolder.videoView.getHeight() / 2) || (this.viewHolder.videoView.getHeight() / 2) + currentMarginTop > this.bottom) {
                this.viewHolder.videoView.setHadShow50Percent(false);
            } else {
                this.viewHolder.videoView.setHadShow50Percent(true);
            }
            // autoPlay is called whether or not the video was judged half shown, after the flag
            // has been set.
            this.viewHolder.videoView.autoPlay(true);
            // The status entry is looked up by position, and nothing here catches the exception if
            // it is absent.
            this.requestConfig.getVideoStatuses().get(this.outer.position).isScrolled = true;
        }
    }

    @Override
    public void onScrollChanged() {
        if (this.viewHolder.videoView.hasPlayStatus()) {
            int[] temp = ViewUtil.getVideoLocation(this.requestConfig.getListView(), this.viewHolder.videoView, this.outer.position, this.lp.height, this.top, this.offset);
            int visiableFlag = temp[0];
            int currentMarginTop = temp[1];
            // A visible item gets a delayed unmute; an item out of view has its hardware layer
            // updated instead.
            if (ViewUtil.isItemVisible(this.requestConfig.getListView(), this.outer.position)) {
                this.viewHolder.videoView.unmuteAfterDelay();
            } else {
                this.viewHolder.videoView.updateHardwareLayer();
            }
            // A playing video is stopped once it fails the half-shown test. For example, height
            // 400, top 1050 and bottom 1200 gives 1250 > 1200, so it stops.
            if (this.requestConfig.getVideoStatuses().get(this.outer.position).isPlaying) {
                if (!(visiableFlag != 0 && currentMarginTop >= this.top - (this.viewHolder.videoView.getHeight() / 2) && (this.viewHolder.videoView.getHeight() / 2) + currentMarginTop <= this.bottom)) {
                    this.viewHolder.videoView.stopPlayback(true);
                }
            } else if (!this.requestConfig.getVideoStatuses().get(this.outer.position).isCompleted) {
            } else {
                // Reached only when the video is not playing and is marked completed; an entry
                // that is neither playing nor completed is left alone by the empty branch.
                if (visiableFlag == 0 || currentMarginTop < this.top - (this.viewHolder.videoView.getHeight() / 2) || (this.viewHolder.videoView.getHeight() / 2) + currentMarginTop > this.bottom) {
                    this.requestConfig.getVideoStatuses().get(this.outer.position).changeVideoPlayStatus(false, true, false, false);
                }
            }
        }
    }
}
