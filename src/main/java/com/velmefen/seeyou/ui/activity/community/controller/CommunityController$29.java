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
    final String val$forumId;
    final String val$title;
    final String val$content;
    final String[] val$images;
    final int val$isFeed;

    /**
     * Argument order is forumId, title, content, five image urls, isFeed.
     */
    CommunityController$29(CommunityController controller, String forumId, String title, String content, String image1,
                           String image2, String image3, String image4, String image5, int isFeed) {
        this.controller = controller;
        this.val$forumId = forumId;
        this.val$title = title;
        this.val$content = content;
        this.val$images = new String[]{image1, image2, image3, image4, image5};
        this.val$isFeed = isFeed;
    }

    @Override
    public void run() {
        List<String> images = new ArrayList<String>();
        for (String image : this.val$images) {
            if (!StringUtils.isEmpty(image)) {
                images.add(image);
            }
        }
        HttpResult result = this.controller.httpManager.shareMyTalkWithImages(getHttpHelper(), this.val$forumId, this.val$title,
                this.val$content, images, this.val$isFeed);
        EventBus.getDefault().post(new ShareMyTalkEvent(result));
    }
}
