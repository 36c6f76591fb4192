/*
 * A Gallery that steps one item to the right at a fixed interval and turns each fling into a
 * single one-item step. A java.util.Timer fires on its own thread and posts scrollRunnable to a
 * Handler. That Handler runs it on the thread that built the view, where it fakes a right D-pad
 * key press. Touches restart or stop the timer according to autoScrollResumed, and window detach
 * and attach stop the timer and start it again.
 */
package com.oblatia.framework.ui.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

import java.util.Timer;
import java.util.TimerTask;

public class AutoScrollGallery extends Gallery {
	private static final String TAG = "AutoScrollGallery";
	private Timer autoScrollTimer;
	/**
	 * Checked only when the timer is scheduled, so turning it off leaves a timer that is already
	 * running alone.
	 */
	private boolean autoScrollEnabled = true;
	Handler handler = new Handler();
	private long autoScrollTime = 5000;
	Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			scrollRight();
		}
	};
	/**
	 * When false, every touch stops the timer and onFling scrolls nothing.
	 */
	private boolean autoScrollResumed = true;
	private boolean autoScrolling = true;

	public AutoScrollGallery(Context context) {
		this(context, null);
	}

	public AutoScrollGallery(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AutoScrollGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupGallery();
	}

	private void setupGallery() {
		setAnimationDuration(1000);
		setSoundEffectsEnabled(false);
		setFadingEdgeLength(0);
		// Negative spacing makes neighbouring items overlap by one pixel.
		setSpacing(-1);
	}

	/**
	 * Takes effect the next time the timer is scheduled.
	 */
	public void setAutoScrollTime(long time) {
		autoScrollTime = time;
	}

	public void scrollLeft() {
		onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
	}

	public void scrollRight() {
		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
	}

	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Each touch event cancels and reschedules the timer, so the next automatic step comes a
		// full interval after the last touch.
		if (autoScrollResumed) {
			enableAutoScroll();
		} else {
			stopAutoScroll();
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		if (autoScrollResumed) {
			// A finger moving right shows the previous item; speed is ignored, so any fling moves
			// exactly one item.
			if (e2.getX() > e1.getX()) {
				scrollLeft();
			} else {
				scrollRight();
			}
			return true;
		} else {
			return false;
		}
	}

	public void disableAutoScroll() {
		autoScrollResumed = false;
	}

	public void enableAutoScroll() {
		autoScrollResumed = true;
		setAutoScroll(true);
	}

	public void stopAutoScroll() {
		setAutoScroll(false);
	}

	public boolean isAutoScrolling() {
		return autoScrolling;
	}

	public void setAutoScrollEnable(boolean enalbeScroll) {
		this.autoScrollEnabled = enalbeScroll;
	}

	/**
	 * The old timer is cancelled first, so at most one runs. With the default 5000 ms, steps come
	 * at 5 s, 10 s, 15 s after scheduling.
	 */
	private void setAutoScroll(boolean autoscroll) {
		autoScrolling = autoscroll;
		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
			autoScrollTimer = null;
		}

		if (autoscroll && autoScrollEnabled) {
			autoScrollTimer = new Timer();
			autoScrollTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(scrollRunnable);
				}
			}, autoScrollTime, autoScrollTime);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A timer that was stopped on detach is started again.
		if (autoScrollTimer != null) {
			setAutoScroll(autoScrolling);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The timer is cancelled but kept non-null, which onAttachedToWindow reads as the sign to
		// restart it; removeCallbacks drops a step already posted but not yet run.
		if (autoScrollTimer != null) {
			autoScrollTimer.cancel();
		}
		handler.removeCallbacks(scrollRunnable);
		super.onDetachedFromWindow();
	}

	public interface CycleAdapter {
		public int getCount2();

		public int getRealPosition(int position);
	}
}
