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
    final Activity val$activity;
    final int val$reviewId;
    final int val$reviewType;
    final int val$topicId;
    final long val$uniqueKey;

    /**
     * Argument order is topicId, reviewId, reviewType, activity, uniqueKey. The last three are
     * easy to swap, since the ints share a type.
     */
    CommunityController$16(CommunityController communityController, int i, int i2, int i3, Activity activity, long j) {
        this.controller = communityController;
        this.val$topicId = i;
        this.val$reviewId = i2;
        this.val$reviewType = i3;
        this.val$activity = activity;
        this.val$uniqueKey = j;
    }

    @Override
    public void run() {
        HttpResult result = controller.httpManager.deleteReview(getHttpHelper(), this.val$topicId, this.val$reviewId, this.val$reviewType);
        if (result == null || !result.isSuccess()) {
            // A null or failed result shows the failure toast only when the network is down. Any
            // other failure stays silent.
            if (!NetWorkStatusUtil.isNetworkAvailable(this.val$activity)) {
                ToastUtils.showToastById(this.val$activity, R.string.delete_review_failed);
            }
        } else {
            ToastUtils.showToast(this.val$activity, this.val$activity.getResources().getString(R.string.delete_review_success));
            // The event carries the deleted review and uniqueKey, the request key of the screen
            // that asked for it.
            EventBus.getDefault().post(new DeleteReviewEvent(this.val$reviewId, this.val$uniqueKey));
        }
    }
}
