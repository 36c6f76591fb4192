package com.velmefen.seeyou.ui.activity.community.event;

/**
 * 帖子流定位到顶部并刷新
 */
public class ModeCommunityLocateRefreshEvent {
}
