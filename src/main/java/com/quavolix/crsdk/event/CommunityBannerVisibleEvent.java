package com.quavolix.crsdk.event;

/**
 * Event carrying whether the community banner is visible; the field can be read directly or
 * through the accessors.
 */
public class CommunityBannerVisibleEvent {
    public boolean visible; //banner 是否可见
    /**
     * Instantiates a new community banner visible event.
     *
     * @param visible the visible
     */
    public CommunityBannerVisibleEvent(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
