/*
 * Event with two forms: one carries a baby id and its timeline models, the other only a refresh
 * flag. The fields the chosen form leaves unset keep Java defaults (0, null, false).
 */
package com.velmefen.baby.common.event;

import com.velmefen.baby.common.data.BaseTimeLineModel;

import java.util.List;

/**
 * 更新BabyFeeds 的BabyPhoto
 */
public class UpdateFeedsBabyPhotoEvent {

    public long babyId;
    public List<BaseTimeLineModel> timeLines;
    public boolean needRefresh;

    public UpdateFeedsBabyPhotoEvent(long babyId, List<BaseTimeLineModel> timeLines) {
        this.babyId = babyId;
        this.timeLines = timeLines;
    }

    public UpdateFeedsBabyPhotoEvent(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }
}
