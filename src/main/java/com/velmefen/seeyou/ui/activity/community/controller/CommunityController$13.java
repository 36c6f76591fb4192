/*
 * Calls closeTopicPush with both topicId and blockId, and on success adds blockId to the cached
 * topic blacklist. A CloseTopicPushEvent carrying the raw result is posted whether the call worked
 * or not, so subscribers check success themselves.
 */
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
    final Activity activity;
    final int blockId;
    final int topicId;

    /**
     * Argument order is topicId, then blockId, then activity; two adjacent ints make a swapped
     * call compile without error.
     */
    CommunityController$13(CommunityController communityController, int topicId, int blockId, Activity activity) {
        this.controller = communityController;
        this.topicId = topicId;
        this.blockId = blockId;
        this.activity = activity;
    }

    @Override
    public void run() {
        HttpResult result = controller.httpManager.closeTopicPush(getHttpHelper(), this.topicId, this.blockId);
        if (result.isSuccess()) {
            CommunityCacheManager.getInstance().addTopicToBlackList(this.activity, this.blockId);
        }
        // Posted after the cache update, so a subscriber that rereads the blacklist on success
        // already sees blockId in it.
        EventBus.getDefault().post(new CloseTopicPushEvent(result, this.blockId));
    }
}
