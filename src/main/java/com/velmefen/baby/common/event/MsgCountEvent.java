/*
 * Event that pairs a tag with a count; BabyCommonManager posts one with tag "/tools".
 */
package com.velmefen.baby.common.event;

/**
 * 消息个数提示事件
 *
 */
public class MsgCountEvent {
    public String tag;
    public long count;

    public MsgCountEvent(String tag, long count) {
        this.tag = tag;
        this.count = count;
    }
}
