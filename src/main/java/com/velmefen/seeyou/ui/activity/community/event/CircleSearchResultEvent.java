/*
 * Carries the first page of circle search: the raw HttpResult, the circles found and the
 * showLoading flag. The flag comes from the request, so a subscriber can tell a full-page loading
 * search from one without it.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;

import java.util.List;

/**
 * 搜索圈子第一页的结果；showLoading 为 true 时由整页加载状态发起
 */
public class CircleSearchResultEvent {
    public HttpResult result;
    public List<BlockModel> circles;
    public boolean showLoading;

    public CircleSearchResultEvent(HttpResult result, List<BlockModel> circles, boolean showLoading) {
        this.result = result;
        this.circles = circles;
        this.showLoading = showLoading;
    }
}
