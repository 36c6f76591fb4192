/*
 * Event with no payload; its arrival alone signals that the baby feeds screen should refresh.
 */
package com.velmefen.baby.common.event;

/**
 * 刷新BabyFeeds界面的事件
 */
public class RefreshBabyFeedsEvent {
    public RefreshBabyFeedsEvent() {
    }
}
