/*
 * Passes one page of the rank list to subscribers: the HTTP result for status and errors, the
 * parsed page, and loadType echoed unchanged from the caller.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.rank.RankAllModel;

/**
 * 达人榜一页：失败时 rankAllModel 为 null；loadType 为发起方的加载方式
 */
public class LoadRankAllModelEvent {
    public HttpResult result;
    public RankAllModel rankAllModel;
    public int loadType;

    public LoadRankAllModelEvent(HttpResult result, RankAllModel rankAllModel, int loadType) {
        this.result = result;
        this.rankAllModel = rankAllModel;
        this.loadType = loadType;
    }
}
