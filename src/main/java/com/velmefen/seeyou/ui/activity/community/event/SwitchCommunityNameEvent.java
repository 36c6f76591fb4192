package com.velmefen.seeyou.ui.activity.community.event;

/**
 * 社区首页的第一页重建了(名称可能变化)
 */
public class SwitchCommunityNameEvent {
}
