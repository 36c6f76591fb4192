/*
 * Sends topicId, reviewId and reviewType to deleteReview and reports the outcome with a toast.
 * Only on success does it also post a DeleteReviewEvent.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.app.Activity;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.event.DeleteReviewEvent;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 删除回复/主题
 */
class CommunityController$16 extends HttpRunnable {
    final CommunityController controller;
    final Activity activity;
    final int reviewId;
    final int reviewType;
    final int topicId;
    final long uniqueKey;

    /**
     * Argument order is topicId, reviewId, reviewType, activity, then uniqueKey; three adjacent
     * ints mean a swapped call still compiles.
     */
    CommunityController$16(CommunityController communityController, int topicId, int reviewId, int reviewType, Activity activity, long uniqueKey) {
        this.controller = communityController;
        this.topicId = topicId;
        this.reviewId = reviewId;
        this.reviewType = reviewType;
        this.activity = activity;
        this.uniqueKey = uniqueKey;
    }

    @Override
    public void run() {
        // reviewType is passed to the server as given; nothing in this class checks its value.
        HttpResult result = controller.httpManager.deleteReview(getHttpHelper(), this.topicId, this.reviewId, this.reviewType);
        // Null and unsuccessful results share one branch. A toast appears only when the network is
        // unavailable and no event is posted, so listeners hear nothing about server-side
        // failures.
        if (result == null || !result.isSuccess()) {
            if (!NetWorkStatusUtil.isNetworkAvailable(this.activity)) {
                ToastUtils.showToastById(this.activity, R.string.delete_review_failed);
            }
        } else {
            ToastUtils.showToast(this.activity, this.activity.getResources().getString(R.string.delete_review_success));
            // The event carries the deleted review and uniqueKey, the request key of the screen
            // that asked for it.
            EventBus.getDefault().post(new DeleteReviewEvent(this.reviewId, this.uniqueKey));
        }
    }
}
