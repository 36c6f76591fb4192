/*
 * Carries one batch of replies for a topic's detail page, built by one of two constructors. The
 * paging constructor fills isNextPage, hasMore and the hot replies. The floor-jump constructor
 * fills floor instead. Both set success, reviews, mode, requestTime and totalReview.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.TopicCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailHotReviewDO;

import java.util.List;

/**
 * 帖子的一页回复：按页加载(isNextPage 为向后翻页)或跳到某一楼(floor)
 */
public class GetTopicCommentEvent {
    public boolean success;
    public List<TopicCommentModel> reviews;
    public boolean isNextPage;
    /** 跳楼时的楼层 */
    public int floor;
    /** 加载方式 */
    public int mode;
    public long requestTime;
    public int totalReview;
    /**
     * Defaults to true, so every event from the floor-jump constructor reports that more replies
     * remain.
     */
    public boolean hasMore = true;
    public List<TopicDetailHotReviewDO> hotReviews;

    public GetTopicCommentEvent(boolean success, List<TopicCommentModel> reviews, boolean isNextPage, int mode,
                                long requestTime, int totalReview, boolean hasMore, List<TopicDetailHotReviewDO> hotReviews) {
        this.success = success;
        this.reviews = reviews;
        this.isNextPage = isNextPage;
        this.mode = mode;
        this.requestTime = requestTime;
        this.totalReview = totalReview;
        this.hasMore = hasMore;
        this.hotReviews = hotReviews;
    }

    /**
     * Leaves isNextPage false and hotReviews null, and hasMore keeps its default of true.
     */
    public GetTopicCommentEvent(boolean success, List<TopicCommentModel> reviews, int floor, int mode,
                                long requestTime, int totalReview) {
        this.success = success;
        this.reviews = reviews;
        this.floor = floor;
        this.mode = mode;
        this.requestTime = requestTime;
        this.totalReview = totalReview;
    }
}
