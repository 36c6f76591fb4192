/*
 * Carries the community home model alone, with no HttpResult, plus the flag telling the subscriber
 * whether to go on and load the banner ad.
 */
package com.velmefen.seeyou.ui.activity.community.event;

import com.velmefen.seeyou.ui.activity.community.model.CommunityHomeModel;

/**
 * 社区首页(热门圈子)数据；loadAd 为 true 时收到后加载 banner 广告
 */
public class GetCommunityHomeEvent {
    public CommunityHomeModel homeModel;
    public boolean loadAd;

    public GetCommunityHomeEvent(CommunityHomeModel homeModel, boolean loadAd) {
        this.homeModel = homeModel;
        this.loadAd = loadAd;
    }
}
