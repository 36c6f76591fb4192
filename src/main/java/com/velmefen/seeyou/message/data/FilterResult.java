package com.velmefen.seeyou.message.data;

/**
 * 推送消息过滤结果，只有 NEED_SHOW 才会展示在通知栏
 */
public class FilterResult {

    public enum Status {
        NEED_SHOW, STOP
    }

    private boolean handled;
    private Status status = Status.STOP;

    public FilterResult setHandled(boolean handled) {
        this.handled = handled;
        return this;
    }

    public boolean isHandled() {
        return handled;
    }

    public FilterResult setStatus(Status status) {
        this.status = status;
        return this;
    }

    public Status getStatus() {
        return status;
    }
}
