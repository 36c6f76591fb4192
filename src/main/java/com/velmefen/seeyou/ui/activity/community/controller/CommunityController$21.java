/*
 * Deletes collected entries on the server. On success it clears the local followed flag, through
 * TopicDetailController, for each entry of type 2. A DeleteCollectTopicListEvent with the result
 * and the same list is posted either way.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.velmefen.seeyou.ui.activity.community.event.DeleteCollectTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.CollectDynamicModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailController;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 收藏夹删除收藏贴子
 */
class CommunityController$21 extends HttpRunnable {
    final CommunityController controller;
    /**
     * Holds CollectDynamicModel objects: run casts it to that type. The same list is sent to the
     * server and returned in the event.
     */
    final List topicIds;

    CommunityController$21(CommunityController communityController, List topicIds) {
        this.controller = communityController;
        this.topicIds = topicIds;
    }

    @Override
    public void run() {
        HttpResult result = controller.httpManager.deleteCollectTopics(getHttpHelper(), this.topicIds);
        if (result.isSuccess()) {
            TopicDetailController topicController = TopicDetailController.getInstance();
            // The databases are opened before the loop and closed after it, so every
            // setTopicFollowed call runs between the two.
            topicController.openDatabases();
            for (CollectDynamicModel model : (List<CollectDynamicModel>) this.topicIds) {
                // Only type 2 entries change a local flag, keyed by content.cid. For example, a
                // list with one type 2 and one type 1 entry updates a single topic.
                if (model.type == 2) {
                    topicController.setTopicFollowed(model.content.cid, false);
                }
            }
            topicController.closeDatabases();
        }
        // Posted whether or not the delete worked, so listeners check the result before removing
        // items.
        EventBus.getDefault().post(new DeleteCollectTopicListEvent(result, this.topicIds));
    }
}
