/*
 * Passes one Bangbang ranking page to subscribers: the HTTP result for status and errors, the
 * parsed page, and loadType echoed unchanged from the caller.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.rank.RankAllModel;

/**
 * 帮帮榜一页：失败时 rankAllModel 为 null；loadType 为发起方的加载方式
 */
public class LoadBangbangAllModelEvent {
    public HttpResult result;
    public RankAllModel rankAllModel;
    public int loadType;

    public LoadBangbangAllModelEvent(HttpResult result, RankAllModel rankAllModel, int loadType) {
        this.result = result;
        this.rankAllModel = rankAllModel;
        this.loadType = loadType;
    }
}
