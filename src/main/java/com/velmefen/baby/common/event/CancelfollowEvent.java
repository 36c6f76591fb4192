/*
 * Carries only the outcome flag; subscribers learn nothing about which baby.
 */
package com.velmefen.baby.common.event;

/**
 * 取消关注宝宝的结果
 */
public class CancelfollowEvent {

    public boolean success;

    public CancelfollowEvent(boolean success) {
        this.success = success;
    }
}
