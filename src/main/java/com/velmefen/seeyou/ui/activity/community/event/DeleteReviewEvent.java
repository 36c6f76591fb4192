/*
 * Carries the id of the deleted reply and a requestTime, so a subscriber can tell whether it
 * started this delete.
 */
package com.velmefen.seeyou.ui.activity.community.event;

/**
 * 删除回复成功：requestTime 为发起删除的详情页的请求标识
 */
public class DeleteReviewEvent {
    public int reviewId;
    public long requestTime;

    public DeleteReviewEvent(int reviewId, long requestTime) {
        this.reviewId = reviewId;
        this.requestTime = requestTime;
    }
}
