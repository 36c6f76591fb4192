/*
 * Background task that runs one page of the combined community search and posts a
 * SearchResultEvent. run picks the keyword and id to search, records the keyword in the search
 * history, calls searchContent with ten results per page and fills the event from the
 * fastjson-parsed answer. The event is marked successful only when parsing finishes, and
 * requestTime and a load-more flag derived from the page number travel with it.
 */
package com.velmefen.seeyou.ui.activity.community.controller;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.velmefen.seeyou.ui.activity.community.event.SearchResultEvent;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchConfigModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultForumModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultModel;
import com.velmefen.seeyou.ui.activity.community.search.model.SearchResultTopicModel;

import de.greenrobot.event.EventBus;

/**
 * 综合搜索的一页：第一页之后算加载更多。回答为
 * {"search_key","search_key_type","results":[..],"forums":[..],"has_more_forums","topics":[..]}
 */
class CommunityController$31 extends HttpRunnable {
    /**
     * Fixed page size passed to searchContent for every page.
     */
    private static final int PAGE_SIZE = 10;

    final CommunityController controller;
    final SearchConfigModel config;
    final int page;
    final String searchKey;
    final Context context;
    final long requestTime;

    /**
     * Argument order is config, page, searchKey (the key the server gave the previous page),
     * context, requestTime.
     */
    CommunityController$31(CommunityController controller, SearchConfigModel config, int page, String searchKey, Context context,
                           long requestTime) {
        this.controller = controller;
        this.config = config;
        this.page = page;
        this.searchKey = searchKey;
        this.context = context;
        this.requestTime = requestTime;
    }

    @Override
    public void run() {
        // A key returned by the server for an earlier page wins over the config's keyword; a null
        // or empty searchKey falls back to the config.
        String keyword = this.searchKey != null && this.searchKey.length() > 0 ? this.searchKey : this.config.getKeyword();
        // A positive tag id takes priority; otherwise the forum id is sent, for example tag 0 and
        // forum 12 send 12.
        int id = this.config.getTagId() > 0 ? this.config.getTagId() : this.config.getForumId();
        // the searched word goes first in the search history of the search screen
        if (keyword != null && keyword.length() > 0) {
            // Saved before the request, so the history changes even when the search fails.
            CommunityCacheManager.getInstance().saveCircleSearchHistory(this.context, keyword);
        }
        HttpResult result = this.controller.httpManager.searchContent(getHttpHelper(), keyword, this.config.getSearchType(), id,
                this.page, PAGE_SIZE);
        // The third argument is true for every page after the first, for example page 2; success
        // stays false unless the parsing below completes.
        SearchResultEvent event = new SearchResultEvent(false, this.requestTime, this.page > 1);
        if (result.isSuccess() && result.getResult() != null) {
            try {
                JSONObject json = JSON.parseObject(result.getResult().toString());
                event.searchKey = json.getString("search_key");
                event.searchKeyType = json.getString("search_key_type");
                // fastjson's getBooleanValue gives false when the key is missing.
                event.hasMoreForums = json.getBooleanValue("has_more_forums");
                // Each array is optional; a missing one leaves the matching event list untouched.
                JSONArray results = json.getJSONArray("results");
                if (results != null) {
                    event.results.addAll(results.toJavaList(SearchResultModel.class));
                }
                JSONArray forums = json.getJSONArray("forums");
                if (forums != null) {
                    event.forums.addAll(forums.toJavaList(SearchResultForumModel.class));
                }
                JSONArray topics = json.getJSONArray("topics");
                if (topics != null) {
                    event.topics.addAll(topics.toJavaList(SearchResultTopicModel.class));
                }
                // Reached only if every step above finished; an exception part way through leaves
                // success false but keeps any lists already filled.
                event.success = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().post(event);
    }
}
