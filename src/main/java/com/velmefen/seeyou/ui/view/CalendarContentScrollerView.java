/*
 * Pages content horizontally in steps of pageWidth, so page n sits at scrollX = n * pageWidth.
 * Finger drags move the content inside the range set by setScrollRangeX, and on release it snaps
 * to a neighbouring page. fixedSpeedScroller animates page changes and scroller animates vertical
 * moves to the Y bounds. computeScroll advances both animations. When the page animation stops, it
 * reports to the listener whether the view rests at either horizontal bound. Both ranges default
 * to 0, which blocks dragging until they are set.
 */
package com.velmefen.seeyou.ui.view;


import com.oblatia.framework.ui.views.FixedSpeedScroller;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.oblatia.sdk.core.DeviceUtils;
import com.velmefen.seeyou.util.Use;

/**
 * 横向滚动布局
 */
public class CalendarContentScrollerView extends LinearLayout {

	private final String TAG = "CalendarContentScrollerView";
	/**
	 * Replaced by the screen width in both constructors.
	 */
	private int pageWidth = 720;
	/**
	 * Animates only the vertical moves started by scrollToVerticalEdge.
	 */
	private Scroller scroller;
	/**
	 * Bounds for scrollVertically and scrollToVerticalEdge. Both stay 0 until setScrollRangeY is
	 * called.
	 */
	private int mMinScrollY;
	private int mMaxScrollY;

	/**
	 * Ensures only one delayed first/last check is posted each time the page animation stops.
	 */
	private boolean scrollerIdle = false; // 滾動空閒標示量
	private boolean touchEnable = true;// 触摸是否有效
	/**
	 * Index of the current page. setCurrentPage, scrollToPage and scrollToNeighborPage update it.
	 */
	private int currentPosition = 0; // 当前选择的item的索引
	/**
	 * Raw screen coordinates of the previous touch event.
	 */
	private int lastRawX = 0, lastRawY = 0; //用于保存上一次触摸事件的原始数据
	/**
	 * deltaX holds only the latest MOVE step. ACTION_UP reads its sign.
	 */
	private int deltaY = 0, deltaX = 0;//偏移量(竖直, 水平)
	private FixedSpeedScroller fixedSpeedScroller;
	private ScrollView subScrollView;

	public CalendarContentScrollerView(Context context) {
		super(context);
		scroller = new Scroller(context);
		fixedSpeedScroller = new FixedSpeedScroller(context,
				new AccelerateInterpolator());
		fixedSpeedScroller.setDuration(250);
		pageWidth = DeviceUtils.getScreenWidth(context); // 用来计算当前是也偏移量
	}

