/*
 * Searches blocks by keyword from offset 0 and turns the server's highlight tags into font tags.
 * It posts the list in a CircleSearchResultEvent along with the raw result and the refresh flag.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import com.velmefen.seeyou.ui.activity.community.event.CircleSearchResultEvent;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.app.common.util.Helper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询圈子
 */
class CommunityController$25 extends HttpRunnable {
    final CommunityController controller;
    final String key;
    final boolean refresh;

    CommunityController$25(CommunityController communityController, String key, boolean refresh) {
        this.controller = communityController;
        this.key = key;
        this.refresh = refresh;
    }

    @Override
    public void run() {
        List<BlockModel> blockModels = new ArrayList();
        HttpResult<List<BlockModel>> result = controller.httpManager.searchBlocks(getHttpHelper(), this.key, 0);
        // On failure or a null body the list stays empty; the raw result still goes into the
        // event.
        if (result.isSuccess() && result.getResult() != null) {
            for (BlockModel m : result.getResult()) {
                // Each <em> becomes <font color='C'>, where C comes from Helper.getHighlightColor,
                // and each </em> becomes </font>. For example, a<em>b</em> becomes a<font
                // color='C'>b</font>. replaceAll reads its first argument as a regex, and these
                // tags hold no special characters, so they match literally.
                m.name = m.name.replaceAll("<em>", new StringBuilder("<font color='").append(Helper.getHighlightColor(BeanManager.getUtilSaver().getContext())).append("'>").toString()).replaceAll("</em>", "</font>");
            }
            blockModels.addAll(result.getResult());
        }
        // refresh is passed back unchanged; this task never reads it.
        EventBus.getDefault().post(new CircleSearchResultEvent(result, blockModels, this.refresh));
    }
}
