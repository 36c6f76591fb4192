/*
 * Carries the circle header request's raw result and the header to show, which may come from the
 * cache. It also carries the circle id and the requester's requestTime, so a page can ignore
 * answers meant for another page or circle.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.oblatia.sdk.common.http.HttpResult;
import com.velmefen.seeyou.ui.activity.community.model.CommunityBlockHomeModel;

/**
 * 圈子头部信息：请求失败时 homeModel 为缓存的头部；requestTime 为发起请求的页面标识
 */
public class GetBlockInfoEvent {
    public HttpResult<CommunityBlockHomeModel> httpResult;
    public CommunityBlockHomeModel homeModel;
    public int blockId;
    public int count;
    public long requestTime;

    public GetBlockInfoEvent(HttpResult<CommunityBlockHomeModel> httpResult, CommunityBlockHomeModel homeModel,
                             int blockId, int count, long requestTime) {
        this.httpResult = httpResult;
        this.homeModel = homeModel;
        this.blockId = blockId;
        this.count = count;
        this.requestTime = requestTime;
    }
}
