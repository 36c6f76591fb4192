/*
 * Passes one page of the user's own topics to subscribers, with the HTTP result for status and
 * errors. lastCreatedDate is echoed back so the receiver can tell a first page from a later one.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.MyTopicModel;

import java.util.List;

/**
 * 我发表的帖子一页；lastCreatedDate 为请求这一页用的游标，为空时是第一页
 */
public class LoadMyTopicListEvent {
    public HttpResult httpResult;
    public List<MyTopicModel> topicList;
    public String lastCreatedDate;

    public LoadMyTopicListEvent(HttpResult httpResult, List<MyTopicModel> topicList, String lastCreatedDate) {
        this.httpResult = httpResult;
        this.topicList = topicList;
        this.lastCreatedDate = lastCreatedDate;
    }
}
