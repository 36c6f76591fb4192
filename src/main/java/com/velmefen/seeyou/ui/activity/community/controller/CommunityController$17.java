/*
 * Deletes one entry from the user's activity records by wrapping the single topicId in a
 * one-element array for deleteTopicRecords. It then posts the result in a DeleteTopicRecordsEvent.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.velmefen.seeyou.ui.activity.community.event.DeleteTopicRecordsEvent;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

/**
 * 删除我的动态记录
 */
class CommunityController$17 extends HttpRunnable {
    final CommunityController controller;
    final int sourceType;
    final String topicId;

    CommunityController$17(CommunityController communityController, int sourceType, String topicId) {
        this.controller = communityController;
        this.sourceType = sourceType;
        this.topicId = topicId;
    }

    @Override
    public void run() {
        HttpResult result = controller.httpManager.deleteTopicRecords(getHttpHelper(), this.sourceType, new String[]{this.topicId});
        // Posted whatever the result. sourceType 3 maps to TYPE_PUBLISH and every other value maps
        // to TYPE_REPLY; for example, sourceType 4 is reported as a reply.
        EventBus.getDefault().post(new DeleteTopicRecordsEvent(result, this.topicId, this.sourceType == 3 ? DeleteTopicRecordsEvent.TopicType.TYPE_PUBLISH : DeleteTopicRecordsEvent.TopicType.TYPE_REPLY));
    }
}
