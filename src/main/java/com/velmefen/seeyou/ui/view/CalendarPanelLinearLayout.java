/*
 * Reports vertical finger movement over the panel to a listener. Each MOVE passes the step since
 * the previous event, and the release picks onSlideUp or onSlideDown by comparing the release Y
 * with the press Y. Equal values call neither. It returns true for every event, so the whole
 * gesture reaches it.
 */
package com.velmefen.seeyou.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.velmefen.seeyou.util.Use;

/**
 * 
 * 日历面板布局
 * 
 */

public class CalendarPanelLinearLayout extends LinearLayout {
	/**
	 * Advanced on each MOVE only when a listener is set. Without one, each reported distance is
	 * measured from the press.
	 */
	private float downY = 0;// 记录按下点的y坐标
	private float moveY = 0;// 滑动的点y坐标
	private float upY = 0;// 抬起点坐标
	private float pressY = 0;// 其他地方点击的y坐标
	private boolean slidingUp = false;// 向上滑动
	private boolean noSlide = false;
	private final String TAG = "CalendarPanelLinearLayout";
	private onEventListener eventListener;

	public CalendarPanelLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Use.log(TAG,"-------------->onTouchEvent ACTION_DOWN");
				downY = event.getRawY();
				pressY = event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				upY = event.getRawY();
				// 判断是什么方向滑动
				float dis = upY - pressY;
				if (dis < 0) {
					Use.log(TAG,"-------------->onTouchEvent ACTION_UP 滑动方向为上");
					slidingUp = true;
				} else if(dis >0){
					Use.log(TAG,"-------------->onTouchEvent ACTION_UP 滑动方向为下");
					slidingUp = false;
				}else{
					Use.log(TAG,"-------------->onTouchEvent ACTION_UP 没有滑动");
					noSlide = true;
				}
				downY = 0;
				pressY = 0;
				moveY = 0;
				upY = 0;
				// The flag is cleared at once, so it suppresses only the current release.
				if(noSlide){
					noSlide = false;
				}else{
					if(slidingUp){
						Use.log(TAG,"-------------->向上滑动");
						if(eventListener != null){
							eventListener.onSlideUp();
						}
					}else{
						Use.log(TAG,"-------------->向下滑动");
						if(eventListener != null){
							eventListener.onSlideDown();
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE: {
				moveY = event.getRawY();
				float dis1 = moveY - downY;
				Use.log(TAG,"-------------->onTouchEvent ACTION_MOVE----->滑动距离为:" + dis1);
				if(eventListener != null){
					// Advancing downY first makes each report a step. Example: 500, 520, 535
					// report 20, then 15.
					downY = moveY;
					eventListener.onSlideMove((int)dis1);
				}
				break;
			}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Consuming ACTION_DOWN makes the MOVE and UP events follow.
		return true;
	}
	
	public void setonEventListener(onEventListener listener){
		this.eventListener = listener;
	}
	
	
	// 事件监听
	public interface onEventListener {
		// 向上滑动
		void onSlideUp();
		// 滑动过程中y偏离的
		void onSlideMove(int y);
		// 向下滑动
		void onSlideDown();
	}
	

}
