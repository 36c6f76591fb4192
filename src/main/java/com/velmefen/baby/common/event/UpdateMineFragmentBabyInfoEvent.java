package com.velmefen.baby.common.event;

/**
 * 我的页面刷新宝宝信息的事件
 */
public class UpdateMineFragmentBabyInfoEvent {
}
