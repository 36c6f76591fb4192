/*
 * A RelativeLayout that slides its own content vertically between two scroll offsets, minScrollY
 * and maxScrollY, both negative by default. onInterceptTouchEvent decides when a drag belongs to
 * this layout rather than to the child ScrollView given to setSubScrollView. onTouchEvent then
 * moves the content with the finger inside the range and, on lift, starts a Scroller run to one
 * edge, which computeScroll advances each frame. A listener hears each drag step and each edge
 * snap. setSubScrollView must be called before any move reaches the intercept checks, since they
 * read that view.
 */
package com.velmefen.seeyou.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Scroller;

import com.velmefen.seeyou.util.Use;

/**
 * 日历面板 ScrollerView
 */
public class CalendarPanelScrollerView extends RelativeLayout {

	/** 日志标记 */
	private final String tag = "CalendarPanelScrollerView";
	
	/** 鼠标移动事件之前的 y 值 */
	private int lastTouchY = 0;
	/** 首次鼠标按下时最后一次的 y 值 */
	private int lastY = 0;
	/** 最多向上滑多少px */
	private int maxScrollY = -60;
	/** 最多向下滑多少px */
	private int minScrollY = -600;
	/** 拉动时拉动的距离 */
	private int touchDeltaY = 0;
	/** 滑动的 ScrollView */
	private ScrollView subScrollView;
	/** 滑动监听 */
	private onScrollByListener scrollByListener;

	/** 手势移动平滑算法 */
	private Scroller scroller;
	/** 敏感像素，超过该像素点时滑动 */
	private static final int MOVE_SLOP = 6;

	public CalendarPanelScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	public CalendarPanelScrollerView(Context context) {
		super(context);
		scroller = new Scroller(context);
	}

	/**
	 * 判断ScrollerView是否移动到最下面
	 * 
	 * @return
	 */
	public boolean isAtBottom() {
		// This compares the target of the latest Scroller run, not the current offset, so it
		// becomes true as soon as a snap toward that edge starts; before any run the target is 0.
		return scroller.getFinalY() == minScrollY;
	}
	
	public boolean isAtTop() {
		return scroller.getFinalY() == maxScrollY;
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			Use.log(tag, "dispatchTouchEvent ACTION_DOWN()");
			break;
			
		case MotionEvent.ACTION_MOVE:
			Use.log(tag, "dispatchTouchEvent getScrollY():" + getScrollY() + "->mMinScrollY:" + minScrollY);
			break;
			
		case MotionEvent.ACTION_UP:
			Use.log(tag, "dispatchTouchEvent ACTION_UP()");
			break;
            
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 设置子滑动控件，本控件需要将触屏事件进行截断
	 * 
	 * @param scrollView Scroll View
	 */
	public void setSubScrollView(ScrollView scrollView) {
		subScrollView = scrollView;
	}
	
	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onInterceptTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			Use.log(tag, "onInterceptTouchEvent ACTION_DOWN()");
			// Raw Y is saved here because once this layout takes over mid-gesture, onTouchEvent
			// never sees the down and starts from this value instead.
			lastY = (int) ev.getRawY();
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			Use.log(tag, "onInterceptTouchEvent -->getScrollY():" + getScrollY() + "mScroller.getFinalY():" + scroller.getFinalY() + "-->mLastY:" + lastY + "->getRawY():" + ev.getRawY() + "->isInBottom:" + isAtBottom() + "-->mScroller.isFinished():" + scroller.isFinished() + "ScrollView.getVisibility():" + subScrollView.getVisibility());

			// Three cases take the drag from the child, and each needs more than 6 px of travel
			// and a visible child: content resting at the bottom edge, a run still animating, or
			// content at the top edge with the finger moving down and the child scrolled to its
			// top.
			if (isAtBottom() && Math.abs(ev.getRawY() - lastY) > MOVE_SLOP && subScrollView.getVisibility() == View.VISIBLE) {
				Use.log(tag, "onInterceptTouchEvent 1");
				return true;
				
			}
			
			if (!scroller.isFinished() && Math.abs(ev.getRawY() - lastY) > MOVE_SLOP && subScrollView.getVisibility() == View.VISIBLE) {
				Use.log(tag, "onInterceptTouchEvent 2");
				return true;
			}
			
			// 当 ScrollerView 在最上层，子 ScrollView 未滚动且正在向下拉动时，由本控件拦截
			if (isAtTop() && Math.abs(ev.getRawY() - lastY) > MOVE_SLOP && ev.getRawY()  > lastY && subScrollView.getScrollY() == 0 && subScrollView.getVisibility() == View.VISIBLE) {
				Use.log(tag, "onInterceptTouchEvent 3");
				return true;
			}
			
			break;
			
		case MotionEvent.ACTION_UP:
			
			Use.log(tag, "onInterceptTouchEvent ACTION_UP()");
		    break;
            
		}
		
