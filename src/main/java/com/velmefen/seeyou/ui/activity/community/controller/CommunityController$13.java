package com.velmefen.seeyou.ui.activity.community.controller;

import android.app.Activity;

import com.velmefen.seeyou.ui.activity.community.event.CloseTopicPushEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

/**
 * 添加到屏蔽列表
 */
class CommunityController$13 extends HttpRunnable {
    final CommunityController controller;
    final Activity val$activity;
    final int val$blockId;
    final int val$topicId;

    /**
     * Argument order is topicId, then blockId, then activity.
     */
    CommunityController$13(CommunityController communityController, int i, int i2, Activity activity) {
        this.controller = communityController;
        this.val$topicId = i;
        this.val$blockId = i2;
        this.val$activity = activity;
    }

    @Override
    public void run() {
        HttpResult result = controller.httpManager.closeTopicPush(getHttpHelper(), this.val$topicId, this.val$blockId);
        if (result.isSuccess()) {
            // The cache is keyed by blockId, not topicId, and is touched only on success.
            CommunityCacheManager.getInstance().addTopicToBlackList(this.val$activity, this.val$blockId);
        }
        // The event is built on failure too, so listeners must read the result.
        EventBus.getDefault().post(new CloseTopicPushEvent(result, this.val$blockId));
    }
}
