/*
 * Background task that writes a block's top topics to the cache. It copies items, with null
 * treated as an empty list. Unless refresh is true, it first deletes the block's cached topics. It
 * then saves the copy under blockId. onFinish does nothing.
 */
package com.velmefen.seeyou.ui.activity.community.block;

import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.oblatia.sdk.common.taskold.ThreadUtil;

import java.util.ArrayList;
import java.util.List;

class CommunityBlockActivity$24 implements ThreadUtil.ITasker {
    final CommunityBlockActivity activity;
    final List items;
    final boolean refresh;

    CommunityBlockActivity$24(CommunityBlockActivity activity, List items, boolean refresh) {
        this.activity = activity;
        this.items = items;
        this.refresh = refresh;
    }

    @Override
    public Object onExcute() {
        List topicsToSave = new ArrayList();
        if(this.items != null) {
            topicsToSave.addAll(this.items);
        }

        // With refresh true the block's existing cached topics are not deleted before the save.
        if(!this.refresh) {
            CommunityCacheManager.getInstance().deleteTopicById("" + this.activity.blockId);
        }

        CommunityCacheManager.getInstance().saveTopTopics(topicsToSave, this.activity.blockId);
        return null;
    }

    @Override
    public void onFinish(Object result) {
    }
}
