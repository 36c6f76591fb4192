/*
 * Publishes a post after sharing by passing userId, content, imgUrl, type and tipModel to
 * shareMyTalk. It then posts a ShareMyTalkEvent with the result, whatever that result is.
 */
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
    final String content;
    final String imgUrl;
    final ToolsTipModel tipModel;
    final int type;
    final String userId;

    /**
     * Argument order is userId, content, imgUrl, type, tipModel; userId is a String here, unlike
     * the int user ids in the follow task.
     */
    CommunityController$28(CommunityController communityController, String userId, String content, String imgUrl, int type, ToolsTipModel tipModel) {
        this.controller = communityController;
        this.userId = userId;
        this.content = content;
        this.imgUrl = imgUrl;
        this.type = type;
        this.tipModel = tipModel;
    }

    @Override
    public void run() {
        HttpResult result = controller.httpManager.shareMyTalk(getHttpHelper(), this.userId, this.content, this.imgUrl, this.type, this.tipModel);
        // The result is not inspected here, so listeners decide how to react to failure.
        EventBus.getDefault().post(new ShareMyTalkEvent(result));
    }
}
