/*
 * Slides its own content sideways by scrolling the layout, with two rest positions. The start
 * position is scrollX 0. The end position is scrollX -slideDistance, which moves the content right
 * by slideDistance. slideToStart and slideToEnd animate through a Scroller that computeScroll
 * steps through each frame. The two progress setters jump straight to a position, and
 * setStopSettling(true) freezes an animation that is running.
 */
package com.velmefen.seeyou.ui.activity.community.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.oblatia.sdk.core.DeviceUtils;

/**
 * 社区首页Tab滑动容器
 *
 */
public class CommunityHomeTabSlideView extends RelativeLayout {

    private Scroller scroller;
    private int slideDistance;
    private boolean stopSettling = false;

    public CommunityHomeTabSlideView(Context context) {
        super(context);
        init(context);
    }

    public CommunityHomeTabSlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CommunityHomeTabSlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        scroller = new Scroller(context);
        // The default slide distance is 60dp + 32dp = 92dp in pixels.
        slideDistance = DeviceUtils.dip2px(context, 60) + DeviceUtils.dip2px(context, 32);
    }

    public void setSlideDistance(int slideDistance) {
        this.slideDistance = slideDistance;
    }

    public int getSlideDistance() {
        return slideDistance;
    }

    public void slideToStart(int duration) {
        // The delta is measured from the current scrollX, so a slide that stopped partway still
        // ends exactly at 0.
        int dy = 0 - getScrollX();
        scroller.startScroll(getScrollX(), 0, dy, 0, duration);
        invalidate();
    }

    public void slideToEnd(int duration) {
        int dy = -slideDistance - getScrollX();
        scroller.startScroll(getScrollX(), 0, dy, 0, duration);
        invalidate();
    }


    public void setSlideProgressFromEnd(double progress) {
        // Progress 0 gives the end position and 1 gives the start. Example: slideDistance 200 and
        // progress 0.25 give scrollTo(-150).
        scrollTo((int) (slideDistance * (-1 + progress)), 0);
    }

    @Override
    public void computeScroll() {
        // While stopSettling is true, the view stops moving and stops posting frames.
        if (scroller.computeScrollOffset() && !isStopSettling()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public boolean isStopSettling() {
        return stopSettling;
    }

    public void setStopSettling(boolean stopSettling) {
        this.stopSettling = stopSettling;
    }

    public void setSlideProgress(double progress) {
        // This runs the opposite way to setSlideProgressFromEnd. Progress 0 is the start, and 1 is
        // -slideDistance. Example: 0.5 with slideDistance 200 gives -100.
        scrollTo(0 - (int) (slideDistance * progress), 0);
    }
}
