/*
 * Background task that posts a talk with up to five images to the server and reports the result as
 * a ShareMyTalkEvent. The constructor gathers the five image slots in order, and run drops the
 * empty ones before the call.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.StringUtils;
import com.velmefen.seeyou.ui.activity.community.event.ShareMyTalkEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 带图分享为说说：空的图片地址不发送
 */
class CommunityController$29 extends HttpRunnable {
    final CommunityController controller;
    final String forumId;
    final String title;
    final String content;
    final String[] imageUrls;
    final int isFeed;

    /**
     * Argument order is forumId, title, content, five image urls, isFeed.
     */
    CommunityController$29(CommunityController controller, String forumId, String title, String content, String image1,
                           String image2, String image3, String image4, String image5, int isFeed) {
        this.controller = controller;
        this.forumId = forumId;
        this.title = title;
        this.content = content;
        // Slot order is kept, so images are sent in the order image1 through image5 with the gaps
        // removed.
        this.imageUrls = new String[]{image1, image2, image3, image4, image5};
        this.isFeed = isFeed;
    }

    @Override
    public void run() {
        List<String> images = new ArrayList<String>();
        // Example: slots a, empty, b, empty, empty give images [a, b]; when every slot is empty
        // the list is empty and the request is still sent.
        for (String image : this.imageUrls) {
            if (!StringUtils.isEmpty(image)) {
                images.add(image);
            }
        }
        HttpResult result = this.controller.httpManager.shareMyTalkWithImages(getHttpHelper(), this.forumId, this.title,
                this.content, images, this.isFeed);
        // Posted whatever the outcome; the result carries success or failure to subscribers.
        EventBus.getDefault().post(new ShareMyTalkEvent(result));
    }
}
