/*
 * Lets a list be dragged past its top or bottom edge, shifting the whole view by the drag
 * distance. On release it either springs back or, once pulled far enough, slides off screen and
 * reports a top or bottom refresh to a listener. onTouchEvent tracks raw pointer positions in
 * mLastMotionY and mLastMotionX, moves the view with scrollBy and sets the ready and dragging
 * flags. snapToDestination runs on up or cancel and starts a Scroller that computeScroll advances
 * each frame, then clears the flags after a posted delay. animateIn slides the list back in from
 * either edge, and setRefreshSwitchEnable and setPositionRange decide whether a release may
 * refresh.
 */
package com.oblatia.framework.ui.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ListView;
import android.widget.Scroller;

public class OverScrollListView extends ListView {

	private float mLastMotionY = 0;
	private float mLastMotionX = 0;
	private boolean mRefreshSwitchEnable = false;

	/**
	 * Pixels of over-scroll past an edge. The move handling sets a ready flag when the absolute
	 * scrollY is above 200, while snapToDestination needs at least 200, so a shift of exactly 200
	 * passes the release test without setting a flag.
	 */
	private static final int REFRESH_THRESHOLD = 200;// 越过多少高度后，触发刷新
	private static final int DEFAULT_SCROLL_DURATION = 200;
	private static final int ANIMATION_DURATION = 700;
	/**
	 * This list's index among mTotalCount siblings, set by setPositionRange; isAtRefreshEdge
	 * compares it with the first and last index.
	 */
	private int mCurrentPosition = 0;
	private int mTotalCount = 0;

	public enum ANIMATION_DIRECTION {
		FROM_TOP, FROM_BOTTOM
	};

	private Scroller mScroller;

	private Context mContext;

	/**
	 * Set while dragging once the view is pulled down more than REFRESH_THRESHOLD; a bottom pull
	 * past the threshold or the end of a snap clears it.
	 */
	boolean mTopRefreshReady;

	boolean mBottomRefreshReady;

	/**
	 * Set on the second non-zero move inside an edge zone; while it is true, onTouchEvent returns
	 * true and ListView never sees the event.
	 */
	boolean mIsDraging;

	/**
	 * Set on the first non-zero move inside an edge zone, so that move scrolls the view but still
	 * reaches ListView.
	 */
	boolean mIsFirstDraging;

	OnRefreshListener mRefreshListener;

	private static final String LOG_TAG = "OverScrollListView";

	public OverScrollListView(Context context) {
		super(context);
		initScroller(context);
	}

