/*
 * `ListView` that reports changes in scroll direction to one listener. It picks up the direction
 * both from real scroll offsets and from over-scroll deltas at the list edges. It only calls back
 * when the direction differs from the last one reported.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可跳到某一楼的列表：滚动方向变化时通知 OnDirectionListener
 */
public class GotoListView extends ListView {
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_DOWN = 2;

    private OnDirectionListener directionListener;
    /**
     * Zero matches neither constant, so the first movement in either direction is always reported.
     */
    private int lastDirection = 0;

    public GotoListView(Context context) {
        super(context);
    }

    public GotoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirectionListener(OnDirectionListener listener) {
        this.directionListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A larger top offset means the content moved up. Equal offsets count as `DIRECTION_DOWN`.
        notifyDirection(t > oldt ? DIRECTION_UP : DIRECTION_DOWN);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // Over-scroll at an edge does not change the scroll offset, so its delta gives the
        // direction there; a zero delta carries no direction and is skipped.
        if (deltaY != 0) {
            notifyDirection(deltaY > 0 ? DIRECTION_UP : DIRECTION_DOWN);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    private void notifyDirection(int direction) {
        // Only changes are passed on; for example UP, UP, DOWN gives two callbacks.
        // `lastDirection` is updated even when no listener is set.
        if (direction != lastDirection) {
            lastDirection = direction;
            if (directionListener != null) {
                directionListener.onDirectionChanged(direction);
            }
        }
    }

    public interface OnDirectionListener {
        /**
         * @param direction DIRECTION_UP 内容往上滚(看后面的楼)，DIRECTION_DOWN 往下滚
         */
        void onDirectionChanged(int direction);
    }
}
