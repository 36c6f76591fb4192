/*
 * A radio group for two calendar panel buttons that turns horizontal finger drags into left or
 * right swipe callbacks and applies skinned backgrounds matching which button is checked.
 * onTouchEvent tracks each gesture from its down point and fires one swipe per gesture once the
 * finger has moved more than 50 px sideways. It then lets RadioGroup handle the event as usual. A
 * GestureListener holds separate fling thresholds for the same callbacks. The select and refresh
 * methods keep each button's checked flag and its background drawable paired through SkinEngine.
 */
package com.velmefen.seeyou.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.velmefen.seeyou.util.R;
import com.velmefen.seeyou.util.Use;
import com.oblatia.app.common.skin.SkinEngine;

/**
 * 日历面板组件 Radio 组
 */
public class CalendarPanelRadioGroup extends RadioGroup{

	/** 日志标记 */
	private final String tag = "CalendarPanelRadioGroup";
	/** 手势监听 */
	private GestureDetector gestureDetector;
	/** 首次按下屏幕时的点 X */
	private float downX;
	/** 移动手指屏幕时的点 X */
	private float moveX;
	/** 左右滑动的监听 */
	private OnSwipeListener swipeListener;
	/** 左右滑动成功后设置为 true ，在 ACTION_UP 的情况后设置为 false  */
	private boolean swipeTriggered = false;
	
	public CalendarPanelRadioGroup(Context context) {
		super(context);
		
	}
	
	public CalendarPanelRadioGroup(Context context, AttributeSet attrs)  {
		super(context, attrs);
		 gestureDetector = new GestureDetector(context, new GestureListener());
	}

    /**
     * 手势操作的监听器
     */
    class GestureListener implements GestureDetector.OnGestureListener {
        /** 最小距离*/
        private static final int MIN_DISTANGE = 50;
        /**
         * This is the minimum absolute horizontal fling speed, in pixels per second as
         * GestureDetector reports it.
         */
        private static final int MIN_VELOCITY = 100;
        /** y 最小距离*/
        private static final int MIN_DISTANGE_Y = 50;

        /*(non-Javadoc)
		 * @see android.view.GestureDetector.OnGestureListener#onDown(android.view.MotionEvent)
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			Use.log(tag, "[onDown]");
			return true;
		}

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  float velocityY) {
        	boolean handled = false;
        	try {
        		// A fling with more than 50 px of vertical travel is rejected outright, so only
        		// mostly horizontal flings count.
        		if (Math.abs(e1.getY() - e2.getY()) > MIN_DISTANGE_Y) {
        			return false;
        		}
        		// A left fling means the finger ended more than 50 px left of where it started,
        		// for example from x 300 to x 200 at 800 px/s. The velocity check uses the
        		// absolute value, so the direction comes only from the positions.
        		if (e1.getX() - e2.getX() > MIN_DISTANGE && Math.abs(velocityX) > MIN_VELOCITY) {
        			// Fling left
        			Use.log(tag, "左滑操作--------------》");
        			if (swipeListener != null) {
        				swipeListener.onSwipeLeft();
        			}
        		} else if (e2.getX() - e1.getX() > MIN_DISTANGE && Math.abs(velocityX) > MIN_VELOCITY) {  
        			// Fling right
        			Use.log(tag, "右滑操作--------------》");
        			if (swipeListener != null) {
        				swipeListener.onSwipeRight();
        			}
        		} 
        		// Any fling that passes the vertical check is reported handled, even when neither
        		// direction met its thresholds. An exception while reading the events leaves the
        		// result false.
        		handled = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
            return handled;
        }

		/* (non-Javadoc)
		 * @see android.view.GestureDetector.OnGestureListener#onLongPress(android.view.MotionEvent)
		 */
		@Override
		public void onLongPress(MotionEvent e) {
			Use.log(tag, "[onLongPress]");
		}

		/* (non-Javadoc)
		 * @see android.view.GestureDetector.OnGestureListener#onScroll(android.view.MotionEvent, android.view.MotionEvent, float, float)
		 */
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			Use.log(tag, "[onScroll]");
			return true;
		}

		/* (non-Javadoc)
		 * @see android.view.GestureDetector.OnGestureListener#onShowPress(android.view.MotionEvent)
		 */
		@Override
		public void onShowPress(MotionEvent e) {
			Use.log(tag, "[onShowPress]");
		}

