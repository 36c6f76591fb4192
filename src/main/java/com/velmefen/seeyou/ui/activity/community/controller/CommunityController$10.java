/*
 * Sends a check-in request for one block through the controller's httpManager. It then posts a
 * ForumCheckInEvent with the HttpResult and block id whether or not the request succeeded, so
 * subscribers read success from the result.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.velmefen.seeyou.ui.activity.community.event.ForumCheckInEvent;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

class CommunityController$10 extends HttpRunnable {
    final CommunityController controller;
    final int blockId;

    CommunityController$10(CommunityController controller, int blockId) {
        this.controller = controller;
        this.blockId = blockId;
    }

    @Override
    public void run() {
        HttpResult httpResult = this.controller.httpManager.postCheckin(getHttpHelper(), this.blockId);
        EventBus.getDefault().post(new ForumCheckInEvent(httpResult, this.blockId));
    }
}
