package com.velmefen.baby.common.event;

/**
 * 关闭之前的页面：收到它的页面自行结束。
 */
public class ClosePreviousEvent {
}