	public CalendarContentScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		fixedSpeedScroller = new FixedSpeedScroller(context,
				new AccelerateInterpolator());
		fixedSpeedScroller.setDuration(250);
		pageWidth = DeviceUtils.getScreenWidth(context); // 用来计算当前是也偏移量
	}

	/**
	 * True only when neither the page animation nor the vertical animation is running.
	 */
	public boolean isScrollFinished() {
		return fixedSpeedScroller.isFinished() && scroller.isFinished();
	}
	/**
	 * 是否在最上端
	 */
	public boolean isAtTop() {
		return getScrollY() == 0;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only logs the action and then dispatches as usual.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Use.log(TAG, "dispatchTouchEvent  ACTION_DOWN getScrollX():"
					+ getScrollX());
			break;
		case MotionEvent.ACTION_UP:
			Use.log(TAG, "dispatchTouchEvent  ACTION_UP getScrollX():"
					+ getScrollX());
			break;
		case MotionEvent.ACTION_MOVE:
			Use.log(TAG, "dispatchTouchEvent ACTION_MOVE getScrollX():"
					+ getScrollX());
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setSubScrollView(ScrollView scrollView) {
		subScrollView = scrollView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = (int) ev.getRawX();
			Use.log(TAG, "onInterceptTouchEvent  ACTION_DOWN getScrollX():"
					+ getScrollX());
			// A press stops any running page animation and resets tracking here as well as in
			// onTouchEvent. The drag then starts from the current position.
			if (fixedSpeedScroller != null && !fixedSpeedScroller.isFinished()) {
				fixedSpeedScroller.abortAnimation();
			}
			lastRawX = (int) ev.getRawX();
			lastRawY = (int) ev.getRawY();
			deltaX = 0;
			deltaY = 0;
			break;
		case MotionEvent.ACTION_UP:
			Use.log(TAG, "onInterceptTouchEvent  ACTION_UP getScrollX():"
					+ getScrollX());
			break;
		}
		// The event is never intercepted by this view itself. That is left to LinearLayout's
		// behaviour.
		return super.onInterceptTouchEvent(ev);
	}
	
	/** 竖直滑动设置
	 * @param delta
	 */
	public void scrollVertically(int delta) {
		int scrollY = getScrollY() + delta;
		Use.log(TAG, "-->getScrollY:" + getScrollY() + "-->deltaY:" + delta
				+ "─>scrollY:" + scrollY + "-->mMinScrollY:" + mMinScrollY
				+ "-->mMaxScrollY:" + mMaxScrollY);
		// A step that would leave the range is dropped entirely, not clamped. Example: scrollY 90,
		// max 100 and delta 20 give 110, so nothing moves.
		if (scrollY >= mMinScrollY && scrollY <= mMaxScrollY) {
			scrollBy(0, delta);
		}
	}
	
	public void scrollToVerticalEdge(boolean atBottom) {
		int chaY = 0;
		// false animates to mMinScrollY and true to mMaxScrollY. invalidate leads to
		// computeScroll, which advances scroller.
		if (!atBottom) {
			chaY = mMinScrollY - getScrollY();
			scroller.startScroll(getScrollX(), getScrollY(), 0, chaY);
			invalidate();

		} else {
			chaY = mMaxScrollY - getScrollY();
			scroller.startScroll(getScrollX(), getScrollY(), 0, chaY);
			invalidate();
		}
	}
	
	
	/**
	 * @param maxScrollY
	 * @param minScrollY
	 */
	public void setScrollRangeY(int maxScrollY, int minScrollY) {
		this.mMaxScrollY = maxScrollY;
		this.mMinScrollY = minScrollY;
	}

	/**
	 * Horizontal drag bounds. computeScroll also treats them as the positions of the first and
	 * last page.
	 */
	int minScrollX;
	int maxScrollX;

	/** 水平滑动设置
	 * @param minScrollX
	 * @param maxScrollX
	 */
	public void setScrollRangeX(int minScrollX, int maxScrollX) {
		this.minScrollX = minScrollX;
		this.maxScrollX = maxScrollX;
		Use.log(TAG, "-->setScrollRangeX minScrollX:" + this.minScrollX
				+ "-->mMaxScrollX:" + this.maxScrollX + "-->scrollRange:"
				+ (maxScrollX - minScrollX));
	}

	public void setTouchEnable(boolean enable) {
		touchEnable = enable;
	}

	/**
	 * 设置当前页
	 * @param position
	 * @param shouldSmooth
	 */
	public void setCurrentPage(int position, boolean shouldSmooth) {
		// Negative positions are ignored. Positions above the range are not checked.
		if (position < 0)
			return;
		try {
			currentPosition = position;
			if (shouldSmooth) {
				// Example: pageWidth 720, position 2 and scrollX 1000 give chaX = 440.
				int chaX = pageWidth * position - getScrollX();
				fixedSpeedScroller.startScroll(getScrollX(), getScrollY(), chaX,
						0);
				invalidate();
			} else {
				scrollTo(pageWidth * position, getScrollY());
				// Clearing the flag lets the next computeScroll post the first/last page check
				// after the jump.
				scrollerIdle = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 滚动到某页
	 * @param position destination view index
	 */
	public void scrollToPage(int position, boolean with_smooth) {
		try {
			currentPosition = position;
			if (with_smooth) {
				int moveLength = pageWidth * position - getScrollX();
				fixedSpeedScroller.startScroll(getScrollX(), getScrollY(),
						moveLength, 0);
				invalidate();
			} else {
				scrollTo(pageWidth * position, getScrollY());
				scrollerIdle = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @return 当前选择的item
	 */
	public int getCurrentSelectedItem() {
		return currentPosition;
	}

	@Override
	public void computeScroll() {
		// While the page animation runs, scrollX follows it. When it becomes idle, one check is
		// posted 500 ms later, so onFirstPage/onLastPage fire once while the view sits at either
		// end.
		if (fixedSpeedScroller.computeScrollOffset()) {
			scrollerIdle = false;
			scrollTo(fixedSpeedScroller.getCurrX(),
					fixedSpeedScroller.getCurrY());
			postInvalidate();
		} else if (!scrollerIdle) {
			scrollerIdle = true;
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					
					if(pageListener != null){
						if(getScrollX() == minScrollX){
							Use.log(TAG, "prelaod first");
							pageListener.onFirstPage();
						}else if(getScrollX() == maxScrollX){
							Use.log(TAG, "prelaod end");
							pageListener.onLastPage();
						}
					}
				}
			}, 500);
		}
		// The vertical animation advances on its own, whatever the page animation is doing.
		if (scroller.computeScrollOffset()) {
			scrollTo (scroller.getCurrX(), 
					scroller.getCurrY());
			postInvalidate();
		}

		super.computeScroll();
	}

	private int lastX = 0;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (fixedSpeedScroller != null && !fixedSpeedScroller.isFinished()) {
					fixedSpeedScroller.abortAnimation();
				}
				lastRawX = (int) event.getRawX();
				lastRawY = (int) event.getRawY();
				deltaX = 0;
				deltaY = 0;
				Use.log(TAG, "------->onTouchEvent ACTION_DOWN->y:" + lastRawY);
				break;
			case MotionEvent.ACTION_MOVE: {
				int x1 = (int) event.getRawX();
				deltaX = x1 - lastRawX;
				int y1 = (int) event.getRawY();
				deltaY = y1 - lastRawY;

				// scrollX that this finger step would produce. Moving right (positive deltaX)
				// lowers scrollX and reveals the previous page.
				int scrollFinalX = getScrollX() - deltaX;
				Use.log(TAG, "------->onTouchEvent ACTION_MOVE chaX:" + deltaX
						+ "-->chaY:" + deltaY + "-->getScrollX():"
						+ getScrollX() + "-->scrollFinalX:" + scrollFinalX
						+ "-->mMinScrollX:" + minScrollX + "-->mMaxScrollX:"
						+ maxScrollX + "-->mCurrentPostion:"
						+ currentPosition);
				if (scrollFinalX >= minScrollX && scrollFinalX <= maxScrollX) {
					scrollBy(-deltaX, 0);
				}
				// Updated even when the step was rejected, so the next delta covers only the
				// newest movement.
				lastRawY = y1;
				lastRawX = x1;
				break;
			}
			case MotionEvent.ACTION_UP:
				lastRawY = 0;
				lastRawX = 0;
				int mo = getScrollX() % pageWidth;
				Use.log(TAG, "------->onTouchEvent ACTION_UP chaX:" + deltaX + "-->mo:" + mo + "->getScrollX:" + getScrollX());
				// deltaX holds only the last MOVE step, not the whole drag. Its sign picks the
				// direction: positive goes to the previous page, negative to the next; when it is
				// zero, the offset from the current page decides.
				// With pageWidth 720, scrollX 1000 is unaligned and always snaps.
				if (deltaX != 0 || getScrollX() % pageWidth != 0) {
					scrollToNeighborPage(!(deltaX != 0 ? deltaX > 0
							: getScrollX() < currentPosition * pageWidth));
				}
				deltaX = 0;
				deltaY = 0;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onTouchEvent(event);// 将触摸事件交给父类处理
	}

	/**
	 * 滚动到指定的页(根据deltaX来判断,如果向左滑动deltaX为负,手指向右滑动deltaX为正)
	 * @param bScrollToLeft
	 */
	public void scrollToNeighborPage(boolean bScrollToLeft) {
		// false targets the previous page and true the next. If the target lies outside the
		// horizontal range, the view animates back to the current page and the index does not
		// change. Example: pageWidth 720, page 1, scrollX 900, true, max 1440: the target 1440 is
		// in range, so it moves 540 and the page becomes 2.
		int scrollFinalX = 0;
		if (!bScrollToLeft) {
			scrollFinalX = (currentPosition - 1) * pageWidth;
			int moveLength = (getScrollX() % pageWidth);
			if (scrollFinalX < minScrollX || scrollFinalX > maxScrollX) {
				int chax = (currentPosition) * pageWidth - getScrollX();
				fixedSpeedScroller.startScroll(getScrollX(), getScrollY(), chax, 0);
				invalidate();
				Use.log(TAG, "-->scrollToDesnaption  bScrollToLeft intercept scrollFinalX:"
						+ scrollFinalX + "-->mCurrentPostion:"
						+ currentPosition + "-->mMinScrollX:" + minScrollX
						+ "-->mMaxScrollX:" + maxScrollX);
			} else {
				int chaX = (currentPosition - 1) * pageWidth - getScrollX();
				fixedSpeedScroller.startScroll(getScrollX(), getScrollY(), chaX, 0);
				invalidate();
				currentPosition--;
			}
		} else {
			scrollFinalX = (currentPosition + 1) * pageWidth;
			if (scrollFinalX < minScrollX || scrollFinalX > maxScrollX) {
				int chaX = (currentPosition) * pageWidth - getScrollX();
				fixedSpeedScroller.startScroll(getScrollX(), getScrollY(), chaX, 0);
				invalidate();
				Use.log(TAG, "-->scrollToDesnaption  bScrollToRight intercept scrollFinalX:"
						+ scrollFinalX
						+ "mCurrentPostion:"
						+ currentPosition
						+ "-->mMinScrollX:"
						+ minScrollX
						+ "-->mMaxScrollX:" + maxScrollX);
			} else {
				int chaX = (currentPosition + 1) * pageWidth - getScrollX();
				fixedSpeedScroller.startScroll(getScrollX(), getScrollY(), chaX, 0);
				invalidate();
				currentPosition++;
			}
		}
		if(pageListener != null){
			// Called after every snap, including a snap back to the same page.
			pageListener.onPageChanged();;
		}
		Use.log(TAG, "------->scrollToDesnaption mCurrentPostion:"
				+ currentPosition + "-->bScrollToLeft:" + bScrollToLeft);
	}
	
	/**
	 * @param pageListenr
	 */
	public void setOnPageListenr(OnPageSelectedListener pageListenr){
		this.pageListener = pageListenr;
	}
	
	/**
	 * May be null. Every call site checks it first.
	 */
	OnPageSelectedListener pageListener;
	
	/**
	 * onPageChanged follows each neighbour snap. onFirstPage and onLastPage fire 500 ms after the
	 * page animation stops at a horizontal bound.
	 */
	public interface OnPageSelectedListener{
		void onPageChanged();
		void onFirstPage();
		void onLastPage();
	}
}
