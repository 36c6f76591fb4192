/*
 * Gallery that advances one item on a timer and moves exactly one item per fling. A Handler
 * reposts autoScrollRunnable every autoScrollTime milliseconds while posting is true, and
 * setAutoScroll is the single place that starts or stops that chain. Every touch restarts the
 * countdown. Detaching removes the pending step but leaves posting set, so reattaching resumes.
 * Nothing runs until enableScroll is called or the view is touched while scrolling is allowed.
 */
package com.oblatia.framework.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.oblatia.sdk.core.LogUtils;

/**
 * gallery 加自动播放功能
 */
public class AutoScrollGallery extends Gallery {
    private static final String TAG = "AutoScrollGallery";
    private boolean autoEnable = true;//自动播放的设置
    Handler handler = new Handler();
    /**
     * Delay in milliseconds between automatic steps; a new value takes effect at the next post.
     */
    long autoScrollTime = 5000;
    /**
     * Reposts itself, so once started it advances one item every autoScrollTime until
     * setAutoScroll removes it or the view is detached.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        public void run() {
            LogUtils.log("-->mAutoScrollRunnable receive");
            scrollRight();
            handler.postDelayed(this, autoScrollTime);
        }
    };
    private boolean canScroll = true;//滑动禁用的设置
    private boolean autoScrolling = true;
    /**
     * True while a timer chain should run; kept across detach so onAttachedToWindow can restart
     * it.
     */
    private boolean posting = false;

    public AutoScrollGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initGallery();
    }

    public AutoScrollGallery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoScrollGallery(Context context) {
        this(context, null);
    }

    private void initGallery() {
        // Each item change animates over one second.
        setAnimationDuration(1000);
        setSoundEffectsEnabled(false);
        setFadingEdgeLength(0);
        setSpacing(-1);// 两幅图片重叠显示
    }

    public void setAutoScrollTime(long autoScrollTime) {
        this.autoScrollTime = autoScrollTime;
    }

    public void scrollLeft() {
        // Moves one item through Gallery's own D-pad key handling, passing a null key event.
        onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
    }

    public void scrollRight() {
        onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A scroll that was stopped on detach is started again.
        if (posting) {
            setAutoScroll(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScrollRunnable);
        super.onDetachedFromWindow();
    }

    @Override
    protected boolean getChildStaticTransformation(final View child, final Transformation t) {
        // Returning false means no per-child transformation is applied.
        return false;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (canScroll) {
            // Each touch calls setAutoScroll(true), which removes the pending step and posts it
            // again, so automatic scrolling waits a full interval after every touch.
            enableScroll();
        } else {
            stopAutoScroll();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
                           final float velocityY) {

        if (canScroll) {
            // A finger moving right shows the previous item and one moving left shows the next;
            // fling speed is ignored.
            if (e2.getX() > e1.getX()) {
                scrollLeft();
            } else {
                scrollRight();
            }

            return true;
        }
        // With scrolling disabled the fling is not consumed.
        return false;
    }

    public void disableScroll() {
        canScroll = false;
    }

    public void enableScroll() {
        canScroll = true;
        setAutoScroll(true);
    }

    public void stopAutoScroll() {
        setAutoScroll(false);
    }

    public boolean isAutoScrolling() {
        return autoScrolling;
    }

    public void setAutoScrollEnable(boolean autoEnable) {
        // Only read inside setAutoScroll, so switching it off does not stop a chain already
        // running until setAutoScroll is next called.
        this.autoEnable = autoEnable;
    }

    private void setAutoScroll(boolean bAuto) {
        autoScrolling = bAuto;
        // Removing first ensures repeated calls never leave two chains posting at once.
        handler.removeCallbacks(autoScrollRunnable);
        LogUtils.log("bAuto:" + autoScrolling + "-->mAutoEnable:" + autoEnable + "-->canScroll:" + canScroll);
        posting = bAuto && autoEnable;
        if (posting) {
            handler.postDelayed(autoScrollRunnable, autoScrollTime);
        }
    }

    public interface CycleAdapter {
        int getRealPosition(int pos);

        int getRealCount();
    }
}
