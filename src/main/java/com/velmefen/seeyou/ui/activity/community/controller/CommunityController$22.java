/*
 * Loads a page of the user's published topics, using page and lastCreatedDate as the cursor and
 * always passing 3 as the last argument of getMyTopicList. The first page, marked by an empty
 * lastCreatedDate, is mirrored in CommunityCacheManager: it is saved after a success and read back
 * after a failure. Every outcome posts one LoadMyTopicListEvent carrying lastCreatedDate, which
 * lets listeners tell a first page from a later one.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.event.LoadMyTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.MyTopicModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.StringUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载新的发布主题的数据
 */
class CommunityController$22 extends HttpRunnable {
    final CommunityController controller;
    final Context context;
    final int page;
    final String lastCreatedDate;

    /**
     * Argument order is page, lastCreatedDate, context.
     */
    CommunityController$22(CommunityController communityController, int page, String lastCreatedDate, Context context) {
        this.controller = communityController;
        this.page = page;
        this.lastCreatedDate = lastCreatedDate;
        this.context = context;
    }

    @Override
    public void run() {
        // Starts empty, so a failed later page posts an empty list instead of null.
        List<MyTopicModel> topics = new ArrayList();
        HttpResult<List<MyTopicModel>> hResult = controller.httpManager.getMyTopicList(getHttpHelper(), this.page, this.lastCreatedDate, 3);
        if (!hResult.isSuccess()) {
            // Cached topics are read only when lastCreatedDate is empty. Otherwise a failure yields an
            // empty list.
            if (StringUtils.isEmpty(this.lastCreatedDate)) {
                topics = CommunityCacheManager.getInstance().loadMyTopics(this.context.getApplicationContext());
            }
            // The event keeps the failed hResult, so listeners can tell cached topics from fresh
            // ones by checking isSuccess.
            EventBus.getDefault().post(new LoadMyTopicListEvent(hResult, topics, this.lastCreatedDate));
            return;
        }
        if (hResult.getResult() != null) {
            // A null body on success counts as no topics.
            topics.addAll(hResult.getResult());
        }
        // Only a successful first page (empty lastCreatedDate) overwrites the cache, even when it is empty.
        if (StringUtils.isEmpty(this.lastCreatedDate)) {
            CommunityCacheManager.getInstance().saveMyTopics(this.context.getApplicationContext(), topics);
        }
        // Posted after the cache write, so a listener that reads the cache back sees this page.
        EventBus.getDefault().post(new LoadMyTopicListEvent(hResult, topics, this.lastCreatedDate));
    }
}