		return super.onInterceptTouchEvent(ev);
	}
	
	/**
	 * 设置滑动的距离以及是否滚动
	 * 
	 * @param top 向上滑动的最小距离
	 * @param buttom 向下滑动的最大距离
	 * @param scroll 是否滚动
	 */
	public void setScrollRange(int top, int buttom, boolean scroll) {
		// top becomes the lower bound and buttom the upper one. When scroll is true the content
		// animates to top, so moving from -60 to -600 is a run of -540.
		minScrollY = top;
		maxScrollY = buttom;
		
		if (scroll) {
			int scrollDelta = minScrollY - getScrollY();
			scroller.startScroll(getScrollX(), getScrollY(), 0, scrollDelta);
			invalidate();
			
		}
	}
	/* (non-Javadoc)
	 * @see android.view.View#computeScroll()
	 */
	@Override
	public void computeScroll() {
		// Each frame moves to the Scroller's position and posts another redraw until the run ends.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}
	
	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		try {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = (int) ev.getRawY();

			if (scroller != null) {
				if (!scroller.isFinished()) {
					// A new touch stops any snap in progress, so the finger takes over from
					// wherever the content is.
					scroller.abortAnimation();
				}
			}
			
			touchDeltaY = 0;
			break;
		case MotionEvent.ACTION_MOVE:
            int iCurrY = (int) ev.getRawY();

            // 未收到按下事件时，以拦截时记录的 y 值为起点
            if (lastTouchY == 0) {
            	lastTouchY = lastY;
			}
            touchDeltaY = iCurrY - lastTouchY;
            
            // Moving the finger down lowers the offset. For example, an offset of -300 with a 20
            // px downward step gives -320, which lies within -600 to -60, so the content scrolls
            // by -20 and the listener gets -20. A step that would leave the range is dropped
            // whole, not clamped.
            int scrollY = getScrollY() - touchDeltaY;
            Use.log(tag, "------->onTouchEvent ACTION_MOVE cha:" + touchDeltaY + "-->getScrollY():" + getScrollY() + "-->scrollY:" + scrollY + "-->getRawy:" + ev.getRawY()+ "-->mMinScrollY:" + minScrollY + "-->mMaxScrollY:" + maxScrollY);
            if (scrollY >= minScrollY && scrollY <= maxScrollY) {
                scrollBy(0, -touchDeltaY);
                // 通知监听滑动的距离
                if (scrollByListener != null) {
                	scrollByListener.onScrolledBy(-touchDeltaY);
				}
            }
            
            // 最后一次的 y 值设置
            lastTouchY = iCurrY;
			
			break;
		case MotionEvent.ACTION_UP:
			Use.log(tag, "------->onTouchEvent ACTION_UP");
			lastTouchY = 0;
			// The snap goes by the last move alone: an upward or zero final step goes to
			// maxScrollY, and a downward one goes to minScrollY.
			scrollToEdge(touchDeltaY <= 0 ? true : false);
			touchDeltaY = 0;
			
			break;

		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onTouchEvent(ev);
	}
	
	/**
	 * 滑动panel到顶边或者底边
	 * 
	 * @param toTop 判断是否是向上滑动，true 则为向上滑动，false 则为向下滑动
	 */
	public void scrollToEdge(boolean toTop) {
		if (!toTop) {
			int bScrollToBottom = minScrollY - getScrollY();
			Use.log(tag, "------->scrollToDesnaption bScrollToBottom:" + bScrollToBottom);
			scroller.startScroll(getScrollX(), getScrollY(), 0, bScrollToBottom);
			invalidate();
			// The listener fires when the snap starts, and only if there is distance to cover.
			if(scrollByListener != null&&bScrollToBottom!=0)
				scrollByListener.onScrollToEdge(false);
		} else {
			int bScrollToTop = maxScrollY - getScrollY();
			Use.log(tag, "------->scrollToDesnaption bScrollToTop:" + bScrollToTop);
			scroller.startScroll(getScrollX(), getScrollY(), 0, bScrollToTop);
			invalidate();
			if(scrollByListener != null&&bScrollToTop!=0)
				scrollByListener.onScrollToEdge(true);
		}
	}

	public void setOnScrollByListener(onScrollByListener listener) {
		scrollByListener = listener;
	}
	
	/**
	 * 接口监听
	 */
	public interface onScrollByListener {
		/**
		 * 手指拉动时滑动
		 * 
		 * @param iDeltaY 相对于上次监听的时候移动的 deltaY
		 */
		void onScrolledBy(int iDeltaY);

		/**
		 * 滑动到顶部或者底部。 
		 * 
		 * @param scrollToTop: true 则为滑动到顶部， false 则为滑动到底部
		 */
		void onScrollToEdge(boolean scrollToTop);
		
	}

}
