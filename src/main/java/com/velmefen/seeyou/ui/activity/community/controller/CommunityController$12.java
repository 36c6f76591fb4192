/*
 * Runs as an HTTP task that fetches the current user's topic blacklist and hands the list of topic
 * ids to CommunityCacheManager.saveTopicBlackList. Every exception, including JSON parsing errors,
 * is caught and only printed, so on any error the cached blacklist keeps its previous contents.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.content.Context;

import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.core.NetWorkStatusUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * 从服务器获取，贴子黑名单
 */
class CommunityController$12 extends HttpRunnable {
    final CommunityController controller;
    final Context context;

    CommunityController$12(CommunityController communityController, Context context) {
        this.controller = communityController;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            // With no network or a saved user id of 0 the task returns at once, with no request
            // and no cache write.
            if (NetWorkStatusUtil.isNetworkAvailable(context) && BeanManager.getUtilSaver().getUserId(context) != 0) {
                List<String> blacklist = new ArrayList();
                HttpResult result = controller.httpManager.getTopicBlackList(getHttpHelper());
                if (result.isSuccess()) {
                    blacklist.clear();
                    // When the status code is 204, parsing and saving are both skipped, so the
                    // cached blacklist is left as it was rather than overwritten.
                    if (result.getFailedStatusCode() != 204) {
                        JSONArray jsonArray = new JSONArray(result.getResult().toString());
                        if (jsonArray != null) {
                            int size = jsonArray.length();
                            for (int i = 0; i < size; i++) {
                                // Each array element must be an object with a topic_id key; a
                                // missing key throws a JSONException, which aborts the whole
                                // update before anything is saved.
                                blacklist.add(jsonArray.getJSONObject(i).getString("topic_id"));
                            }
                        }
                        // Saving happens only after every element has parsed. An empty array saves
                        // an empty list.
                        CommunityCacheManager.getInstance().saveTopicBlackList(context, blacklist);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
