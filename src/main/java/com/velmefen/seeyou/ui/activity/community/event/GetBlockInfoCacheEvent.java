/*
 * Carries only the circle header model with no HttpResult, so subscribers cannot tell from the
 * event whether it came from the cache or the server.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.CommunityBlockHomeModel;

/**
 * 圈子头部信息(先取缓存，没有时从服务器取)，没有时 blockInfo 为 null
 */
public class GetBlockInfoCacheEvent {
    public CommunityBlockHomeModel blockInfo;

    public GetBlockInfoCacheEvent(CommunityBlockHomeModel blockInfo) {
        this.blockInfo = blockInfo;
    }
}
