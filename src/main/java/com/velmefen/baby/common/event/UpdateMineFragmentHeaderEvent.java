package com.velmefen.baby.common.event;

/**
 * 我的页面刷新头部的事件
 */
public class UpdateMineFragmentHeaderEvent {
}
