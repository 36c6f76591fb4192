/*
 * Fetches a further page of block search results at offset and posts them in a
 * CircleSearchMoreResultEvent. It applies the same <em> to <font> highlight rewrite as the
 * first-page search.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.velmefen.seeyou.ui.activity.community.event.CircleSearchMoreResultEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.util.Helper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询加载更多
 */
class CommunityController$26 extends HttpRunnable {
    final CommunityController controller;
    final String key;
    final int offset;

    /**
     * Argument order is key, then offset.
     */
    CommunityController$26(CommunityController communityController, String key, int offset) {
        this.controller = communityController;
        this.key = key;
        this.offset = offset;
    }

    @Override
    public void run() {
        List<BlockModel> blockModels = new ArrayList();
        // offset is sent as given; nothing in this task advances it.
        HttpResult<List<BlockModel>> result = controller.httpManager.searchBlocks(getHttpHelper(), this.key, this.offset);
        if (result.isSuccess() && result.getResult() != null) {
            for (BlockModel m : result.getResult()) {
                // The highlight colour is looked up again for every result name, and the names are
                // rewritten in place on the models from the result.
                m.name = m.name.replaceAll("<em>", new StringBuilder("<font color='").append(Helper.getHighlightColor(BeanManager.getUtilSaver().getContext())).append("'>").toString()).replaceAll("</em>", "</font>");
            }
            blockModels.addAll(result.getResult());
        }
        // Only isSuccess() is passed on, not the result. A successful call with a null body
        // therefore shows listeners success with an empty list.
        EventBus.getDefault().post(new CircleSearchMoreResultEvent(result.isSuccess(), blockModels));
    }
}
