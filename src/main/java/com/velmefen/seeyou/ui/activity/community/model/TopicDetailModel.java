/*
 * Holds a topic detail response: the topic, a page of replies, hot replies, recommendations, the
 * total reply count and a flag for whether more pages exist.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 帖子详情(v2/topic_detail)：帖子、一页回复、热门回复和推荐
 */
public class TopicDetailModel implements Serializable {
    private static final long serialVersionUID = -1257829044180310512L;

    public TopicModel topic;
    public List<TopicCommentModel> reviews = new ArrayList<TopicCommentModel>();
    public List<TopicDetailHotReviewDO> hot_reviews = new ArrayList<TopicDetailHotReviewDO>();
    /**
     * Starts as an empty object, so recommend_topic.list can be read on a new model without a null
     * check.
     */
    public RecommendTopic recommend_topic = new RecommendTopic();
    public int total_review;
    /** 还有下一页回复 */
    public boolean is_more;

    /**
     * 推荐：num 为推荐条数
     */
    public static class RecommendTopic implements Serializable {
        private static final long serialVersionUID = 8300215683315420917L;

        public int num;
        public List<TopicRecommendModel> list = new ArrayList<TopicRecommendModel>();
    }
}
