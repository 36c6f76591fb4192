/*
 * Callbacks from a topic detail screen about one topic, val$model, that keep the block list in
 * step. A move reported with this block's id reruns onResume, and a deletion removes val$model
 * from topics and refreshes the adapter. Update, refresh and close events are ignored.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;

class CommunityBlockActivity$3 implements TopicDetailActivity.onTopicListener {
    final CommunityBlockActivity activity;
    final TopicModel val$model;

    CommunityBlockActivity$3(CommunityBlockActivity activity, TopicModel model) {
        this.activity = activity;
        this.val$model = model;
    }

    @Override
    public void onTopicMoved(String topicId, String blockId) {
        try {
            // The ids are compared as strings; any exception, for example from a null homeModel,
            // is printed.
            if(String.valueOf(this.activity.homeModel.data.id).equals(blockId)) {
                this.activity.onResume();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTopicUpdated() {
    }

    @Override
    public void onTopicDeleted() {
        try {
            // remove drops the first element equal to val$model; if none matches, the list is
            // unchanged but the adapter still refreshes.
            this.activity.topics.remove(this.val$model);
            this.activity.refreshAdapter();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onTopicRefreshed() {
    }

    @Override
    public void onTopicClosed() {
    }
}
