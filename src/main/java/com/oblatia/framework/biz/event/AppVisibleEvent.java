package com.oblatia.framework.biz.event;

/**
 * A screen of the app became visible.
 */
public class AppVisibleEvent {
    public String activityName;

    public AppVisibleEvent() {
    }

    public AppVisibleEvent(String activityName) {
        this.activityName = activityName;
    }
}