		/* (non-Javadoc)
		 * @see android.view.GestureDetector.OnGestureListener#onSingleTapUp(android.view.MotionEvent)
		 */
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			Use.log(tag, "[onSingleTapUp]");
			return true;
		}
    }

    /* (non-Javadoc)
     * @see android.widget.RadioGroup#onInterceptTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
    	return super.onInterceptTouchEvent(ev);
    }
    
    
    /* (non-Javadoc)
     * @see android.widget.RadioGroup#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	boolean retValue = false;
    	try {
    		// getAction is compared unmasked, so the pointer-down and pointer-up actions of a
    		// second finger fall to the default case.
    		switch (ev.getAction()) {
    		case MotionEvent.ACTION_DOWN:
    			Use.log(tag, "------->onTouchEvent ACTION_DOWN->");

    			downX = ev.getX();
    			// Each new gesture re-arms the one-shot swipe.
    			swipeTriggered = false;
    			break;
    			
    		case MotionEvent.ACTION_UP:
    			// 触发滑动之后断掉手势之后，swipeTriggered 设置为 false 
    			swipeTriggered = false;
    			downX = 0;
    			moveX = 0;
    			Use.log(tag, "------->onTouchEvent ACTION_UP");
    			break;
    			
    		case MotionEvent.ACTION_MOVE:
    			moveX = ev.getX();
    			// fCha 大于 0 为右滑动， 小于 0 为左滑动
    			float fCha = moveX - downX;
    			
    			Use.log(tag, "------->onTouchEvent ACTION_MOVE-> moveX:" + moveX + "-->downX:" + downX + "-->cha:" + fCha);
    			// Distance is measured from the down point, not from the previous move, so slow
    			// drags still trigger. For example, a down at x 100 and a move at x 160 give 60
    			// and one onSwipeRight, and later moves in the same gesture fire nothing.
    			if (fCha > 50) {
    				
    				// 向右手势
    				if (!swipeTriggered) {
        				if (swipeListener != null) {
        					swipeListener.onSwipeRight();
    					}
    					
    					swipeTriggered = true;
    				}
    			} else if (fCha < -50) {
    				// 向左手势
    				if (!swipeTriggered) {
    					if (swipeListener != null) {
        					swipeListener.onSwipeLeft();
    					}
    					swipeTriggered = true;
    				}
    			}
    			
    			break;

    		default:
    			break;
    		}

    		
    		// The base RadioGroup still gets every event and its result is returned; if anything
    		// above throws, the event is reported as not consumed.
    		retValue = super.onTouchEvent(ev);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return retValue;
    }

    /**
     * 设置 Radio Group 监听事件
     * 
     * @param listener
     */ 
    public void setOnRadioButtonClickListener(OnSwipeListener listener) {
    	// Registers the swipe listener that both the move threshold and onFling call. A later call
    	// replaces the earlier listener, and null stops the callbacks.
    	swipeListener = listener;
    }

	/**
	 * 恢复选中左面按钮  
	 * 
	 * @param left
	 * @param right
	 */
	public void selectLeftButton(CalendarPanelRadioButton left, CalendarPanelRadioButton right) {
		// The checked flags are set before the backgrounds. The left button gets its up drawable
		// while the right button gets its plain one, and selectRightButton mirrors this.
		left.setIsChecked(true);
		right.setIsChecked(false);
		SkinEngine.getInstance().setViewBackground(getContext(), (View) left, R.drawable.apk_rili_leftbutton_up);
		SkinEngine.getInstance().setViewBackground(getContext(), (View) right, R.drawable.apk_rili_rightbutton);
	}

	/**
	 * 恢复选中右边按钮 
	 * 
	 * @param left
	 * @param right
	 */
	public void selectRightButton(CalendarPanelRadioButton left, CalendarPanelRadioButton right) {
		right.setIsChecked(true);
		left.setIsChecked(false);
		SkinEngine.getInstance().setViewBackground(getContext(), (View) left, R.drawable.apk_rili_leftbutton);
		SkinEngine.getInstance().setViewBackground(getContext(), (View) right, R.drawable.apk_rili_rightbutton_up);
	}

	/**
	 * 刷新切肤
	 * 
	 * @param left 左边 Radio Button
	 * @param right 右边 Radio Button
	 */
	public void refreshButtonSkins(CalendarPanelRadioButton left, CalendarPanelRadioButton right) {
		// Works out both backgrounds again from the buttons' current checked state, so it can
		// reapply the drawables after a skin change without altering the selection.
		SkinEngine.getInstance().setViewBackground(getContext(), (View) left, left.isChecked() 
				? R.drawable.apk_rili_leftbutton_up 
				: R.drawable.apk_rili_leftbutton);
		SkinEngine.getInstance().setViewBackground(getContext(), (View) right, right.isChecked() 
				? R.drawable.apk_rili_rightbutton_up 
				: R.drawable.apk_rili_rightbutton);
	}

	

	
	/**
	 * Button 左右滑动监听事件
	 */
	public interface OnSwipeListener {
		/**
		 * 向左滑动
		 */
		void onSwipeLeft();

		/**
		 * 向右滑动
		 */
		void onSwipeRight();
	}

	
}
