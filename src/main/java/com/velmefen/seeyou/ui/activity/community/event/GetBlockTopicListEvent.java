/*
 * Posted by CommunityController$7 for every page request, successful or not. forumId is the circle
 * id as sent, and orderBy, filterBy and requestTime are echoed from the request so a page can
 * match the answer to its own load.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;

import java.util.List;

/**
 * 圈子的一页帖子：isLoadMore 为加载更多，isRefresh 为下拉刷新；orderBy、filterBy 为这一页的排序与筛选
 */
public class GetBlockTopicListEvent {
    public HttpResult httpResult;
    public String forumId;
    public List<TopicModel> topics;
    public boolean isLoadMore;
    /**
     * CommunityController$7 sets this to !isLoadMore, so exactly one of the two flags is true in
     * the events it posts.
     */
    public boolean isRefresh;
    public String orderBy;
    public String filterBy;
    public long requestTime;

    public GetBlockTopicListEvent(HttpResult httpResult, String forumId, List<TopicModel> topics, boolean isLoadMore,
                                  boolean isRefresh, String orderBy, String filterBy, long requestTime) {
        this.httpResult = httpResult;
        this.forumId = forumId;
        this.topics = topics;
        this.isLoadMore = isLoadMore;
        this.isRefresh = isRefresh;
        this.orderBy = orderBy;
        this.filterBy = filterBy;
        this.requestTime = requestTime;
    }
}
