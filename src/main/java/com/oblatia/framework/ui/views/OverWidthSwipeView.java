/*
 * Swipeable row built on horizontal scrolling: onMeasure stretches the first inner child to this
 * view's width so the second child sits just past the right edge, a drag scrolls it into sight,
 * and lifting the finger snaps the row fully open or closed. The open flag mirrors the last snap
 * target, and the state listener hears only real changes. The layout must have one child container
 * holding the content first and the action view second; otherwise the getters return null.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * 左滑露出操作按钮的列表项。唯一的子布局里放两个控件：第一个是内容（宽度等于本控件），
 * 第二个是滑出来的操作按钮。松手时滑过按钮一半就展开，否则收回。
 */
public class OverWidthSwipeView extends HorizontalScrollView {
    private boolean open = false;
    private OnStateChangeListener stateChangeListener;

    public OverWidthSwipeView(Context context) {
        super(context);
        init();
    }

    public OverWidthSwipeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setHorizontalScrollBarEnabled(false);
        // No scrollbar or overscroll glow, so the row looks static until it is dragged.
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private ViewGroup getContainer() {
        return getChildCount() > 0 ? (ViewGroup) getChildAt(0) : null;
    }

    public View getContentView() {
        ViewGroup container = getContainer();
        return container != null && container.getChildCount() > 0 ? container.getChildAt(0) : null;
    }

    public View getActionView() {
        ViewGroup container = getContainer();
        return container != null && container.getChildCount() > 1 ? container.getChildAt(1) : null;
    }

    public void setContentViewListener(OnClickListener listener) {
        View content = getContentView();
        if (content != null) {
            content.setOnClickListener(listener);
        }
    }

    public void setActionViewListener(OnClickListener listener) {
        View action = getActionView();
        if (action != null) {
            action.setOnClickListener(listener);
        }
    }

    public void setOnStateChangedListener(OnStateChangeListener listener) {
        this.stateChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = getContentView();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (content != null && width > 0 && content.getLayoutParams() != null
                && content.getLayoutParams().width != width) {
            // Changing the layout width here, before super.onMeasure, makes the content exactly as
            // wide as this row regardless of its declared width.
            content.getLayoutParams().width = width;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            View actionView = getActionView();
            int actionWidth = actionView == null ? 0 : actionView.getWidth();
            // Snaps at the halfway point of the action view: with a 200px action view, scrollX 120
            // opens to 200 and scrollX 80 closes to 0. A missing or zero-width action view always
            // closes.
            setOpen(actionWidth > 0 && getScrollX() > actionWidth / 2, true);
            // Consuming the release keeps the base class from handling it after the snap has been
            // started.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setOpen(boolean open, boolean smooth) {
        View actionView = getActionView();
        int x = open && actionView != null ? actionView.getWidth() : 0;
        if (smooth) {
            smoothScrollTo(x, 0);
        } else {
            scrollTo(x, 0);
        }
        // The scroll always runs, but the listener fires only when the open state actually flips.
        if (this.open != open) {
            this.open = open;
            if (stateChangeListener != null) {
                stateChangeListener.onStateChanged(open);
            }
        }
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * 收回操作按钮
     */
    public void reset() {
        // Jumps closed without animation and notifies the listener only if the row was open.
        setOpen(false, false);
    }

    public interface OnStateChangeListener {
        void onStateChanged(boolean isOpen);
    }
}
