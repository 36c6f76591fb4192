package com.velmefen.seeyou.ui.activity.community.event;

/**
 * 收藏的小贴士被取消收藏
 */
public class CancleCollectTipsEvent {
}
