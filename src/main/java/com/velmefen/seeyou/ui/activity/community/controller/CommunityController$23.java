package com.velmefen.seeyou.ui.activity.community.controller;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.event.LoadMyReplyTopicListEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.mytopic.publish_reply.MyTopicModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的回复贴子
 */
class CommunityController$23 extends HttpRunnable {
    final CommunityController controller;
    final Context context;
    final int pageSize;
    final int cursor;

    /**
     * Argument order is cursor, then pageSize, then context.
     */
    CommunityController$23(CommunityController communityController, int cursor, int pageSize, Context context) {
        this.controller = communityController;
        this.cursor = cursor;
        this.pageSize = pageSize;
        this.context = context;
    }

    @Override
    public void run() {
        List<MyTopicModel> topics = new ArrayList();
        HttpResult<List<MyTopicModel>> hResult = controller.httpManager.getMyReplyTopicList(getHttpHelper(), this.cursor, this.pageSize);
        if (!hResult.isSuccess()) {
            // The cache is read only for the first page (cursor 0 or below). A failed later page
            // yields an empty list so nothing is appended twice.
            if (this.cursor <= 0) {
                topics = CommunityCacheManager.getInstance().loadMyReplies(this.context);
            }
            EventBus.getDefault().post(new LoadMyReplyTopicListEvent(hResult, topics, this.cursor));
            return;
        }
        if (hResult.getResult() != null) {
            topics.addAll(hResult.getResult());
        }
        // Only a successful first page (cursor 0 or below) overwrites the cached replies, even an
        // empty one.
        if (this.cursor <= 0) {
            CommunityCacheManager.getInstance().saveMyReplies(this.context, topics);
        }
        // The cursor is passed back so listeners can decide whether to replace or append.
        EventBus.getDefault().post(new LoadMyReplyTopicListEvent(hResult, topics, this.cursor));
    }
}
