/*
 * A vertically draggable panel that slides its content between two negative scroll offsets,
 * minScrollY at the bottom and maxScrollY at the top. It takes over a move gesture from its inner
 * ScrollView only in three cases, and then tracks the finger itself in onTouchEvent. When the
 * finger is lifted, a Scroller animation carries the panel to the nearer edge in the direction of
 * the last move, and computeScroll applies each frame. A listener is told about every step
 * scrolled by the finger and about each edge animation that has distance to cover.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.oblatia.sdk.core.LogUtils;

public class CalendarPanelScrollerView extends RelativeLayout {
	private final String tag = "CalendarPanelScrollerView";
	/**
	 * Raw screen Y of the previous touch step; it is reset to 0 on lift so the next move can take
	 * its start from lastInterceptY.
	 */
	private int lastTouchY = 0;
	private ScrollView subScrollView;
	/**
	 * Raw Y recorded at the down event seen in onInterceptTouchEvent, which is the reference point
	 * for the slop checks on later moves.
	 */
	private int lastInterceptY = 0;


	public interface onScrollByListener {
		void onScrolled(int interval);

		void onReachEdge(boolean bAtTop);
	}

	/**
	 * Scroll offsets are negative, so maxScrollY (-60) is the top edge and minScrollY (-600) is
	 * the bottom edge; a finger can only drag the scroll position within this range.
	 */
	private int maxScrollY = -60;
	private int minScrollY = -600;
	private static final int touchSlop = 6;
	private Scroller scroller;

	public CalendarPanelScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}


	public CalendarPanelScrollerView(Context context) {
		super(context);

		scroller = new Scroller(context);
	}


	/**
	 * Tests the target of the last animation, not the current position, so it is true as soon as
	 * an animation toward the bottom has started.
	 */
	public boolean isInBottom() {
		return scroller.getFinalY() == minScrollY;
	}

	public boolean isAtTop() {
		return scroller.getFinalY() == maxScrollY;

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only logs; dispatching is left unchanged to the superclass.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				LogUtils.debug("dispatchTouchEvent ACTION_DOWN()");
			}

			break;
			case MotionEvent.ACTION_UP: {
				LogUtils.debug("dispatchTouchEvent ACTION_UP()");
			}
			break;
			case MotionEvent.ACTION_MOVE: {
				LogUtils.debug("dispatchTouchEvent getScrollY():" + getScrollY() + "->mMinScrollY:" + minScrollY);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Must be called before the first move gesture arrives, because the move branch of
	 * onInterceptTouchEvent calls subScrollView directly in its log line and in its checks.
	 */
	public void setSubScrollView(ScrollView scrollView) {
		subScrollView = scrollView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				LogUtils.debug("onInterceptTouchEvent ACTION_DOWN()");
				lastInterceptY = (int) ev.getRawY();
			}

			break;
			case MotionEvent.ACTION_UP: {
				LogUtils.debug("onInterceptTouchEvent ACTION_UP()");
			}
			break;
			// Takes over the gesture when the finger has moved more than touchSlop from the down
			// point and the inner view is visible, in three cases: the panel is parked at the
			// bottom, an edge animation is still running, or the panel is at the top, the finger
			// moves down and the inner ScrollView is already scrolled to its own top.
			case MotionEvent.ACTION_MOVE: {

				LogUtils.debug("onInterceptTouchEvent -->getScrollY():" + getScrollY() + "mScroller.getFinalY():"
						+ scroller.getFinalY() + "-->mLastY:" + lastInterceptY + "->getRawY():" + ev.getRawY() + "->isInBottom:" +
						isInBottom() + "-->mScroller.isFinished():" + scroller.isFinished() + "ScrollView.getVisibility():" +
						subScrollView.getVisibility());
				if (isInBottom() && Math.abs(ev.getRawY() - lastInterceptY) > touchSlop &&
						subScrollView.getVisibility() == View.VISIBLE) {
					// 在底部且上下滑动超过阈值时拦截
					LogUtils.debug("onInterceptTouchEvent 1");
					result = true;

					break;
				}
				if (!scroller.isFinished() && Math.abs(ev.getRawY() - lastInterceptY) > touchSlop && subScrollView.getVisibility()
						== View.VISIBLE) {
					LogUtils.debug("onInterceptTouchEvent 2");
					result = true;

					break;
				}
				if (isAtTop() && Math.abs(ev.getRawY() - lastInterceptY) > touchSlop && ev.getRawY() > lastInterceptY &&
						subScrollView.getScrollY() == 0 && subScrollView.getVisibility() == View.VISIBLE) {
					LogUtils.debug("onInterceptTouchEvent 3");
					result = true;

					break;
				}
			}
			break;
		}
		if (!result) {
			return super.onInterceptTouchEvent(ev);
		}
		return result;
	}

	/**
	 * 设置行程范围
	 *
	 * @param minScrollY
	 * @param maxScrollY
	 */
	public void setScrollRange(int minScrollY, int maxScrollY, boolean bScrollToBottom) {
		// Both bounds are replaced at once, so the caller must keep minScrollY <= maxScrollY.
		this.minScrollY = minScrollY;
		this.maxScrollY = maxScrollY;
		if (bScrollToBottom) {
			// The distance is measured from the current offset, so for example at -300 with a new
			// minScrollY of -600 the animation covers -300 pixels.
			int moveDistance = this.minScrollY - getScrollY();
			scroller.startScroll(getScrollX(), getScrollY(), 0, moveDistance);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		// Each frame moves the view to the Scroller's current position and asks for another frame,
		// until the animation ends or is stopped by a new down event.
		if (scroller.computeScrollOffset()) {
			LogUtils.debug("------->computeScroll=>>:" + scroller.getCurrY());
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	private int moveDelta = 0;
	private onScrollByListener scrollListener;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
			int currentY = 0;

			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:
					lastTouchY = (int) ev.getRawY();
					// A new touch stops any edge animation so the finger takes over from the
					// current position.
					if ((scroller != null) && (!scroller.isFinished())) {
						scroller.abortAnimation();
					}
					LogUtils.debug("------->onTouchEvent ACTION_DOWN=lastRawY>>:" + lastTouchY);
					moveDelta = 0;
					LogUtils.debug("------->onTouchEvent ACTION_DOWN->y:" + lastTouchY);
					break;
				case MotionEvent.ACTION_UP:
					LogUtils.debug("------->onTouchEvent ACTION_UP");
					lastTouchY = 0;
					// moveDelta holds only the last move step, so a final step upward or no
					// movement snaps to the top, and a final step downward snaps to the bottom.
					scrollToEdge(moveDelta <= 0);
					moveDelta = 0;
					break;
				case MotionEvent.ACTION_MOVE:
					currentY = (int) ev.getRawY();
					// Zero means no down event reached this method, as happens when the gesture
					// started in a child and was intercepted, so the intercept down point is used
					// as the start.
					if (lastTouchY == 0) {
						lastTouchY = lastInterceptY;
					}
					moveDelta = (currentY - lastTouchY);
					int currentScrollY = getScrollY();
					int oldY = currentScrollY;
					// Example: at scrollY -300 a finger moving 20 pixels down gives moveDelta 20
					// and a target of -320; that lies inside [-600, -60], so the view scrolls by
					// -20 and the listener receives -20.
					int toscrollY = oldY - moveDelta;
					// A step that would cross either bound is dropped as a whole instead of being
					// clamped, though lastTouchY still advances.
					if (toscrollY < minScrollY || toscrollY > maxScrollY) {
						// 超出滑动范围时不处理
					} else {
						scrollBy(0, -moveDelta);
						if (scrollListener != null) {
							scrollListener.onScrolled(-moveDelta);
						}
					}
					lastTouchY = currentY;
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * onReachEdge is called when the animation starts, not when it ends, and only if there is a
	 * distance to cover, so a panel already at that edge reports nothing.
	 */
	public void scrollToEdge(boolean bScrollToTop) {
		if (!bScrollToTop) {
			int bScrollToBottom = this.minScrollY - getScrollY();
			LogUtils.debug("------->scrollToDesnaption bScrollToBottom:" + bScrollToBottom);
			scroller.startScroll(getScrollX(), getScrollY(), 0, bScrollToBottom);
			invalidate();
			if (scrollListener != null && bScrollToBottom != 0) {
				scrollListener.onReachEdge(false);
			}
		} else {
			int toTopDistance = this.maxScrollY - getScrollY();
			LogUtils.debug("------->scrollToDesnaption bScrollToTop:" + toTopDistance);
			scroller.startScroll(getScrollX(), getScrollY(), 0, toTopDistance);
			invalidate();
			if (scrollListener != null && toTopDistance != 0) {
				scrollListener.onReachEdge(true);
			}
		}
	}

	public void setOnScrollByListener(onScrollByListener scrollListener) {
		this.scrollListener = scrollListener;
	}
}
