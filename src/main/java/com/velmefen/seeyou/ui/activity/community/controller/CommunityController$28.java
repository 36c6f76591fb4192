package com.velmefen.seeyou.ui.activity.community.controller;

import com.velmefen.seeyou.ui.activity.community.event.ShareMyTalkEvent;
import com.oblatia.app.common.model.ToolsTipModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

/**
 * 分享后发布贴子
 */
class CommunityController$28 extends HttpRunnable {
    final CommunityController controller;
    final String val$content;
    final String val$imgUrl;
    final ToolsTipModel val$tipModel;
    final int val$type;
    final String val$userId;

    /**
     * Argument order is userId, content, imgUrl, type, tipModel. The three Strings are easy to
     * swap.
     */
    CommunityController$28(CommunityController communityController, String str, String str2, String str3, int i, ToolsTipModel toolsTipModel) {
        this.controller = communityController;
        this.val$userId = str;
        this.val$content = str2;
        this.val$imgUrl = str3;
        this.val$type = i;
        this.val$tipModel = toolsTipModel;
    }

    @Override
    public void run() {
        HttpResult result = controller.httpManager.shareMyTalk(getHttpHelper(), this.val$userId, this.val$content, this.val$imgUrl, this.val$type, this.val$tipModel);
        // The event carries only the raw result and is built on failure too, so listeners must
        // check it.
        EventBus.getDefault().post(new ShareMyTalkEvent(result));
    }
}
