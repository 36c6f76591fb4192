/*
 * Background task that fetches suggestions for a keyword and posts them, with the raw result and
 * the caller's request time, as a SearchAssociateEvent.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.velmefen.seeyou.ui.activity.community.event.SearchAssociateEvent;
import com.velmefen.seeyou.ui.activity.community.model.SearchCircleInstantModel;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

/**
 * 取输入词的联想词；requestTime 原样带回，页面据此丢掉过期的回答
 */
class CommunityController$30 extends HttpRunnable {
    final CommunityController controller;
    final String keyword;
    final long requestTime;

    CommunityController$30(CommunityController controller, String keyword, long requestTime) {
        this.controller = controller;
        this.keyword = keyword;
        this.requestTime = requestTime;
    }

    @Override
    public void run() {
        SearchCircleInstantModel model = null;
        HttpResult result = this.controller.httpManager.getSearchAssociate(getHttpHelper(), this.keyword);
        if (result.isSuccess() && result.getResult() != null) {
            try {
                // The result is turned back into text and parsed again with org.json; any parse
                // failure is logged and leaves model null.
                model = new SearchCircleInstantModel(new JSONObject(result.getResult().toString()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Posted even after a failed request or a parse error, with model null in both cases.
        EventBus.getDefault().post(new SearchAssociateEvent(result, model, this.requestTime));
    }
}
