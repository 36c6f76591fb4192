package com.velmefen.seeyou.message.event;

/**
 * 未读消息数变化
 */
public class MsgCountChangeEvent {
    private int count;

    public MsgCountChangeEvent(int count) {
        this.count = count;
    }

    public int getCount() {
        return count;
    }
}
