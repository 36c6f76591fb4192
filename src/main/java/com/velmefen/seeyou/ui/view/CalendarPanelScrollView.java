/*
 * A ScrollView that reports vertical finger movement to one listener and, by default, keeps its
 * own content still. Touch positions use raw screen Y, which does not shift when this view itself
 * moves. While a finger drags, onTouchEvent passes the change since the previous move to onMoved.
 * On lift it compares the lift point with the down point and calls onSlideUp or onSlideDown
 * depending on the normalScroll flag, which setNormalScroll switches between ScrollView scrolling
 * and swallowing the events.
 */
package com.velmefen.seeyou.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.velmefen.seeyou.util.Use;

/**
 * 日历面板子内容区域 ScrollView
 * 
 */
public class CalendarPanelScrollView extends ScrollView {

	/** 日志标记 */
	private String tag = "CalendarPanelScrollView";
	
	/** 手指在屏幕中移动时最后一次的 y 值 */
	private float lastRawY;
	/** 移动过程中移动到的 RawY  */
	private float moveRawY;
	/** 手指抬起屏幕时的 RawY  */
	private float upRawY;
	/** 手指按下屏幕时的 RawY  */
	private float downRawY;
	
	/** 滑动方向为向上还是向下 , true 为向上， false 为向下 */
	private boolean scrollingUp = false;
	/** 抬起时没有滑动的标记 */
	private boolean noSlide = false;
	/** 恢复为屏幕正常滑动 */
	private boolean normalScroll = false;

	private onTouchMoveListener touchMoveListener;
	
	public CalendarPanelScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNormalScroll(boolean normalScroll) {
		this.normalScroll = normalScroll;
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean retValue = false;
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The down position is recorded here before dispatch as well as in onTouchEvent,
				// so the start point is set whether or not this view's own onTouchEvent receives
				// the down.
				lastRawY = event.getRawY();
				downRawY = event.getRawY();
				Use.log(tag, "------->dispatchTouchEvent action:ACTION_DOWN");
				break;
			case MotionEvent.ACTION_MOVE:
				Use.log(tag, "------->dispatchTouchEvent action:ACTION_MOVE");
				break;
			case MotionEvent.ACTION_UP:
				Use.log(tag, "------->dispatchTouchEvent action:ACTION_UP");
				break;
			case MotionEvent.ACTION_CANCEL:
				Use.log(tag, "------->onTouchEvent action:ACTION_CANCEL");
	            break;

			default:
				break;
			}
			
			retValue = super.dispatchTouchEvent(event);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return retValue;
	}

	/* (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean retValue = false;
		try {
		
        	switch (ev.getAction()) {
        	case MotionEvent.ACTION_DOWN:
        		Use.log(tag, "------->onTouchEvent ACTION_DOWN->y:" + ev.getRawY());
        		
        		lastRawY = ev.getRawY();
        		downRawY = ev.getRawY();
				
				break;
				
        	case MotionEvent.ACTION_UP:
        		upRawY = ev.getRawY();
        		// A negative total means the finger moved up the screen: a down at 500 and an up
        		// at 420 give -80, which is treated as an upward slide.
        		float fCount = upRawY - downRawY;
        		
        		Use.log(tag, "--》fCount:" + fCount + "--->fUpRawY：" + upRawY + "---->fDownRawY:" + downRawY);
        		if (fCount < 0) {
            		// up 时拉动的方向为向上
					Use.log(tag, "------->onTouchEvent ACTION_UP--->滑动方向为向上");
            		scrollingUp = true;
        			
        		} else if (fCount > 0) {
            		// up 时拉动的方向为向下
					Use.log(tag, "------->onTouchEvent ACTION_UP--->滑动方向为向下");
					scrollingUp = false;
        		} else {
        			// up 时为没有拉动过的。
					Use.log(tag, "------->onTouchEvent ACTION_UP--->没有滑动");
					// Exactly zero displacement marks a tap, which fires no callback and clears
					// the flag again below.
					noSlide = true;
        		}
        		
        		moveRawY = 0;
        		upRawY = 0;
        		
        		if (noSlide) {
        			noSlide = false;
				} else {
					// 向上滑动时通知监听
					if (scrollingUp) {
						Use.log(tag, "------->向上滑动");
    					// Upward slides are reported only while normalScroll is off. Downward
    					// slides are reported only while it is on and the content is already at
    					// its top, with a scrollY of 0 or less.
    					if (touchMoveListener != null && !normalScroll) {
    						touchMoveListener.onSlideUp();
    					}
    					
					} else {
						// 向下滑动且已滚动到顶时通知监听
						Use.log(tag, "------->向下滑动"+"  getScrollY："+this.getScrollY());
    					if (touchMoveListener != null && normalScroll) {
    						if(this.getScrollY() <= 0)
    							touchMoveListener.onSlideDown();
    					}
					}
				}
        		
				break;
        		
        	case MotionEvent.ACTION_MOVE:
        		moveRawY = ev.getRawY();
        		
        		// The delta is measured from the last reported position, so each onMoved gets the
        		// step since the previous call; for example, moving from 300 to 290 reports -10,
        		// truncated to an int.
        		float fCha = moveRawY - lastRawY;
        		if (touchMoveListener != null) {
            		
        			lastRawY = moveRawY;
					Use.log(tag, "------->onTouchEvent ACTION_MOVE  滑动距离:" + fCha);
        			touchMoveListener.onMoved((int) fCha);
				}
	            break;
        	}
        	
        	// Unless normalScroll is set, super never sees the event, so the content does not
        	// scroll, and true is returned so the rest of the gesture still arrives here.
        	if (normalScroll) {
    			Use.log(tag, "------->ScrollView标记为正常滚动");
    			retValue = super.onTouchEvent(ev);
			} else {
				retValue = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return retValue;
	}

	/**
	 * 设置滑动的监听
	 * 
	 * @param listener
	 */
	public void setonTouchMoveListener(onTouchMoveListener listener) {
		touchMoveListener = listener;
	}
	/**
	 * 滑动监听器接口
	 */
	public interface onTouchMoveListener {
		/**
		 * 手指移动
		 * @param iMove 相对于上一次触屏屏幕的位置移动的大小
		 */
		public void onMoved(int iMove);

		/**
		 * 向上滑动
		 */
		public void onSlideUp();
		
		/**
		 * 向下滑动
		 */
		public void onSlideDown();
	}

}
