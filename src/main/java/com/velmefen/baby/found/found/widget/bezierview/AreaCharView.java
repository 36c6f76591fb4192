/*
 * Shows an AreaChar that the user can drag sideways, fling, and snap onto column boundaries.
 * setValue must run before layout, because it builds the chart and the Scroller that
 * onSizeChanged, onDraw and computeScroll use. A touch goes through onTouchEvent: a press stops
 * any running animation, each move scrolls by the finger's change and updates the chart's selected
 * index, and a release either flings or settles. Every bound and snap calculation uses unitWidth
 * (chartSize / 3) as the column width, so fling, snapToUnit and settleScroll recompute the same
 * minScrollX and maxScrollX.
 */
package com.velmefen.baby.found.found.widget.bezierview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.velmefen.baby.found.found.data.FoundBabyWHDo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AreaCharView extends View {
    private String tag = "AreaCharView";


    /**
     * Speed in pixels per second, since ACTION_UP asks computeCurrentVelocity(1000) for it. A
     * release faster than this in either direction flings; a slower one settles. The field is
     * static, so every instance shares it.
     */
    public static int minFlingVelocity = 1000;
    private Context context;
    private List<AreaData> dataList;
    private AreaChar chart;
    private float chartSize;
    private VelocityTracker velocityTracker = null;
    private float downX = 0;//手指按下的时候的坐标
    protected boolean touching = false;
    /**
     * Holds the finger's travel with its sign reversed. ACTION_MOVE clamps it to the range [-2 *
     * unitWidth, unitWidth * (dataList.size() - 2)].
     */
    private float dragOffset = 0;//用于记录动画距离
    private float lastRawX = 0;//记录手指移动的坐标
    private float prevX = 0;
    private float lastY = 0;
    protected boolean scrollOverflow = false;
    private int offsetX = 0;
    /**
     * Stays 0 until setValue runs. The snapping code takes a remainder by it, and an integer % by
     * zero throws.
     */
    private int unitWidth = 0;

    public AreaCharView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Builds nine sample points with labels and nine year strings. It also builds a band of ±10
     * around each value, so a value of 20 gives min3 10 and max3 30. All of these are passed to a
     * new AreaChar.
     */
    private void initData() {
        dataList = new LinkedList<AreaData>();
        AreaData dd1 = new AreaData(20, "1");
        AreaData dd2 = new AreaData(30, "2");
        AreaData dd21 = new AreaData(40, "2");
        AreaData dd3 = new AreaData(20, "1");
        AreaData dd4 = new AreaData(80, "1");
        AreaData dd5 = new AreaData(20, "1");
        AreaData dd6 = new AreaData(30, "1");
        AreaData dd7 = new AreaData(65, "1");
        AreaData dd8 = new AreaData(75, "1");
        dataList.add(dd1);
        dataList.add(dd2);
        dataList.add(dd21);
        dataList.add(dd3);
        dataList.add(dd4);
        dataList.add(dd5);
        dataList.add(dd6);
        dataList.add(dd7);
        dataList.add(dd8);
        List<String> strings = new ArrayList<String>();
        strings.add("2012");
        strings.add("2013");
        strings.add("2014");
        strings.add("2015");
        strings.add("2016");
        strings.add("2017");
        strings.add("2018");
        strings.add("2019");
        strings.add("2020");

        List<FoundBabyWHDo> babyData = new ArrayList<FoundBabyWHDo>();
        for (int i = 0; i < dataList.size(); i++) {
            FoundBabyWHDo baby = new FoundBabyWHDo();
            baby.max3 = (float) (dataList.get(i).value + 10);
            baby.min3 = (float) (dataList.get(i).value - 10);
            babyData.add(baby);
        }
        chart = new AreaChar(context, dataList, babyData, strings);
        // The Scroller is created only here, so computeScroll and the touch handling depend on
        // setValue having run.
        scroller = new Scroller(context);
    }

    @Override
    protected void onSizeChanged(int xnew, int ynew, int xold, int yold) {
        super.onSizeChanged(xnew, ynew, xold, yold);
        chart.setSize(xnew, ynew);
    }

    /**
     * Sets chartSize to the chart's barWidth and sets its bottom padding. With size 900, unitWidth
     * becomes 300.
     */
    public void setValue(float size, int bottom) {
        this.chartSize = size;
        initData();
        chart.barWidth = size;
        chart.bottomPadding = bottom;
        unitWidth = (int) (this.chartSize / 3);

        Log.i(tag, size + "");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        try {
            // Any exception from drawing the chart is logged and the frame continues instead of
            // crashing the view.
            chart.draw(canvas);
        } catch (Exception e) {
            Log.e(tag, e.toString());
        }
    }

    Scroller scroller;

    @Override
    public void computeScroll() {
        // Moves the view one animation step for each frame while a fling or startScroll is
        // running, then asks for another frame.
        if (scroller.computeScrollOffset()) {

            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // The tracker is obtained on the first event and recycled on ACTION_UP, so each
            // gesture starts with a fresh velocity history.
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            velocityTracker.addMovement(event);
            float x = event.getX();
            float y = event.getY();
            switch (event.getAction()) {

                case MotionEvent.ACTION_DOWN:
                    // Keeps the parent from taking the gesture while the finger drags the chart
                    // sideways.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    downX = event.getX();
                    touching = true;

                    lastRawX = event.getX();
                    prevX = x;
                    lastY = y;
                    // Stops any fling or settle still running, so the content stays under the
                    // finger.
                    scroller.forceFinished(true);
                    invalidate();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The finger moving right gives a negative delta, which lowers scrollX and
                    // reveals earlier columns. Casting to int drops fractions of a pixel on each
                    // move.
                    int scrollX = (int) (prevX - x);
                    scrollBy(scrollX, 0);
                    Log.i(tag, "--->detaX:" + scrollX);
                    int scrollY = (int) (lastY - y);
                    // lastY is set only on ACTION_DOWN, so this measures the total vertical
                    // travel. Past 50 px the parent may take the gesture back for vertical
                    // scrolling.
                    if (Math.abs(scrollY) > 50) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                    }

                    prevX = x;
                    dragOffset -= (event.getX() - lastRawX);

                    // Set again on every move by comparing the accumulated dragOffset with the
                    // current scroll position.
                    scrollOverflow = dragOffset > getScrollX();
                    if ( dragOffset < - 2 * unitWidth) {
                        lastRawX=  -2 * unitWidth;
                        dragOffset = -2 * unitWidth;

                    } else if ( dragOffset > unitWidth *(dataList.size()-2)) {
                        lastRawX=  unitWidth *(dataList.size()-2);
                        dragOffset = unitWidth *(dataList.size()-2);
                    }
                    lastRawX = event.getX();

                    // Updates the highlighted column while dragging, not only after the chart
                    // settles.
                    updateCurrent();
                    break;
                case MotionEvent.ACTION_CANCEL:

                    // A cancelled gesture gets no fling and only snaps or returns to bounds.
                    settleScroll();
                    break;
                case MotionEvent.ACTION_UP:

                    getParent().requestDisallowInterceptTouchEvent(false);
                    VelocityTracker velocity = velocityTracker;

//Compute the current velocity broken down into pixels per 1000ms
                    velocity.computeCurrentVelocity(1000);
                    int xVelocity = (int) velocity.getXVelocity();
                    int yVelocity = (int) velocity.getYVelocity();

                    // A positive xVelocity means the finger moved right, which is passed as isLeft
                    // = false. For example, 1500 px/s flings, and 800 px/s settles.
                    if (xVelocity > minFlingVelocity) {
                        fling(false, xVelocity, yVelocity);
                    } else if (xVelocity < -minFlingVelocity) {
                        fling(true, xVelocity, yVelocity);
                    } else {
                        settleScroll();
                    }
                    if (velocityTracker != null) {
                        velocityTracker.recycle();
                        velocityTracker = null;
                    }
                    touching = false;
                    invalidate();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            // Returning false ends handling of the gesture after an exception.
            return false;
        }
        return true;
    }

    private void fling(boolean isLeft, int xVelocity, int yVelocity) {
        int cX = getScrollX();

        // With chartSize 900 and nine points, unitWidth is 300, maxDistance is 15 * 300 + 450 -
        // 150 = 4800, maxScrollX is 4800 - 900 - 1800 = 2100, and minScrollX is -300.
        int maxDistance = (dataList.size() + 6) * unitWidth + (int) (chartSize / 2) - (int) (chartSize / 3 / 2);
        int minScrollX = -1 * unitWidth;

        int maxScrollX = (int) (maxDistance - 1 * unitWidth * 3 - 2 * chartSize);

        if (cX <= maxScrollX && cX >= minScrollX) { //正在界内移动

            int minV = Math.abs(1000);
            if (!isLeft) {
                int v = cX - 1000;
                if (v < minScrollX) {
                    minV = Math.abs(minScrollX - cX);
                }
            } else {
                int v = cX + 1000;
                if (v > maxScrollX) {
                    minV = Math.abs(maxScrollX - cX);
                }


            }

            // The velocity is negated because scroll offset grows opposite to finger motion.
            // Vertical limits are 0..0, so only x moves.
            scroller.fling(getScrollX(), getScrollY(), -xVelocity, -yVelocity, minScrollX, maxScrollX, 0, 0);
            // After one second the view snaps to a column, but only if the finger is up and the
            // fling has stopped; otherwise no snap happens.
            this.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!touching && !scroller.computeScrollOffset()) {
                        snapToUnit();

                    }
                }
            }, 1000);

        } else {

            // When the scroll lies outside the bounds, it goes back to the nearest bound with a
            // duration equal to the pixel distance, for example 200 px over 200 ms.
            if (cX < minScrollX) {
                int x = minScrollX - cX;
                int minV = Math.abs(x);
                scroller.startScroll(getScrollX(), 0, x, 0, minV);
            } else if (cX > maxScrollX) {
                int x = maxScrollX - cX;
                int minV = Math.abs(x);
                scroller.startScroll(getScrollX(), 0, x, 0, minV);
            }
        }
        invalidate();
    }

    /**
     * 滚动停止后，根据位置对齐到最接近的单元
     */
    final void snapToUnit() {

        int minScrollX = -1 * unitWidth;
        int maxDistance = (dataList.size() + 6) * unitWidth + (int) (chartSize / 2) - (int) (chartSize / 3 / 2);
        int maxScrollX = (int) (maxDistance - 1 * unitWidth * 3 - 2 * chartSize);

        int scrollX = getScrollX();
        if (scrollX <= maxScrollX && scrollX >= minScrollX) { //正在界内移动

            // The offset is measured from minScrollX, so columns line up at -300, 0, 300 and so
            // on. For example, scrollX 500 gives (800 % 300) = 200; that is at least 150, so it
            // moves +100 to 600. scrollX 350 gives 50, so it moves -50 to 300.
            int diff = (getScrollX() - minScrollX) % unitWidth;
            if (Math.abs(diff) >= unitWidth / 2) {
                diff = unitWidth - Math.abs(diff);
            } else {
                diff = -Math.abs(diff);
            }

            scroller.startScroll(getScrollX(), 0, diff, 0, 150);
            // The index comes from the position before the 150 ms animation moves the view.
            // scrollX 500 gives (500 + 450 - 150) / 300 = 2.
            int selectedIndex = (int) ((getScrollX() + chartSize / 2 - chartSize / 3 / 2) / unitWidth);
            chart.setSelectedIndex(selectedIndex);
            invalidate();
        }


    }

    private void updateCurrent() {
        int selectedIndex = (int) ((getScrollX() + chartSize / 2 - chartSize / 3 / 2) / unitWidth);
        // This sets one column past the index that snapToUnit would compute from the same scrollX.
        // For example, scrollX 0 gives 300 / 300 = 1, so index 2 is set.
        chart.setSelectedIndex(selectedIndex + 1);
        invalidate();
    }

    /**
     * Returns an out-of-bounds scroll to its limit, or rounds an in-bounds scroll to the nearest
     * column. Nothing happens before setValue has built dataList.
     */
    private void settleScroll() {
        if (dataList != null) {
            int cX = getScrollX();
            int maxDistance = (dataList.size() + 6) * unitWidth + (int) (chartSize / 2) - (int) (chartSize / 3 / 2);
            int minScrollX = -1 * unitWidth;

            // This is clamped at 0, so when the content is too short, any positive scroll counts
            // as overshoot.
            int maxScrollX = Math.max((int) (maxDistance - 1 * unitWidth * 3 - 2 * chartSize), 0);

            if (cX < minScrollX) {
                int x = minScrollX - cX;
                int minV = Math.abs(x);
                scroller.startScroll(getScrollX(), 0, x, 0, minV);
                invalidate();
            } else if (cX > maxScrollX) {
                int x = maxScrollX - cX;
                // With no scrollable room, an overshoot goes all the way back to minScrollX rather
                // than to 0.
                if (maxScrollX == 0) {
                    x = -cX + minScrollX;
                }
                int minV = Math.abs(x);
                scroller.startScroll(getScrollX(), 0, x, 0, minV);
                invalidate();
            } else if (cX <= maxScrollX && cX >= minScrollX) {
                int diff = (getScrollX() - minScrollX) % unitWidth;

                if (Math.abs(diff) >= unitWidth / 2) {
                    // With no scrollable room, rounding always goes back a column and never moves
                    // forward.
                    if (maxScrollX == 0) {
                        diff = -Math.abs(diff);
                    } else {
                        diff = unitWidth - Math.abs(diff);
                    }
                } else {
                    diff = -Math.abs(diff);
                }

                scroller.startScroll(getScrollX(), 0, diff, 0, 150);
                invalidate();
            }
        }

    }
}
