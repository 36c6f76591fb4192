/*
 * Fetches special-topic data for a page and posts it in a SpecialTopicsEvent together with the
 * type, blockId and page that were requested. No cache is read or written.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.velmefen.seeyou.ui.activity.community.event.SpecialTopicsEvent;
import com.velmefen.seeyou.ui.activity.community.special_topic.SpecialTopicModel;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

/**
 * 加载专题贴子
 */
class CommunityController$24 extends HttpRunnable {
    final CommunityController controller;
    final int blockId;
    final String keyWord;
    final int page;
    final int type;

    /**
     * Argument order is blockId (the special's id), type (the category id), page (the cursor),
     * keyWord, as loadSpecialTopicData passes them.
     */
    CommunityController$24(CommunityController communityController, int blockId, int type, int page, String keyWord) {
        this.controller = communityController;
        this.blockId = blockId;
        this.type = type;
        this.page = page;
        this.keyWord = keyWord;
    }

    @Override
    public void run() {
        // getSpecialTopics takes page first, then blockId, type and keyWord, which differs from
        // this constructor's order.
        HttpResult<SpecialTopicModel> hResult = controller.httpManager.getSpecialTopics(getHttpHelper(), this.page, this.blockId, this.type, this.keyWord);
        if (!hResult.isSuccess()) {
            // A failed result posts the event with a null model and the request's type, blockId
            // and page.
            EventBus.getDefault().post(new SpecialTopicsEvent(hResult, null, this.type, this.blockId, this.page));
            return;
        }
        // A successful call with a null body also posts a null model, so listeners must null-check
        // even on success.
        SpecialTopicModel specialModel = null;
        if (hResult.getResult() != null) {
            specialModel = hResult.getResult();
        }
        EventBus.getDefault().post(new SpecialTopicsEvent(hResult, specialModel, this.type, this.blockId, this.page));
    }
}
