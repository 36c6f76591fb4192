/*
 * Deletes one of the user's topics by its id string. It reports the outcome with toasts and, only
 * on success, with a DeleteTopicsEvent.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.app.Activity;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.event.DeleteTopicsEvent;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;

import de.greenrobot.event.EventBus;

/**
 * 删除自己得贴子
 */
class CommunityController$15 extends HttpRunnable {
    final CommunityController controller;
    final Activity activity;
    final String topicId;

    CommunityController$15(CommunityController communityController, String topicId, Activity activity) {
        this.controller = communityController;
        this.topicId = topicId;
        this.activity = activity;
    }

    @Override
    public void run() {
        HttpResult result = controller.httpManager.deleteTopic(getHttpHelper(), this.topicId);
        // A null result takes the same branch as an unsuccessful one. The failure toast appears
        // only when the network is down; a server failure while online shows nothing and posts no
        // event.
        if (result == null || !result.isSuccess()) {
            if (!NetWorkStatusUtil.isNetworkAvailable(this.activity)) {
                ToastUtils.showToastById(this.activity, R.string.delete_topic_failed);
            }
        } else {
            // Unlike the failure path, the success text is resolved to a String first and then
            // shown with showToast.
            ToastUtils.showToast(this.activity, this.activity.getResources().getString(R.string.delete_topic_success));
            // Carries the same topicId string that was sent to the server, so listeners can drop
            // that topic from their lists.
            EventBus.getDefault().post(new DeleteTopicsEvent(this.topicId));
        }
    }
}
