/*
 * Undoes the block made by CommunityController$13. It calls openTopicPush with blockId and, on
 * success, removes that id from the cached topic blacklist. Subscribers receive an
 * OpenTopicPushEvent with the result either way.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.app.Activity;

import com.velmefen.seeyou.ui.activity.community.event.OpenTopicPushEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

/**
 * 取消屏蔽
 */
class CommunityController$14 extends HttpRunnable {
    final CommunityController controller;
    final Activity activity;
    final int blockId;

    CommunityController$14(CommunityController communityController, int blockId, Activity activity) {
        this.controller = communityController;
        this.blockId = blockId;
        this.activity = activity;
    }

    @Override
    public void run() {
        HttpResult result = controller.httpManager.openTopicPush(getHttpHelper(), this.blockId);
        if (result.isSuccess()) {
            CommunityCacheManager.getInstance().removeTopicFromBlackList(this.activity, this.blockId);
        }
        // Posted after the removal, so a subscriber that rereads the blacklist on success no
        // longer finds blockId there.
        EventBus.getDefault().post(new OpenTopicPushEvent(result, this.blockId));
    }
}
