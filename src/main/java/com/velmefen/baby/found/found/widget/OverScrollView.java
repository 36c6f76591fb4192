/*
 * Vertical layout that stacks a pull-down header, the content child and a pull-up footer, and
 * shifts all three together by one shared offset so the content can be dragged past its top or
 * bottom edge. Touch moves are caught in dispatchTouchEvent, scaled down and applied through
 * offsetViews, which keeps offsetY in step with the child positions; onLayout re-applies that
 * offset whenever layout runs. On release the offset decides whether onRefresh or onLoadMore
 * fires, and a Scroller then animates offsetY to its rest value through computeScroll. The footer
 * is attached only after the first global layout, once the header height is known.
 */
package com.velmefen.baby.found.found.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.velmefen.baby.found.R;
import com.oblatia.sdk.core.LogUtils;

/**
 * 支持下拉刷新、上拉加载更多的越界滚动布局，接口类似于xrefreshview
 */
public class OverScrollView extends LinearLayout {


	private Context context;
	/**
	 * Wraps the content child; its isTop and isBottom decide whether a drag moves the header,
	 * moves the footer or passes through to the content.
	 */
	OverScrollContentView holder;

	private View contentView;
	private View headerView;
	View footerView;
	private View footerContent;
	/**
	 * Set after a gesture ends or after the first sub-slop move, and cleared when a synthetic DOWN
	 * is resent to the children.
	 */
	private boolean touchSlopReached;
	private int startY;

	private int touchSlop;
	/**
	 * Latest MOVE event, used as the template for the synthetic CANCEL and DOWN events.
	 */
	private MotionEvent lastEvent;
	private boolean headerMatchParent = true;
	private boolean footerMatchParent = true;
	private boolean pullLoadEnabled;
	private boolean pullRefreshEnabled = true;
	private XRefreshViewListener refreshListener;
	public boolean refreshing = false;
	public boolean loadingMore;
	/**
	 * Finger travel is divided by this before it moves the views, so an 18px move shifts them by
	 * 10px.
	 */
	private static final float dragRatio = 1.8f;
	private static final int scrollDuration = 200;
	private static final int shortDuration = 200;
	/**
	 * Height of the header content, read in the first global layout; pulling further than this
	 * arms a refresh, and a refreshing header rests at this offset.
	 */
	int headerHeight;
	private int footerHeight;
	private Scroller scroller;
	/**
	 * Sum of all shifts applied to the children: positive while the header is pulled into view,
	 * negative while the footer is, zero at rest.
	 */
	public int offsetY;
	protected int overscrollState = 0;

	/**
	 * Screen Y of the previous event, -1 between gestures.
	 */
	private int lastRawY = -1;
	/**
	 * Each synthetic event is sent at most once until the other kind is sent.
	 */
	private boolean cancelSent = false;
	private boolean downSent = false;
	/**
	 * Only adds a fade-in to animateScrollOut.
	 */
	private boolean refreshSwitchEnabled = false;

	private static final int flingDuration = 400;


