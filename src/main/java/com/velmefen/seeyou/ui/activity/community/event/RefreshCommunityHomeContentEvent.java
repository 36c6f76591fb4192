package com.velmefen.seeyou.ui.activity.community.event;

/**
 * 刷新"我的圈"页的内容
 */
public class RefreshCommunityHomeContentEvent {
}
