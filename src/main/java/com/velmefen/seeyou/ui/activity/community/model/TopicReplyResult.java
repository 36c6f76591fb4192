/*
 * Bundles the outcome of posting a reply: a success flag, the resulting replies and the points
 * earned.
 */
package com.velmefen.seeyou.ui.activity.community.model;

import java.util.List;

/**
 * 发表回复的结果：发表后的回复和获得的积分
 */
public class TopicReplyResult {

    public boolean isSuccess;
    public List<TopicCommentModel> mTopicCommentModels;
    public int score;

    /**
     * The list is kept by reference, not copied, so later changes by the caller show through.
     */
    public TopicReplyResult(boolean isSuccess, List<TopicCommentModel> topicCommentModels, int score) {
        this.isSuccess = isSuccess;
        this.mTopicCommentModels = topicCommentModels;
        this.score = score;
    }
}
