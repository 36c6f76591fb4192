/*
 * Blocks every swipe until setScanScroll(true): before that, both touch handling and interception
 * return false, and afterwards both defer to ViewPager.
 */
package com.velmefen.baby.feeds.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 默认情况下不接受任何滚动，调用 setScanScroll(true) 后才处理触摸事件
 */
public class UnSelectedViewPager extends ViewPager {


    private boolean scanScroll = false;

    public UnSelectedViewPager(Context context) {
        super(context);
    }

    public UnSelectedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.scanScroll = isCanScroll;
    }

    /**
     * This and both setCurrentItem overrides only call super, so changing pages from code works
     * whatever scanScroll holds.
     */
    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (scanScroll) {
            return super.onTouchEvent(ev);
        } else {
            return false;// 不处理触摸事件。
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (scanScroll) {
            return super.onInterceptTouchEvent(ev);
        } else {
            // Not intercepting leaves every touch to the page's child views.
            return false;// 不拦截任何事件
        }
    }
}
