/*
 * Carries one reply's praise change, identified by topic and reply id, so a view showing that
 * reply can update its state and count.
 */
package com.velmefen.seeyou.ui.activity.community.event;

/**
 * 给回复点赞或取消：hasPraise 为点赞后的状态，praiseNum 为点赞后的数目
 */
public class PraiseReviewEvent {
    public int topicId;
    public int reviewId;
    public boolean hasPraise;
    public int praiseNum;

    public PraiseReviewEvent(int topicId, int reviewId, boolean hasPraise, int praiseNum) {
        this.topicId = topicId;
        this.reviewId = reviewId;
        this.hasPraise = hasPraise;
        this.praiseNum = praiseNum;
    }
}
