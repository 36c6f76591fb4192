/*
 * Carries one page of collected items as CollectDynamicModel rows together with the raw
 * HttpResult, so a subscriber can check success before merging the page into its list.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.mytopic.collect.CollectDynamicModel;

import java.util.List;

/**
 * 我的收藏一页：isLoadMore 为 true 时接在已有列表后面，否则替换
 */
public class CollectTopicListEvent {
    public HttpResult result;
    public List<CollectDynamicModel> dataList;
    public boolean isLoadMore;

    public CollectTopicListEvent(HttpResult result, List<CollectDynamicModel> dataList, boolean isLoadMore) {
        this.result = result;
        this.dataList = dataList;
        this.isLoadMore = isLoadMore;
    }
}
