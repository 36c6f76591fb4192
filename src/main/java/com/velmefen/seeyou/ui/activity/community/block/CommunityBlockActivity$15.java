/*
 * Background task that loads the cached topics for the current block and topic filter. On finish
 * it replaces the activity's topic list with them and rebuilds the top header and the adapter.
 * onFinish casts its result to the List type that onExcute returns.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import java.util.List;

class CommunityBlockActivity$15 implements ThreadUtil.ITasker {
    final CommunityBlockActivity activity;

    CommunityBlockActivity$15(CommunityBlockActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object onExcute() {
        List cachedTopics = CommunityCacheManager.getInstance().loadTopicsByBlockId("" + this.activity.blockId, this.activity.getTopicFilter());
        return cachedTopics;
    }

    @Override
    public void onFinish(Object result) {
        List cachedTopics = (List)result;
        // Pull-to-refresh is enabled only when the cache holds topics; a null or empty cache
        // leaves the setting as it was.
        if(cachedTopics != null && cachedTopics.size() > 0) {
            this.activity.pullListView.setPullToRefreshEnabled(true);
        }

        // topics is cleared even when the cache result is null, so a missing cache leaves the list
        // empty.
        this.activity.topics.clear();
        if(cachedTopics != null) {
            this.activity.topics.addAll(cachedTopics);
        }
        // topTopics is recomputed from the newly loaded topics before the header and adapter are
        // refreshed.
        this.activity.topTopics = CommunityBlockActivity.access$4400(this.activity, this.activity.topics);
        this.activity.fillTopHeader();
        this.activity.refreshAdapter();
        CommunityBlockActivity.access$4200(this.activity, false, true);
    }
}
