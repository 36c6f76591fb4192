/*
 * Pages a ViewPager forward on a timer and lets horizontal swipes page by hand. Starting auto
 * scroll posts a delayed message to a Handler. Each time the message arrives, the pager advances
 * by pageOverCount and posts the next message after interval, so the loop runs until
 * stopAutoScroll removes the pending message. Touch handling cancels the pending step, pauses a
 * running loop on press and restarts it on release or cancel. The adapter must be a
 * BabyPhotosAdapter, because scrollToNext casts to it.
 */
package com.velmefen.baby.feeds.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.velmefen.baby.feeds.ui.feeds.BabyPhotosAdapter;
import com.oblatia.sdk.core.DeviceUtils;

import java.lang.ref.WeakReference;

public class AutoScrollViewPager extends ViewPager {
    private static final int MSG_SCROLL = 0;
    private final int defaultInterval = 1500;
    private final int defaultPageOverCount = 1;
    private final int defaultDirection = 0;
    private final int defaultCycleCount = 1;
    /**
     * Created in each constructor on the constructing thread, so scroll steps run on that thread's
     * looper.
     */
    private final Handler handler;
    private float touchDownX;
    private long interval = 1500L;
    private int pageOverCount = 1;
    private int direction = 1;
    private boolean cycle = true;
    private boolean stopScrollWhenTouch = true;
    private boolean autoScrolling = false;
    private boolean pausedByTouch = false;

    public AutoScrollViewPager(Context context) {
        super(context);
        this.handler = new MyHandler(this);

    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        handler = new MyHandler(this);
    }

    public void startAutoScroll() {
        autoScrolling = true;
        scheduleScroll(interval);
    }

    /**
     * The given delay applies only to the first step; the handler schedules every later step with
     * interval.
     */
    public void startAutoScrollWithInterval(int inter) {
        autoScrolling = true;
        scheduleScroll(inter);
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        handler.removeMessages(MSG_SCROLL);
    }

    /**
     * Removing first keeps at most one scroll message queued, so repeated starts do not stack up
     * extra steps.
     */
    private void scheduleScroll(long delayMillis) {
        handler.removeMessages(MSG_SCROLL);
        handler.sendEmptyMessageDelayed(MSG_SCROLL, delayMillis);
    }

    private void scrollToNext() {
        BabyPhotosAdapter adapter = (BabyPhotosAdapter) this.getAdapter();
        int current = this.getCurrentItem();
        if (adapter != null) {
            int count = adapter.getCount();
            if (count <= 1) {
                return;
            }
            // Example: with five pages, current 4 and pageOverCount 1, this gives 5, which is past
            // the end, so the wrap branch runs.
            int nextIndex = current + pageOverCount;
            if (nextIndex >= count) {
                // The count is read before restoreAll changes the adapter, and the pager moves to
                // that old count before clearDisplay runs.
                int realCount = adapter.getCount();
                adapter.restoreAll();
                this.setCurrentItem(realCount, true);
                adapter.clearDisplay();
            } else {
                this.setCurrentItem(current + pageOverCount, true);
            }
        }
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        float x = ev.getRawX();
        // Every touch event drops the queued step, so no automatic page change lands in the middle
        // of a gesture.
        handler.removeMessages(MSG_SCROLL);
        if (stopScrollWhenTouch) {
            if (action == MotionEvent.ACTION_DOWN) {
                touchDownX = x;
                if (autoScrolling) {
                    pausedByTouch = true;
                    stopAutoScroll();
                }

            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                if (pausedByTouch) {
                    startAutoScroll();
                }
                int itemCount = this.getCurrentItem();

                // The swipe is judged on raw x since the press. With a threshold T from dip2px, a
                // release more than T to the right goes back pageOverCount pages, and more than T
                // to the left goes forward. Returning true keeps the release from reaching the
                // ViewPager itself.
                if (x - touchDownX > (DeviceUtils.dip2px(getContext(), 15))) {
                    setCurrentItem(itemCount - pageOverCount);
                    return true;
                } else if (x - touchDownX < (-DeviceUtils.dip2px(getContext(), 15))) {
                    setCurrentItem(itemCount + pageOverCount);
                    return true;
                }
            } else if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
                if (pausedByTouch) {
                    startAutoScroll();
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }





    public long getInterval() {
        return interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public int getPageOverCount() {
        return this.pageOverCount;
    }

    public void setPageOverCount(int pageOverCount) {
        this.pageOverCount = pageOverCount;
    }

    public int getDirection() {
        // Any value other than 0 reads back as 1.
        return direction == 0 ? 0 : 1;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public boolean getCycle() {
        return cycle;
    }

    public void setCycle(boolean cycle) {
        this.cycle = cycle;
    }

    public boolean getStopScrollWhenTouch() {
        return stopScrollWhenTouch;
    }

    public void setStopScrollWhenTouch(boolean stopScrollWhenTouch) {
        this.stopScrollWhenTouch = stopScrollWhenTouch;
    }

    private static class MyHandler extends Handler {
        /**
         * Held weakly so a queued message does not keep a discarded pager alive; once the pager is
         * collected, handleMessage posts nothing and the loop ends.
         */
        private final WeakReference<AutoScrollViewPager> pagerRef;

        public MyHandler(AutoScrollViewPager pager) {
            this.pagerRef = new WeakReference<AutoScrollViewPager>(pager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SCROLL:
                    AutoScrollViewPager pager = pagerRef.get();
                    if (pager != null) {
                        pager.scrollToNext();
                        pager.scheduleScroll(pager.interval);
                    }
                default:
                    break;
            }
        }
    }
}
