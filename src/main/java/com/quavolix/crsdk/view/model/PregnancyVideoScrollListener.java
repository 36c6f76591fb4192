/*
 * Drives autoplay of a video ad card in a scrolling list. A scroll start marks the player as
 * scrolling and clears its half-visible flag; a scroll finish works out the card's position in the
 * list and sets the flag again only if at least half the player fits between listTop and
 * screenBottom, then asks the player to autoplay. While scrolling, a playing video that leaves
 * that band is stopped and a completed one has its status rewritten. Every step runs only if the
 * player has a play status, and all share the status entry that config keeps for model.position.
 */
package com.quavolix.crsdk.view.model;

import android.widget.RelativeLayout;

import com.quavolix.crsdk.listener.OnListViewStatusListener;
import com.quavolix.crsdk.model.CRRequestConfig;
import com.quavolix.crsdk.util.ViewUtil;
import com.quavolix.crsdk.video.VideoPlayStatus;
import com.quavolix.crsdk.view.manager.PregnancyHomeItemCRManager;

/**
 * 怀孕首页视频卡片滚动监听器
 */
class PregnancyVideoScrollListener implements OnListViewStatusListener {
    final CRDataModel model;
    final PregnancyHomeItemCRManager.ViewHolder holder;
    final CRRequestConfig config;
    /**
     * Added to the model's ordinal to get the item's index in the RecyclerView passed to
     * ViewUtil.getLocationInList.
     */
    final int offset;
    final RelativeLayout.LayoutParams params;
    final int listTop;
    final int listBottom;
    final int screenBottom;

    PregnancyVideoScrollListener(CRDataModel model, PregnancyHomeItemCRManager.ViewHolder holder, CRRequestConfig config, 
                                  int offset, RelativeLayout.LayoutParams params, int listTop, int listBottom, int screenBottom) {
        this.model = model;
        this.holder = holder;
        this.config = config;
        this.offset = offset;
        this.params = params;
        this.listTop = listTop;
        this.listBottom = listBottom;
        this.screenBottom = screenBottom;
    }

    @Override
    public void onScrollStart() {
        holder.videoView.setScrolling(true);
        holder.videoView.setHadShow50Percent(false);
    }

    @Override
    public void onScrollFinish() {
        if (holder.videoView.hasPlayStatus()) {
            holder.videoView.setScrolling(false);
            // A returned x of 0 is treated as not on screen.
            int[] xy = ViewUtil.getLocationInList(config.getRecyclerView(), holder.videoView, model.getModel().ordinal.intValue() + offset, params.height, listTop, listBottom, 1);
            int x = xy[0];
            int y = xy[1];
            // Half the player may hang outside: with listTop 100 and height 200, y must be at
            // least 0; with screenBottom 1800, y must be at most 1700.
            if (x != 0 && y >= listTop - (holder.videoView.getHeight() / 2) && y + (holder.videoView.getHeight() / 2) <= screenBottom) {
                holder.videoView.setHadShow50Percent(true);
            } else {
                holder.videoView.setHadShow50Percent(false);
            }
            holder.videoView.autoPlay(true);
            // The flag is set after autoPlay, so the status entry for model.position must already
            // exist or the get call fails here.
            config.getVideoStatuses().get(model.position).isScrolled = true;
        }
    }

    @Override
    public void onScrollChanged() {
        if (holder.videoView.hasPlayStatus()) {
            int[] xy = ViewUtil.getLocationInList(config.getRecyclerView(), holder.videoView, model.getModel().ordinal.intValue() + offset, params.height, listTop, listBottom, 1);
            int x = xy[0];
            int y = xy[1];
            if (config.getVideoStatuses().get(model.position).isPlaying) {
                // Exact negation of the visibility test in onScrollFinish, so a video stops as
                // soon as it would no longer count as half visible.
                if (x == 0 || y < listTop - (holder.videoView.getHeight() / 2) || y + (holder.videoView.getHeight() / 2) > screenBottom) {
                    holder.videoView.stopPlayback(true);
                }
            } else if (config.getVideoStatuses().get(model.position).isCompleted) {
                // A finished video that scrolls out gets its status rewritten instead of being
                // stopped.
                if (x == 0 || y < listTop - (holder.videoView.getHeight() / 2) || y + (holder.videoView.getHeight() / 2) > screenBottom) {
                    // 记录播放状态
                    config.getVideoStatuses().get(model.position).changeVideoPlayStatus(false, true, false, false);
                }
            }
        }
    }
}