	public OverScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initScroller(context);
	}

	public OverScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initScroller(context);
	}

	private void initScroller(Context context) {
		mContext = context;
		mScroller = new Scroller(mContext);
	}

	/**
	 * The framework calls this while drawing; while the Scroller is still running it applies the
	 * current offset and requests another frame, which drives both snapToDestination and
	 * animateIn.
	 */
	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			postInvalidate();
		}
		super.computeScroll();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = true;
		try {
			final float y = event.getRawY();

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					mLastMotionY = y;
					mLastMotionX = event.getRawX();
					// Stops any running snap or slide-in so the new drag starts from the current
					// offset.
					mScroller.forceFinished(true);
					invalidate();// 重绘
					Log.d(LOG_TAG, "ACTION_DOWN getScrollY:" + getScrollY() + "--mIsFirstDraging:" + mIsFirstDraging
							+ "-->mIsDraging:" + mIsDraging);
					break;
				case MotionEvent.ACTION_MOVE:
					int firstPos = getFirstVisiblePosition();
					int lastPos = getLastVisiblePosition();
					int itemCount = getCount();// header + data + footer
					int detaX = (int) (event.getRawX() - mLastMotionX);
					// Positive when the finger moves up and negative when it moves down, measured
					// from the previous event; e.g. last 500 and now 520 gives -20, a pull-down.
					int detaY = (int) (mLastMotionY - y);
					Log.d(LOG_TAG,
							"ACTION_MOVE detaX:" + detaX + "--mLastionMotionX:" + mLastMotionX + "-->x:" + event.getRawX());
					// mLastMotionX is only set on ACTION_DOWN, so this measures the horizontal
					// shift from the down point; beyond 500 pixels, edge dragging stops for this
					// event.
					if (Math.abs(detaX) > 500) {
						mIsDraging = false;
						// 更新滑动开始的位置
						mLastMotionY = y;
						Log.d(LOG_TAG,
								"ACTION_MOVE detaX:" + detaX + "--mLastionMotionX:" + mLastMotionX + "-->x:"
										+ event.getRawX());
						break;
					}
					// Top case: the first item is visible but the last is not. Over-scroll happens
					// if the view is already shifted down, or if it is at rest with a downward
					// move and the first child flush with the top.
					if (firstPos == 0 && lastPos != itemCount - 1) {// 无footer
						int top = getChildCount() > 0 ? getChildAt(0).getTop() : 0;
						if (getScrollY() < 0 || (getScrollY() == 0 && detaY < 0 && top == 0)) {// 将超出顶部的边界时
							Log.d(LOG_TAG, "顶部下拉 getScrollY:" + getScrollY() + "-》detaY：" + detaY + "-->top:"
									+ getChildAt(0).getTop());
							// 保证首次滑动的 时候 不触发滑动事件
							if (!mIsFirstDraging && Math.abs(detaY) > 0) {
								// The first qualifying move only marks the start; mIsDraging
								// follows on the next one.
								mIsFirstDraging = true;
							} else if (mIsFirstDraging && Math.abs(detaY) > 0) {
								mIsDraging = true;
							}
							// A pull-down makes scrollY more negative; e.g. -180 plus a -30 move
							// gives -210, which passes the threshold.
							scrollBy(0, detaY);
							invalidate();
							// 达到松开刷新的标准
							if (getScrollY() < 0 && Math.abs(getScrollY()) > REFRESH_THRESHOLD) {
								this.mTopRefreshReady = true;
								this.mBottomRefreshReady = false;
							}
						}

					} else if (firstPos != 0 && lastPos == itemCount - 1) {// 无head
						// Bottom case, the mirror of the top: the last item is visible but the
						// first is not. The last child's index is its position minus the first
						// visible position, e.g. positions 7 to 12 give child 5.
						View child = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
						int bottom = child.getBottom();

						if (getScrollY() > 0 || (getScrollY() == 0 && detaY > 0 && bottom == getBottom())) {// 将超出底部的边界时
							// 保证首次滑动的 时候 不触发滑动事件
							if (!mIsFirstDraging && Math.abs(detaY) > 0) {
								mIsFirstDraging = true;
							} else if (mIsFirstDraging && Math.abs(detaY) > 0) {
								mIsDraging = true;
							}
							Log.d(LOG_TAG, "底部上拉 getScrollY:" + getScrollY() + "-》detaY：" + detaY + "--getBottom():"
									+ getBottom());
							scrollBy(0, detaY);
							invalidate();
							// 达到松开刷新的标准
							if (getScrollY() > 0 && Math.abs(getScrollY()) > REFRESH_THRESHOLD) {
								mBottomRefreshReady = true;
								mTopRefreshReady = false;
							}
						}

					}

					// The whole list fits, so either direction may over-scroll. A move is dropped
					// if it pulls down while the first child starts above the top, or pushes up
					// while the last child's bottom differs from getBottom().
					if (firstPos == 0 && lastPos == itemCount - 1) {
						boolean isBottomAllVisible = getBottom() == getChildAt(lastPos).getBottom();
						boolean isTopAllVisible = getChildAt(firstPos).getTop() >= 0;
						Log.d(LOG_TAG,
								"中间值 getChildAt(firstPos).getTop():" + getChildAt(firstPos).getTop() + "--getBottom():"
										+ getBottom() + "--getChildAt(lastPos).getBottom():"
										+ getChildAt(lastPos).getBottom() + "--isBottomAllVisible:" + isBottomAllVisible
										+ "--isTopAllVisible:" + isTopAllVisible);
						if (detaY != 0) {
							if (detaY < 0 && !isTopAllVisible) {
								mIsDraging = false;
								// 更新滑动开始的位置
								mLastMotionY = y;
								break;
							} else if (detaY > 0 && !isBottomAllVisible) {
								mIsDraging = false;
								// 更新滑动开始的位置
								mLastMotionY = y;
								break;
							}
							// 保证首次滑动的 时候 不触发滑动事件
							if (!mIsFirstDraging && Math.abs(detaY) > 0) {
								mIsFirstDraging = true;
							} else if (mIsFirstDraging && Math.abs(detaY) > 0) {
								mIsDraging = true;
							}
							Log.d(LOG_TAG, "随手势滚动 getScrollY:" + getScrollY() + "-》detaY：" + detaY);
							scrollBy(0, detaY);
							invalidate();
							// 达到松开刷新的标准
							if (getScrollY() < 0 && Math.abs(getScrollY()) > REFRESH_THRESHOLD) {
								this.mTopRefreshReady = true;
								this.mBottomRefreshReady = false;
							}
							// 达到松开刷新的标准
							if (getScrollY() > 0 && Math.abs(getScrollY()) > REFRESH_THRESHOLD) {
								mBottomRefreshReady = true;
								mTopRefreshReady = false;
							}
						}
					}
					// 更新滑动开始的位置
					mLastMotionY = y;
					break;

				case MotionEvent.ACTION_CANCEL:
					Log.d(LOG_TAG, "ACTION_CANCEL ");
					// A snap runs after a real drag, or when a single first move left the view
					// shifted; the early return keeps this event from ListView.
					if (mIsDraging || (mIsFirstDraging && getScrollY() != 0)) {
						snapToDestination();
						return handled;
					}

					break;
				case MotionEvent.ACTION_UP:
					Log.d(LOG_TAG, "ACTION_UP firstPos:" + getFirstVisiblePosition() + "-->lastPos:"
							+ getLastVisiblePosition() + "---itemCount:" + getCount() + "--getScrollY:" + getScrollY());

					if (mIsDraging || (mIsFirstDraging && getScrollY() != 0)) {
						snapToDestination();
						return handled;
					}

					break;

			}
			if (mIsDraging) {
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached when no edge drag is in progress, or after a caught exception, so ListView
		// handles normal scrolling and clicks.
		handled = super.onTouchEvent(event);

		return handled;
	}

	/**
	 * With refreshing enabled, isAtRefreshEdge false and a shift of at least REFRESH_THRESHOLD,
	 * this slides the view a further screen height in the drag direction over 200 ms and fades it
	 * toward half opacity. After that same delay it calls the listener for whichever ready flag is
	 * set. In every other case it scrolls back to zero and clears the flags once the scroll time
	 * has passed.
	 */
	private void snapToDestination() {
		final int nowScrollY = getScrollY();// 获取当前的滚动位置
		mIsDraging = false;
		mIsFirstDraging = false;
		Log.d(LOG_TAG, "-->snapToDestination nowScrollY:" + nowScrollY);
		// 需要刷新
		if (mRefreshSwitchEnable && !isAtRefreshEdge() && Math.abs(getScrollY()) >= REFRESH_THRESHOLD) {
			final int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
			int deltaY = 0;
			if (nowScrollY < 0) {// in the direction of top
				// e.g. scrollY -250 on a 1920-pixel screen gives deltaY -2170, so the view ends at
				// -2420 with its content moved below the viewport.
				deltaY = nowScrollY - screenHeight;

			} else if (nowScrollY > 0) {// in the direction of bottom

				// The mirror case: scrollY 250 gives deltaY 2170.
				deltaY = screenHeight + nowScrollY;

			} else {
				deltaY = 0;

			}
			// Scroller 在 DEFAULT_SCROLL_DURATION 内滚出屏幕
			mScroller.startScroll(getScrollX(), getScrollY(), 0, deltaY, DEFAULT_SCROLL_DURATION);

			invalidate();

			// 延迟消失效果
			AlphaAnimation aa = new AlphaAnimation(1, 0.5f);
			aa.setDuration(DEFAULT_SCROLL_DURATION);
			// The fade does not fill after, so opacity returns to full when it ends.
			startAnimation(aa);

			Handler handler = new Handler();
			// Posted to the calling thread's looper. Nothing here scrolls the view back; it stays
			// off screen after the callback.
			handler.postDelayed(new Runnable() {

				public void run() {
					final int now2ScrollY = getScrollY();
					Log.d(LOG_TAG, "当前 getScrollY:" + now2ScrollY);
					// 判断是否需要刷新更多列表
					if (mTopRefreshReady && mRefreshListener != null) {
						mRefreshListener.onTopRefresh();
					} else if (mBottomRefreshReady && mRefreshListener != null) {
						mRefreshListener.onBottomRefresh();
					}

					mTopRefreshReady = false;
					mBottomRefreshReady = false;
					mIsDraging = false;
					mIsFirstDraging = false;
				}
			}, DEFAULT_SCROLL_DURATION);

		} else if (nowScrollY != 0) {

			// The duration in milliseconds equals the distance in pixels, e.g. scrollY -150
			// returns in 150 ms.
			mScroller.startScroll(getScrollX(), getScrollY(), 0, -nowScrollY, Math.abs(nowScrollY));
			invalidate();

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				public void run() {
					mIsDraging = false;
					mIsFirstDraging = false;
					mTopRefreshReady = false;
					mBottomRefreshReady = false;
					final int now2ScrollY = getScrollY();
					Log.d(LOG_TAG, "当前 getScrollY:" + now2ScrollY);

				}
			}, Math.abs(nowScrollY));
		}
	}

	/**
	 * True at the first position with a top refresh ready, or at the last position with a bottom
	 * refresh ready; snapToDestination then springs back instead of refreshing. With the default
	 * values 0 and 0, the first test passes whenever a top refresh is ready.
	 */
	public boolean isAtRefreshEdge() {
		boolean refreshCondition = mCurrentPosition == 0 && this.mTopRefreshReady
				|| mCurrentPosition == mTotalCount - 1 && this.mBottomRefreshReady;
		return refreshCondition;

	}

	/**
	 * Jumps to the first item and starts the view a screen height away, then scrolls it to rest
	 * over 700 ms, with an extra fade-up from 80% when refreshing is enabled. FROM_BOTTOM starts
	 * at scrollY -screenHeight, with the content below the viewport, and FROM_TOP starts at
	 * +screenHeight.
	 */
	public void animateIn(ANIMATION_DIRECTION direction) {
		if (getChildCount() > 0)
			setSelection(0);
		int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels;
		if (direction == ANIMATION_DIRECTION.FROM_BOTTOM) {
			mScroller.startScroll(getScrollX(), -screenHeight, 0, screenHeight, ANIMATION_DURATION);
			invalidate();
			if (mRefreshSwitchEnable) {
				AlphaAnimation aa = new AlphaAnimation(0.8f, 1);
				aa.setDuration(DEFAULT_SCROLL_DURATION);
				startAnimation(aa);
			}
		} else if (direction == ANIMATION_DIRECTION.FROM_TOP) {
			mScroller.startScroll(getScrollX(), screenHeight, 0, -screenHeight, ANIMATION_DURATION);
			invalidate();
			if (mRefreshSwitchEnable) {
				AlphaAnimation aa = new AlphaAnimation(0.8f, 1);
				aa.setDuration(DEFAULT_SCROLL_DURATION);
				startAnimation(aa);
			}
		}

	}

	/**
	 * Called after a refresh slide-out. Only one of the two fires per release, and top wins if
	 * both flags are set.
	 */
	public interface OnRefreshListener {
		public void onTopRefresh();

		public void onBottomRefresh();
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		mRefreshListener = refreshListener;
	}

	public void setRefreshSwitchEnable(boolean enable) {
		mRefreshSwitchEnable = enable;
	}

	public void setPositionRange(int currentPos, int totalCount) {
		mCurrentPosition = currentPos;
		mTotalCount = totalCount;
	}

}
