package com.velmefen.seeyou.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import com.velmefen.seeyou.util.Use;

/**
 * @Description: 定时滚动画廊
 */
public class AutoScrollGallery extends Gallery {
	private static final String TAG = "AutoScrollGallery";
	private boolean autoEnable = true;
	Handler handler = new Handler(); // handler, to push the AutoScrollRunnable
										// in queue
	long autoScrollTime = 5000; // auto scroll time, in milliseconds

	public AutoScrollGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoScrollGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

	public AutoScrollGallery(Context context) {
		this(context, null);
	}

	private void init() {
		setAnimationDuration(1000);
		setSoundEffectsEnabled(false);
		setFadingEdgeLength(0);
		// Negative spacing makes neighbouring items overlap by one pixel.
		setSpacing(-1);

	}

	public void setAutoScrollTime(long time) {
		autoScrollTime = time;
	}

	/**
	 * Emulate a press of the arrow left.
	 * */
	public void scrollPrevious() {
		onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
	}

	/**
	 * Emulate a press of the arrow right.
	 * */
	public void scrollNext() {
		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		return false;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A scroll that was stopped on detach is started again.
		if (posting) {
			setAutoScroll(true);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(mAutoScrollRunnable);
		super.onDetachedFromWindow();
	}

	private boolean autoScroll = true;
	private boolean posting = false;

	// 是否可自动滚动
	private boolean canScroll = true;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each touch restarts the delay, so auto-scroll resumes a full interval after the last
		// touch.
		if (canScroll) {
			startAutoScroll();
		} else {
			stopAutoScroll();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (canScroll) {
			// A finger moving right goes back one item; each fling moves exactly one item.
			if (e2.getX() > e1.getX()) {
				scrollPrevious();
			} else {
				scrollNext();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 禁止自动滚动，之后触摸时停止滚动
	 */
	public void pauseAutoScroll() {
		canScroll = false;
	}

	/**
	 * 开始自动滚动
	 */
	public void startAutoScroll() {
		canScroll = true;
		setAutoScroll(true);
	}

	/**
	 * 停止自动滚动
	 */
	public void stopAutoScroll() {
		setAutoScroll(false);
	}

	/**
	 * 是否自动滚动
	 * 
	 * @return boolean 返回是否自动滚动
	 */
	public boolean isAutoScroll() {
		return autoScroll;
	}

	public void setAutoScrollEnable(boolean bEnable) {
		autoEnable = bEnable;
	}

	/**
	 * 设置自动滚动标识
	 * 
	 * @param isAutoScroll
	 *            void
	 */
	private void setAutoScroll(boolean isAutoScroll) {
		autoScroll = isAutoScroll;
		// Dropping any pending step first keeps at most one runnable queued, so repeated starts
		// never speed up scrolling.
		handler.removeCallbacks(mAutoScrollRunnable);
		Use.log(TAG, "bAuto:" + autoScroll + "-->mAutoEnable:" + autoEnable
				+ "-->canScroll:" + canScroll);
		// autoEnable is read only here, so turning it off leaves a running loop going until the
		// next call.
		posting = autoScroll && autoEnable;
		if (posting) {
			handler.postDelayed(mAutoScrollRunnable, autoScrollTime);
		}
	}

	/**
	 * auto scroll task, running on UI thread.
	 * */
	private Runnable mAutoScrollRunnable = new Runnable() {
		@Override
		public void run() {
			Use.log(TAG, "-->mAutoScrollRunnable receive");
			scrollNext();
			// Reposts itself, so steps repeat every autoScrollTime until setAutoScroll removes it
			// or the view is detached.
			handler.postDelayed(this, autoScrollTime);
		}
	};

	public interface CycleAdapter {
		/**
		 * Actual list size.
		 * */
		public int getCount2();

		/**
		 * Translate the position of AutoScrollGallery's item to the position of
		 * real list item.
		 * */
		public int getRealPosition(int position);
	}
}
