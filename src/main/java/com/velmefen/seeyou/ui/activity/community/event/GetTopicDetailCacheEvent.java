/*
 * Bundles a topic page restored from local cache into one event: the browse record, the topic, its
 * replies, recommendations and hot replies, and the circle the topic belongs to. The single
 * constructor stores every value as passed, with no copying or null checks. Only the circle is
 * private, and it is read through getBlock.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentModel;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailHotReviewDO;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailRecommendDO;
import com.velmefen.seeyou.ui.activity.community.model.TopicDetailRecordDO;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;

import java.util.List;

/**
 * 本地缓存的帖子详情(没有浏览记录时各项都为 null)
 */
public class GetTopicDetailCacheEvent {
    public TopicDetailRecordDO record;
    public TopicModel topic;
    public List<TopicCommentModel> reviews;
    public List<TopicDetailRecommendDO> recommends;
    public List<TopicDetailHotReviewDO> hotReviews;
    private BlockModel block;
    /**
     * Stored as given. A receiver can compare it with the time of its own request to tell which
     * load this event answers.
     */
    public long requestTime;

    public GetTopicDetailCacheEvent(TopicDetailRecordDO record, TopicModel topic, List<TopicCommentModel> reviews,
                                    List<TopicDetailRecommendDO> recommends, List<TopicDetailHotReviewDO> hotReviews,
                                    BlockModel block, long requestTime) {
        this.record = record;
        this.topic = topic;
        this.reviews = reviews;
        this.recommends = recommends;
        this.hotReviews = hotReviews;
        this.block = block;
        this.requestTime = requestTime;
    }

    public BlockModel getBlock() {
        return block;
    }
}
