package com.oblatia.app.common.skin;

/**
 * Told of an event of the page it is attached to (e.g. -701: the page's state changed), with the
 * event's data.
 */
public interface OnNotifationListener {
    void onNotify(int event, Object data);
}
