package com.oblatia.framework.biz.common;

/**
 * A share's outcome: 1 success, 2 failure or cancel, 3 success of a second kind, 4 its failure,
 * 5 success to WeChat moments, 6 failure there.
 */
public class ShareEvent {
    public int type;

    public ShareEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