	public OverScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setClickable(true);
		setLongClickable(true);
		holder = new OverScrollContentView();
		// This scroller animates offsetY values, not the view's scroll position; computeScroll
		// applies them to the children.
		scroller = new Scroller(getContext(), new LinearInterpolator());
		initView(context, attrs);
		setOrientation(VERTICAL);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int count = getChildCount();
		int height = 0;

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			height += child.getMeasuredHeight();
		}

		setMeasuredDimension(width, height);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		LogUtils.log("onLayout mHolder.mOffsetY=" + offsetY);
		// Read on each layout, so the load threshold follows footer content shown or collapsed by
		// setFooterViewShow.
		footerHeight=footerView.getMeasuredHeight();
		final int childCount = getChildCount();
		int top = getPaddingTop() + offsetY;

		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);

			if (child == headerView) {
				child.layout(0, top - headerHeight, child.getMeasuredWidth(), top);

			} else {
				child.layout(0, top, child.getMeasuredWidth(), top
						+ child.getMeasuredHeight());
				top += child.getMeasuredHeight();
			}
		}
	}

	/**
	 * Runs from the constructor, before the XML children are added, so the header becomes child 0
	 * and the XML content child 1, which onFinishInflate relies on.
	 */
	private void initView(Context context, AttributeSet attrs) {
		LogUtils.log("initWithContext");
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		if (attrs != null) {
			TypedArray styles = context.getTheme().obtainStyledAttributes(attrs, R.styleable.OverScrollView, 0, 0);

			try {
				headerMatchParent = styles.getBoolean(R.styleable.OverScrollView_isHeightMatchParent, true);
			    footerMatchParent = styles.getBoolean(R.styleable.OverScrollView_isHeightMatchParent, true);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				styles.recycle();
			}

		}
		LayoutInflater inflater = LayoutInflater.from(context);

		headerView = inflater.inflate(R.layout.overscrollview_header, null);

		headerContent = (RelativeLayout) headerView.findViewById(R.id.xrefreshview_header_content);
		addView(headerView);

		footerView = inflater.inflate(R.layout.overscrollview_footer, null);
		footerContent = footerView.findViewById(R.id.xrefreshview_footer_content);


		// Runs once: after the first layout it records the header height, attaches the content's
		// scroll listener, appends the footer as the last child and then unregisters itself.
		getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				headerHeight = headerContent.getMeasuredHeight();
				LogUtils.log("onGlobalLayout mHeaderViewHeight=" + headerHeight);
				holder.attachScrollListener();
				addView(footerView);
				removeLayoutListener(this);
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = MotionEventCompat.getActionMasked(ev);
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				cancelSent = downSent = false;
				lastRawY = (int) ev.getRawY();
				startY = lastRawY;
				// A new touch stops a running offset animation unless a refresh or load is in
				// progress, in which case the settle animation is left to finish.
				if (!scroller.isFinished()) {
					if (refreshing || loadingMore) {
						break;
					} else {
						scroller.forceFinished(true);
					}
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				// Release decides the outcome from offsetY. Example: headerHeight 120 and offsetY
				// 180 with refresh enabled set refreshing, call onRefresh, and resetHeaderHeight
				// then animates back to 120.
				if (holder.isTop() && isHeaderShown()) {
					if (pullRefreshEnabled&&offsetY > headerHeight) {
						refreshing = true;
						if (refreshListener != null) {
							refreshListener.onRefresh();
						}
					}
					resetHeaderHeight();
				} else if (holder.isBottom() && isFooterShown()) {
					// Pulled past the footer height, the offset settles at -footerHeight so the
					// footer stays visible while loading: offsetY -150 with footerHeight 100 gives
					// a delta of 50, ending at -100. Otherwise it returns to 0.
					if ( pullLoadEnabled && Math.abs(offsetY) > footerHeight) {
						animateOffset(0 - offsetY - footerHeight, shortDuration);
						startLoadMore();
					} else {
						animateOffset(0 - offsetY, shortDuration);
					}
				}
				lastRawY = -1;
				startY = 0;
				touchSlopReached = true;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				// No dragging while refreshing, loading or disabled; events go straight to the
				// children.
				if (loadingMore || refreshing || !isEnabled()) {
					return super.dispatchTouchEvent(ev);
				}
				lastEvent = ev;
				int rawY = (int) ev.getRawY();
				int dY = rawY - lastRawY;
				lastRawY = rawY;
				// While the flag is clear, a move smaller than the touch slop sets the flag and
				// passes through unchanged.
				if (!touchSlopReached && Math.abs(dY) < touchSlop) {
					touchSlopReached = true;
					return super.dispatchTouchEvent(ev);
				}
				LogUtils.log("isTop=" + holder.isTop() + ";isBottom=" + holder.isBottom());

				dY = (int) (dY / dragRatio);
				// At the top, a downward pull, or an upward push while the header shows, moves the
				// views after cancelling the children's gesture so they do not scroll as well; the
				// bottom branch mirrors this for the footer.
				if (holder.isTop() && (dY > 0 || (dY < 0 && isHeaderShown()))) {
					sendCancelEvent();
					moveHeader(dY);
				} else if (holder.isBottom() && (dY < 0 || (dY > 0 && isFooterShown()))) {
					sendCancelEvent();
					moveFooter(dY);
				} else if (holder.isTop() && !isHeaderShown()
						|| holder.isBottom() && !isFooterShown()) {
					if (dY > 0) {
						sendDownEvent();
					}
				}
				break;
			}
		}
		// Every event still reaches the children, after any synthetic CANCEL or DOWN sent above.
		return super.dispatchTouchEvent(ev);
	}

	private void sendCancelEvent() {
		if (!cancelSent) {
			cancelSent = true;
			downSent = false;
			MotionEvent last = lastEvent;
			// Built from the last MOVE at its position, with its event time moved forward by the
			// long-press timeout, and dispatched through super so this class's drag handling does
			// not run on it.
			MotionEvent e = MotionEvent.obtain(last.getDownTime(), last.getEventTime() + ViewConfiguration.getLongPressTimeout(), MotionEvent.ACTION_CANCEL, last.getX(), last.getY(), last.getMetaState());
			dispatchToSuper(e);
		}
	}

	private void sendDownEvent() {
		if (!downSent) {
			LogUtils.log("sendDownEvent");
			cancelSent = false;
			downSent = true;
			touchSlopReached = false;
			final MotionEvent last = lastEvent;
			if (lastEvent != null) {
				dispatchToSuper(MotionEvent.obtain(last.getDownTime(), last.getEventTime(), MotionEvent.ACTION_DOWN, last.getX(), last.getY(), last.getMetaState()));
			}
		}
	}

	/**
	 * Delivers an event to the children without this class's drag handling.
	 */
	public boolean dispatchToSuper(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	private void moveHeader(int dY) {
		offsetViews(dY);
	}

	private void moveFooter(int dY) {
		offsetViews(dY);
	}

	/**
	 * Animates the header to its rest: headerHeight while refreshing, otherwise 0. A refreshing
	 * header already at or under headerHeight is left where it is.
	 */
	private void resetHeaderHeight() {
		int height = offsetY;
		if (height == 0)
			return;
		if (refreshing && height <= headerHeight) {
			return;
		}
		int finalHeight = 0;
		if (refreshing) {
			finalHeight = headerHeight - height;
			animateOffset(finalHeight, shortDuration);
		} else {
			finalHeight = 0 - height;
			animateOffset(finalHeight, shortDuration);
		}
		LogUtils.log("resetHeaderHeight offsetY=" + finalHeight);

	}

	/**
	 * Moves the content, header and footer and adds the same amount to offsetY, so onLayout and
	 * computeScroll agree with the views.
	 */
	public void offsetViews(int offset) {
		changeOffset(offset);
		contentView.offsetTopAndBottom(offset);
		headerView.offsetTopAndBottom(offset);
		footerView.offsetTopAndBottom(offset);
		invalidate();
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			int currentY = scroller.getCurrY();
			offsetViews(currentY - offsetY);
			LogUtils.log("currentY=" + currentY + ";mHolder.mOffsetY=" + offsetY);
		} else {
			LogUtils.log("scroll end mOffsetY=" + offsetY);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		LogUtils.log("setPullLoadEnable");
		pullLoadEnabled = enable;
		if (!pullLoadEnabled) {
			setFooterViewShow(false);
			this.footerView.setOnClickListener(null);
		} else {
			loadingMore = false;
			setFooterViewShow(true);
		}

	}

	public void setPullRefreshEnable(boolean enable) {
		this.pullRefreshEnabled = enable;
		if (!pullRefreshEnabled) {

			setHeaderViewShow(false);
		} else {
			setHeaderViewShow(true);
		}
	}

	public void setRefreshSwitchEnable(boolean enable) {
		refreshSwitchEnabled = enable;
	}

	private void startLoadMore() {
		loadingMore = true;
		if (refreshListener != null) {
			refreshListener.onLoadMore();
		}
	}

	/**
	 * Whatever the current offset, the first frame jumps it a full screen height away and it then
	 * animates to 0: FROM_TOP starts at -screenHeight so the children slide down from above,
	 * FROM_BOTTOM starts at +screenHeight so they slide up.
	 */
	public void animateScrollOut(ANIMATION_DIRECTION animationDirection) {

		if (getChildCount() > 0) {
			View firstChild = getChildAt(0);
			// A first child that is a list is returned to its first item before the animation.
			if (firstChild instanceof AbsListView) {
				AbsListView child = (AbsListView) firstChild;
				child.setSelection(0);
			}
		}

		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		if (animationDirection == ANIMATION_DIRECTION.FROM_TOP) {
			scroller.startScroll(getScrollX(), -screenHeight, 0, screenHeight, flingDuration);
			this.invalidate();

			if (refreshSwitchEnabled) {
				AlphaAnimation aAnim = new AlphaAnimation(0.8f, 1.0f);
				aAnim.setDuration(200);
				this.startAnimation(aAnim);
			}
		} else if (animationDirection == ANIMATION_DIRECTION.FROM_BOTTOM) {
			scroller.startScroll(getScrollX(), screenHeight, 0, -screenHeight, flingDuration);
			this.invalidate();

			if (refreshSwitchEnabled) {
				AlphaAnimation aAnim = new AlphaAnimation(0.8f, 1.0f);
				aAnim.setDuration(200);
				this.startAnimation(aAnim);
			}
		}
	}

	public enum ANIMATION_DIRECTION {FROM_TOP, FROM_BOTTOM}

	@SuppressLint("NewApi")
	public void removeLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
		// Platforms before Jelly Bean only offer the older removal method.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			getViewTreeObserver().removeGlobalOnLayoutListener(listener);
		} else {
			getViewTreeObserver().removeOnGlobalLayoutListener(listener);
		}
	}

	@Override
	protected void onFinishInflate() {
		// Child 1 is the XML content, because the header was added as child 0 in the constructor;
		// the footer is not attached yet.
		contentView = holder.setContentView(getChildAt(1));
		holder.matchParentHeight(headerMatchParent, footerMatchParent);
		super.onFinishInflate();
	}

	public void changeOffset(int offset) {
		offsetY = offsetY + offset;
	}

	public boolean isHeaderShown() {
		return offsetY > 0;
	}

	public boolean isFooterShown() {
		return offsetY < 0;
	}

	private void setHeaderViewShow(boolean headerViewShow) {

		if (headerViewShow) {
			headerView.setVisibility(View.VISIBLE);

		} else {
			headerView.setVisibility(View.GONE);


		}
	}

	/**
	 * Hides the footer by collapsing its content to height 0 rather than changing visibility, so
	 * the footer view stays attached.
	 */
	public void setFooterViewShow(boolean footerViewShow) {

		if (footerViewShow) {
			LayoutParams layoutParams = (LayoutParams) footerContent.getLayoutParams();
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			footerContent.setLayoutParams(layoutParams);

		} else {
			LayoutParams layoutParams = (LayoutParams) footerContent.getLayoutParams();
			layoutParams.height = 0;
			footerContent.setLayoutParams(layoutParams);




		}
	}

	public void stopRefresh() {
		LogUtils.log("stopRefresh mPullRefreshing=" + refreshing);
		if (refreshing) {
			refreshing = false;
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (loadingMore) {
			loadingMore = false;
			// Duration 0 makes the offset jump back to 0 on the next computeScroll.
			animateOffset(0 - offsetY, 0);
		}
	}

	/**
	 * offset is a change from the current offsetY, not a target value.
	 */
	public void animateOffset(int offset, int duration) {
		scroller.startScroll(0, offsetY, 0, offset, duration);
		invalidate();
	}

	public void setXRefreshViewListener(XRefreshViewListener listener) {
		this.refreshListener = listener;
	}


	/**
	 * Callbacks fired on release: onRefresh when the header was pulled past its height, onLoadMore
	 * when the footer was pulled past its height with loading enabled.
	 */
	public interface XRefreshViewListener {
		public void onRefresh();

		public void onLoadMore();

		public void onPulling(float distance);
	}

	RelativeLayout headerContent;
}
