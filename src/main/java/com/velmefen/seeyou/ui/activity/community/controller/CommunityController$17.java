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
    final int val$sourceType;
    final String val$topicId;

    CommunityController$17(CommunityController communityController, int i, String str) {
        this.controller = communityController;
        this.val$sourceType = i;
        this.val$topicId = str;
    }

    @Override
    public void run() {
        // A single id is wrapped in a one-element array.
        HttpResult result = controller.httpManager.deleteTopicRecords(getHttpHelper(), this.val$sourceType, new String[]{this.val$topicId});
        // A sourceType of 3 maps to TYPE_PUBLISH and any other value to TYPE_REPLY. The event is
        // built whether or not the delete succeeded.
        EventBus.getDefault().post(new DeleteTopicRecordsEvent(result, this.val$topicId, this.val$sourceType == 3 ? DeleteTopicRecordsEvent.TopicType.TYPE_PUBLISH : DeleteTopicRecordsEvent.TopicType.TYPE_REPLY));
    }
}
