/*
 * A horizontal pager, one screen width per page, that can also scroll vertically within a set
 * range. Page n sits at scrollX = n × pageWidth. Drags move the content within [minScrollX,
 * maxScrollX], and on release scrollToNeighbor animates to the next page, the previous page or
 * back to the current one with the 250 ms fixedSpeedScroller. A second Scroller animates vertical
 * moves to the range edges, and computeScroll steps both on each frame. When paging comes to rest,
 * a delayed check tells the OnPageSelectedListener whether the view sits at either end of the
 * horizontal range.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;

public class CalendarContentScrollerView extends LinearLayout {

    private final String TAG = "CalendarContentScrollerView";
    /**
     * Drives horizontal page animations; scroller drives the vertical ones.
     */
    private FixedSpeedScroller fixedSpeedScroller;
    private Scroller scroller;

    /**
     * Replaced by the screen width in both constructors.
     */
    private int pageWidth = 720;
    /**
     * Starts false, so the first computeScroll also posts the preload check. It becomes true once
     * that check is posted and is cleared whenever paging moves, so each rest posts it again.
     */
    private boolean scrollFinished = false;
    private int touchDownX = 0;
    private boolean touchEnabled = true;
    /**
     * Index of the page the view is at or heading to; selectPage and scrollToNeighbor change it,
     * dragging does not.
     */
    private int currentPosition = 0;

    private int deltaX = 0;
    private int deltaY = 0;
    private int lastX = 0;
    private int lastY = 0;

    /**
     * Vertical and horizontal bounds in scroll pixels; all are 0 until the setters are called.
     */
    private int minScrollY;
    private int maxScrollY;
    private ScrollView subScrollView;
    int minScrollX;
    int maxScrollX;
    OnPageSelectedListener pageListener;

    public CalendarContentScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        fixedSpeedScroller = new FixedSpeedScroller(context,
                new AccelerateInterpolator());
        fixedSpeedScroller.setScrollDuration(250);
        pageWidth = DeviceUtils.getScreenWidth(getContext());
    }

    /**
     * True only when neither scroller is animating.
     */
    public boolean isScrollIdle() {
        if (fixedSpeedScroller.isFinished() && scroller.isFinished()) {
            return true;
        } else {
            return false;
        }
    }

    public CalendarContentScrollerView(Context context) {
        super(context);
        scroller = new Scroller(context);
        fixedSpeedScroller = new FixedSpeedScroller(context,
                new AccelerateInterpolator());
        fixedSpeedScroller.setScrollDuration(250);
        pageWidth = DeviceUtils.getScreenWidth(getContext());
    }

    public boolean isAtTop() {
        if (getScrollY() == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {

            case MotionEvent.ACTION_MOVE:
                LogUtils.debug("dispatchTouchEvent ACTION_MOVE getScrollX():"
                        + getScrollX());
                break;

            case MotionEvent.ACTION_DOWN:
                LogUtils.debug("dispatchTouchEvent  ACTION_DOWN getScrollX():"
                        + getScrollX());
                break;

            case MotionEvent.ACTION_UP:
                LogUtils.debug("dispatchTouchEvent  ACTION_UP getScrollX():"
                        + getScrollX());
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setSubScrollView(ScrollView view) {
        subScrollView = view;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                // Recording the start here as well as in onTouchEvent gives a gesture fresh
                // coordinates even when a child takes the down event. A touch stops a running page
                // animation where it is.
                touchDownX = (int) ev.getRawX();
                LogUtils.debug("onInterceptTouchEvent  ACTION_DOWN getScrollX():"
                        + getScrollX());
                if (!(fixedSpeedScroller == null || fixedSpeedScroller
                        .isFinished())) {
                    fixedSpeedScroller.abortAnimation();
                }
                lastX = (int) ev.getRawX();
                lastY = (int) ev.getRawY();
                deltaX = 0;
                deltaY = 0;
                break;
            }

            case MotionEvent.ACTION_UP:
                LogUtils.debug("onInterceptTouchEvent  ACTION_UP getScrollX():"
                        + getScrollX());
                break;
            default:
                break;
        }
        // Defers to LinearLayout for the intercept decision.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 在纵向滚动范围内垂直移动视图
     */
    public void scrollVertically(int deltaY) {
        // The move is skipped whole if the target leaves the range, with no partial step. Example:
        // scrollY 100, deltaY 50 and maxScrollY 120 give 150, so nothing moves.
        int scrollY = getScrollY() + deltaY;
        LogUtils.debug("-->getScrollY:" + getScrollY() + "-->deltaY:" + deltaY
                + "\u2500>scrollY:" + scrollY + "-->mMinScrollY:" + minScrollY
                + "-->mMaxScrollY:" + maxScrollY);
        if (scrollY >= minScrollY && scrollY <= maxScrollY) {
            scrollBy(0, deltaY);
        }
    }

    /**
     * up = true animates to maxScrollY and false to minScrollY with Scroller's default duration;
     * computeScroll carries the animation out.
     */
    public void scrollToVerticalEdge(boolean up) {
        if (!up) {
            final int newX = getScrollX();
            final int delta = minScrollY - getScrollY();
            scroller.startScroll(newX, getScrollY(), 0, delta);
            invalidate();
        } else {
            final int newX = getScrollX();
            final int delta = maxScrollY - getScrollY();
            scroller.startScroll(newX, getScrollY(), 0, delta);
            invalidate();
        }
    }

    /**
     * Takes the maximum first, unlike setScrollRangeX.
     */
    public void setScrollRangeY(int maxScrollY, int minScrollY) {
        this.maxScrollY = maxScrollY;
        this.minScrollY = minScrollY;
    }

    /**
     * A page n can be reached by scrollToNeighbor only if n × pageWidth lies within these bounds.
     */
    public void setScrollRangeX(int minScrollX, int maxScrollX) {
        this.minScrollX = minScrollX;
        this.maxScrollX = maxScrollX;
        LogUtils.debug("-->setScrollRangeX minScrollX:" + this.minScrollX
                + "-->mMaxScrollX:" + this.maxScrollX + "-->scrollRange:"
                + (maxScrollX - minScrollX));
    }

    public void setTouchEnable(boolean enable) {
        this.touchEnabled = enable;
    }

    /**
     * Negative pages are ignored; other pages are not checked against the range. Example: page 3
     * with pageWidth 1080 targets scrollX 3240. Neither path calls onPageChanged.
     */
    public void selectPage(int page, boolean bSmooth) {
        if (page >= 0) {
            try {
                currentPosition = page;
                if (bSmooth) {
                    final int newX = getScrollX();
                    final int delta = (pageWidth * page) - getScrollX();
                    // Starts from the present scrollX, so a partly dragged view finishes from
                    // where it is.
                    fixedSpeedScroller.startScroll(newX, getScrollY(), delta, 0);
                    invalidate();
                } else {
                    scrollTo(pageWidth * page, getScrollY());
                    // Cleared so the next computeScroll posts the preload check for the new
                    // position.
                    scrollFinished = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 不检查页码是否有效，直接滚动到指定页
     */
    public void selectPageUnchecked(int page, boolean bSmooth) {
        try {
            currentPosition = page;
            if (bSmooth) {
                final int newX = getScrollX();
                final int delta = (pageWidth * page) - getScrollX();
                fixedSpeedScroller.startScroll(newX, getScrollY(), delta, 0);
                invalidate();
            } else {
                scrollTo(pageWidth * page, getScrollY());
                scrollFinished = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCurrentSelectedItem() {
        return currentPosition;
    }

    @Override
    public void computeScroll() {

        // On each frame while paging runs, the view moves to the scroller's position and asks for
        // another frame.
        if (fixedSpeedScroller.computeScrollOffset()) {
            scrollFinished = false;
            scrollTo(fixedSpeedScroller.getCurrX(),
                    fixedSpeedScroller.getCurrY());
            postInvalidate();
        } else if (!scrollFinished) {
            // When paging becomes idle, one check is posted 500 ms later, so the preload callbacks
            // fire once while the view rests at an end.
            scrollFinished = true;
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (pageListener != null) {
                        // Only exact matches count, so a view resting between pages or past the
                        // ends triggers neither callback.
                        if (getScrollX() == minScrollX) {
                            LogUtils.debug("prelaod first");
                            pageListener.onPreloadFirst();
                        } else if (getScrollX() == maxScrollX) {
                            LogUtils.debug("preload end");
                            pageListener.onPreloadEnd();
                        }
                    }
                }
            }, 500);
        }
        // The vertical animation runs in the same pass, independent of paging.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        try {
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN: {
                    if (!(fixedSpeedScroller == null || fixedSpeedScroller
                            .isFinished())) {
                        fixedSpeedScroller.abortAnimation();
                    }
                    lastX = (int) event.getRawX();
                    lastY = (int) event.getRawY();
                    deltaX = 0;
                    deltaY = 0;
                    LogUtils.debug("------->onTouchEvent ACTION_DOWN->y:" + lastY);
                    break;
                }

                case MotionEvent.ACTION_MOVE: {

                    // 获取手指在屏幕的坐标位置
                    int currentX = (int) event.getRawX();
                    // deltaX is the step since the previous move event, since lastX is updated at
                    // the end of each one.
                    deltaX = currentX - lastX;

                    int currentY = (int) event.getRawY();
                    deltaY = currentY - lastY;
                    // A finger moving right lowers scrollX toward earlier pages. Example: scrollX
                    // 1080 and deltaX 30 give 1050; a step whose target leaves the range is
                    // dropped whole.
                    int scrollFinalX = getScrollX() - deltaX;
                    LogUtils.debug("------->onTouchEvent ACTION_MOVE chaX:"
                            + deltaX + "-->chaY:" + deltaY
                            + "-->getScrollX():" + getScrollX()
                            + "-->scrollFinalX:" + scrollFinalX
                            + "-->mMinScrollX:" + minScrollX + "-->mMaxScrollX:"
                            + maxScrollX + "-->mCurrentPostion:"
                            + currentPosition);
                    if (scrollFinalX >= minScrollX
                            && scrollFinalX <= maxScrollX) {
                        scrollBy(-deltaX, 0);
                    }

                    lastY = currentY;
                    lastX = currentX;
                    break;
                }
                case MotionEvent.ACTION_UP: {
                    lastX = lastY = 0;
                    // Example with pageWidth 1080 and currentPosition 1: a release at scrollX 1300
                    // gives mo 220. A last step of -5, or of 0 since 1300 > 1080, goes to page 2,
                    // while a last step of +5 goes back to page 0.
                    int mo = getScrollX() % pageWidth;
                    LogUtils.debug("------->onTouchEvent ACTION_UP chaX:" + deltaX
                            + "-->mo:" + mo + "->getScrollX:" + getScrollX());
                    // Snaps when the last step moved or the view rests between pages. A leftward
                    // last step goes toward the next page; a last step of 0 follows the offset.
                    if (deltaX != 0 || (mo != 0)) {
                        scrollToNeighbor(deltaX != 0 ? deltaX < 0
                                : getScrollX() > currentPosition * pageWidth);
                    }
                    deltaX = deltaY = 0;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 切换到相邻页，超出横向滚动范围时回到当前页
     *
     * @param bScrollToLeft 为true时切换到下一页，为false时切换到上一页
     */
    public void scrollToNeighbor(boolean bScrollToLeft) {
        // The target page's offset is checked against [minScrollX, maxScrollX]. When it lies
        // outside, the view animates back to the current page and currentPosition stays the same.
        if (!bScrollToLeft) {
            int scrollFinalX = (currentPosition - 1) * pageWidth;
            int mo = getScrollX() % pageWidth;
            if (scrollFinalX >= minScrollX && scrollFinalX <= maxScrollX) {
                final int newX = getScrollX();
                final int delta = (pageWidth * (currentPosition - 1))
                        - getScrollX();
                fixedSpeedScroller.startScroll(newX, getScrollY(), delta, 0);
                invalidate();
                currentPosition--;
            } else {
                final int newX = getScrollX();
                final int delta = (pageWidth * currentPosition) - getScrollX();
                fixedSpeedScroller.startScroll(newX, getScrollY(), delta, 0);
                invalidate();
                LogUtils.debug("-->scrollToDesnaption  bScrollToLeft intercept scrollFinalX:"
                        + scrollFinalX
                        + "-->mCurrentPostion:"
                        + currentPosition
                        + "-->mMinScrollX:"
                        + minScrollX
                        + "-->mMaxScrollX:" + maxScrollX);
            }
        } else {
            // Example: pageWidth 1080, maxScrollX 2160 and currentPosition 2 give a target of
            // 3240, past the range, so the view returns to 2160 and stays on page 2.
            int scrollFinalX = (currentPosition + 1) * pageWidth;
            if (scrollFinalX >= minScrollX && scrollFinalX <= maxScrollX) {
                final int newX = getScrollX();
                final int delta = (pageWidth * (currentPosition + 1))
                        - getScrollX();
                fixedSpeedScroller.startScroll(newX, getScrollY(), delta, 0);
                invalidate();
                currentPosition++;
            } else {
                final int newX = getScrollX();
                final int delta = (pageWidth * currentPosition) - getScrollX();
                fixedSpeedScroller.startScroll(newX, getScrollY(), delta, 0);
                invalidate();
                LogUtils.debug("-->scrollToDesnaption  bScrollToRight intercept scrollFinalX:"
                        + scrollFinalX
                        + "mCurrentPostion:"
                        + currentPosition
                        + "-->mMinScrollX:"
                        + minScrollX + "-->mMaxScrollX:" + maxScrollX);
            }
        }
        // Called on every snap, including a return to the same page.
        if (pageListener != null) {
            pageListener.onPageChanged();
        }
        LogUtils.debug("------->scrollToDesnaption mCurrentPostion:"
                + currentPosition + "-->bScrollToLeft:" + bScrollToLeft);
    }

    public void setOnPageListenr(OnPageSelectedListener listener) {
        this.pageListener = listener;
    }

    /**
     * onPreloadFirst and onPreloadEnd come from the idle check in computeScroll; onPageChanged
     * comes from scrollToNeighbor.
     */
    public interface OnPageSelectedListener {
        public void onPreloadFirst();

        public void onPreloadEnd();

        public void onPageChanged();

    }
}
