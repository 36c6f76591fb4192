/*
 * Reports one page of followed topics as a success flag, the rows and the page number those rows
 * belong to.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.MyFollowupTopicModel;

import java.util.List;

/**
 * 我关注的帖子一页
 */
public class GetMyFollowupTopicEvent {
    public boolean success;
    public List<MyFollowupTopicModel> list;
    public int page;

    public GetMyFollowupTopicEvent(boolean success, List<MyFollowupTopicModel> list, int page) {
        this.success = success;
        this.list = list;
        this.page = page;
    }
}
