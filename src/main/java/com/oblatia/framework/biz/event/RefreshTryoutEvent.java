package com.oblatia.framework.biz.event;

/**
 * The try-out of the given activity id changed and is to be loaded again.
 */
public class RefreshTryoutEvent {
    public int aid;

    public RefreshTryoutEvent(int aid) {
        this.aid = aid;
    }
}
