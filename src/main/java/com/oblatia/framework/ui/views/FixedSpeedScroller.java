/*
 * Scroller whose scrolls always last scrollDuration milliseconds, 250 by default, whatever
 * duration the caller passes; setDuration is an alias for setScrollDuration.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的 Scroller：startScroll 一律使用 setScrollDuration 设置的时长
 */
public class FixedSpeedScroller extends Scroller {
    private int scrollDuration = 250;

    public FixedSpeedScroller(Context context) {
        super(context);
    }

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setScrollDuration(int duration) {
        this.scrollDuration = duration;
    }

    public void setDuration(int duration) {
        setScrollDuration(duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is dropped, so a pager asking for a longer or shorter settle still
        // gets the fixed length.
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, scrollDuration);
    }
}
