package com.velmefen.seeyou.ui.activity.community.event;

/**
 * 再次点击圈子 tab：刷新社区首页
 */
public class RefreshCommunityHomeEvent {
}
