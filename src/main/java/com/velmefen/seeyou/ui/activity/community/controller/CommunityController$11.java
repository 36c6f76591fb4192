/*
 * Reports a click for the given community key through the controller's httpManager; the HttpResult
 * is discarded and no event is posted, so callers get no feedback.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.oblatia.sdk.common.task.task.HttpRunnable;

class CommunityController$11 extends HttpRunnable {
    final CommunityController controller;
    final String communityKey;

    CommunityController$11(CommunityController controller, String communityKey) {
        this.controller = controller;
        this.communityKey = communityKey;
    }

    @Override
    public void run() {
        this.controller.httpManager.reportItaoClick(getHttpHelper(), this.communityKey);
    }
}
