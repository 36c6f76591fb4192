package com.velmefen.seeyou.message.event;

/**
 * 有新消息保存或消息状态改变，需要重新统计未读数
 */
public class ShouldRefreshMsgCountEvent {
}
