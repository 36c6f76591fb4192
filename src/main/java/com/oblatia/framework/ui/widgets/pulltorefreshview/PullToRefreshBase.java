/*
 * Vertical LinearLayout that stacks a header loading layout, an optional mask view, the wrapped
 * refreshable view and a footer loading layout, and hides the loading layouts behind negative
 * padding so that pulling scrolls the container to reveal them. onInterceptTouchEvent takes over a
 * gesture once a vertical move past the touch slop starts at a ready edge; onTouchEvent then feeds
 * each move to pullEvent, which scrolls by the move divided by friction and flips state between 0
 * and STATE_PULL_TO_REFRESH around the layout's switch height. Releasing in STATE_PULL_TO_REFRESH
 * with a listener calls startRefreshing to hold the layout open and then onRefresh;
 * onRefreshComplete later calls resetHeader, which animates back to 0 through
 * SmoothScrollRunnable. Subclasses supply the header view, the refreshable view and the edge
 * tests, all called from the constructor.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.oblatia.framework.ui.R;

abstract public class PullToRefreshBase<T extends View> extends LinearLayout {
    public static final String TAG = "PullToRefreshBase";
    /**
     * Last Update Time
     */
    long lastUpdateTime;
    /**
     * Touch Slop is used to calculate when the user has moved their touch from
     * one position to another
     */
    private int touchSlop;
    /**
     * Set only on ACTION_DOWN and used to compare horizontal against vertical travel before a drag
     * starts.
     */
    private float initialMotionX;
    /**
     * record the pull offset
     */
    private float pullOffset;
    /**
     * Rebased after every handled move, so pullOffset is the change since the previous event, not
     * the total travel.
     */
    private float initialMotionY;
    /**
     * Touch Event
     */
    private boolean beingDragged = false;
    /**
     * The refresh state
     */
    protected int state = 0;
    /**
     * Releasing a pull starts a refresh only when this listener is set; otherwise the view just
     * scrolls back.
     */
    private OnRefreshListener refreshListener;
    /**
     * MODE_BOTH equals MODE_PULL_FROM_START | MODE_PULL_FROM_END, but the class tests modes with
     * ==, not with bit masks.
     */
    protected static final int MODE_DISABLED = 0x0;
    protected static final int MODE_PULL_FROM_START = 0x1;
    protected static final int MODE_PULL_FROM_END = 0x2;
    protected static final int MODE_BOTH = 0x3;
    /**
     * Indicating current mode
     */
    protected int mode = MODE_PULL_FROM_START;
    /**
     * The edge the current pull comes from; init copies mode into it unless mode is MODE_BOTH,
     * where onInterceptTouchEvent sets it at the start of each drag.
     */
    private int currentMode;
    /**
     * Within this class it is only stored and returned by its getter.
     */
    private boolean disableScrollingWhileRefreshing = true;
    /**
     * pull refresh switch status
     */
    private boolean pullToRefreshEnabled = true;
    /**
     * the wrapped refreshable view
     */
    T refreshableView;
    /**
     * head layout view
     */
    private LoadingLayout headerLayout;
    /**
     * foot layout view
     */
    private LoadingLayout footerLayout;
    /**
     * head view height
     */
    private int headerHeight;

    /**
     * All smooth-scroll frames are posted to this one handler so that SmoothScrollRunnable.stop
     * can remove pending frames.
     */
    private final Handler scrollHandler = new Handler();
    private PullToRefreshBase<T>.SmoothScrollRunnable smoothScrollRunnable;
    /**
     * Pull distance is divided by this value: at 2, a 40 px finger move scrolls the view 20 px.
     */
    private float friction = 2f;
    /**
     * State 0 is idle; isRefreshing treats both REFRESHING and MANUAL_REFRESHING as refreshing.
     */
    public static final int STATE_PULL_TO_REFRESH = 0x1;
    public static final int STATE_REFRESHING = 0x2;
    public static final int STATE_MANUAL_REFRESHING = 0x3;
    /**
     * loading view layout style
     */
    private int loadingLayoutStyle = 0;

    /**
     * Does nothing when no header was built.
     */
    public void setRefreshingTimeVisibility(int vi){
    	if(headerLayout != null){
    		headerLayout.setTimeTextVisibility(vi);
    	}
    }
    
    public PullToRefreshBase(Context context) {
        super(context);
        // Every constructor ends in init, which calls the subclass's abstract factories before
        // subclass field initializers have run.
        init(context, null);
    }

    public PullToRefreshBase(Context context, int mode) {
        super(context);
        // Set before init, so the header and footer are built for this mode; the no-attribute path
        // lets no XML value override it.
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public void setHeaderIconVisible(boolean isVisible) {
        // headerLayout exists only for MODE_PULL_FROM_START or MODE_BOTH; otherwise this throws.
        headerLayout.setIconVisible(isVisible);
    }

    public void setMode(int mode) {
        // Changes the mode fields only; the loading layouts and padding created in init stay as
        // they were.
        this.mode = mode;
        currentMode = mode;
    }

    public final T getAdapterView() {
        return refreshableView;
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final boolean isPullToRefreshEnabled() {
        return pullToRefreshEnabled;
    }

    public final boolean isDisableScrollingWhileRefreshing() {
        return disableScrollingWhileRefreshing;
    }

    public final boolean isRefreshing() {
        return state == STATE_REFRESHING || state == STATE_MANUAL_REFRESHING;
    }

    public final void setDisableScrollingWhileRefreshing(boolean disableScrollingWhileRefreshing) {
        this.disableScrollingWhileRefreshing = disableScrollingWhileRefreshing;
    }

    public final void onRefreshComplete() {
        // Time since startRefreshing stamped lastUpdateTime; a stamp of 0 makes this huge, so the
        // reset runs at once.
        long time = System.currentTimeMillis() - this.lastUpdateTime;
        // Keeps a DefaultLoadingLayout header visible for at least one second: a refresh started
        // 300 ms ago is reset after 1000 - 300 = 700 ms.
        if (headerLayout instanceof DefaultLoadingLayout && time < 1000) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Rechecked when the delay ends so that a reset already done meanwhile is not
                    // repeated.
                    if (state != 0)
                        resetHeader();
                }
            }, 1000 - time);
        } else if (time < 500) {
            // Other layouts finishing within 500 ms wait a full 500 ms more, not the remainder:
            // started 200 ms ago, the reset comes 700 ms after the start.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (state != 0)
                        resetHeader();
                }
            }, 500);
        } else {
            if (state != 0)
                resetHeader();
        }
    }

    public final void resetState() {
        // Unlike onRefreshComplete, resets at once with no minimum display time.
        if (state != 0)
            resetHeader();
    }

    public final void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public final void setPullToRefreshEnabled(boolean enabled) {
        this.pullToRefreshEnabled = enabled;
    }

    /**
     * Set the label shown when it can be released
     *
     * @param releaseLabel The label shown when it can be released
     */
    public void setReleaseLabel(String releaseLabel) {
        if (headerLayout != null) {
            headerLayout.setReleaseLabel(releaseLabel);
        }
        if (footerLayout != null) {
            footerLayout.setReleaseLabel(releaseLabel);
        }
    }

    /**
     * Set the pull label
     *
     * @param pullLabel The pull label
     */
    public void setPullLabel(String pullLabel) {
        if (headerLayout != null) {
            headerLayout.setPullLabel(pullLabel);
        }
        if (footerLayout != null) {
            footerLayout.setPullLabel(pullLabel);
        }
    }

    /**
     * Set the refreshing label
     *
     * @param refreshingLabel The refreshing label
     */
    public void setRefreshingLabel(String refreshingLabel) {
        if (headerLayout != null) {
            headerLayout.setRefreshingLabel(refreshingLabel);
        }
        if (footerLayout != null) {
            footerLayout.setRefreshingLabel(refreshingLabel);
        }
    }

    public final void manualRefresh() {
        // Forces the start edge so that startRefreshing scrolls the header, not the footer, into
        // view.
        setCurrentMode(MODE_PULL_FROM_START);
        setRefreshing(true);
    }

    public boolean isPullingFromEnd() {
        return getCurrentMode() == MODE_PULL_FROM_END;
    }

    public final void setRefreshing(boolean doScroll) {
        // Uses the header's minimum height, so a header must exist; refreshListener is not called
        // here.
        if (!isRefreshing()) {
            startRefreshing(doScroll, headerLayout.getScrollMiniHeight());
            // Overrides the STATE_REFRESHING set by startRefreshing to mark the refresh as started
            // in code.
            state = STATE_MANUAL_REFRESHING;
        }
    }

    public final boolean isPullingFromStart() {
        // True for every current mode except MODE_PULL_FROM_END, including 0 and MODE_BOTH.
        return currentMode != MODE_PULL_FROM_END;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        try {
            // Ignored when touches or pulling are disabled, or when a down event carries edge
            // flags.
            if (!touchEnabled || !pullToRefreshEnabled || (ev.getAction() == MotionEvent.ACTION_DOWN && ev.getEdgeFlags() != 0)) {
                return false;
            }

            final int action = ev.getAction();
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {
                    // Consuming the down event only when ready to pull is what routes the
                    // following moves to this method.
                    if (isReadyForPull()) {
                        initialMotionY = ev.getY();
                        return true;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Moves act only after onInterceptTouchEvent or setBeingDragged has set
                    // beingDragged.
                    if (beingDragged) {
                        final float y = ev.getY();
                        // For a current mode of 1 or 2, pullOffset becomes the move since the
                        // previous event; for any other mode it keeps its last value.
                        switch (currentMode) {
                            case 1:
                                pullOffset = y - initialMotionY;
                            case 2:
                                pullOffset = y - initialMotionY;
                        }
                        pullEvent();

                        // Rebased so that the next move yields only its own delta; pullEvent adds
                        // each delta onto the current scroll.
                        initialMotionY = y;
                        return true;
                    }
                    break;
                }

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (beingDragged) {
                        beingDragged = false;
                        // A release past the switch height, with a listener set, holds the layout
                        // at its minimum height and notifies; anything else scrolls back to 0.
                        if (state == STATE_PULL_TO_REFRESH && null != refreshListener) {
                            startRefreshing(true, getActiveLoadingLayout().getScrollMiniHeight());
                            refreshListener.onRefresh();
                        } else {
                            smoothScrollTo(0);
                        }

                        return true;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // Rebases on a pointer change so that the next move is measured from this
                    // event rather than from an earlier position.
                    initialMotionY = ev.getY();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    initialMotionY = ev.getY();
                    break;
            }
        } catch (Exception e) {
            // Exceptions are printed and swallowed, and the event is reported as not handled.
            e.printStackTrace();
        }
        return false;
    }

    public boolean isBeingDragged() {
        return beingDragged;
    }

    public void setBeingDragged(boolean isBeingDragged) {
        this.beingDragged = isBeingDragged;
    }

    private boolean touchEnabled = true;

    public void setTouchEnable(boolean enable) {
        touchEnabled = enable;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            if (!pullToRefreshEnabled || !touchEnabled) {
                return false;
            }

            final int action = event.getAction() & MotionEvent.ACTION_MASK;

            // A multi-pointer up or cancel is intercepted and not passed on to the child.
            if (event.getPointerCount() > 1 && (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP)) {
                return true;
            }

            // Ending a single-pointer gesture clears the drag and lets the child receive the
            // event.
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                beingDragged = false;
                return false;
            }

            switch (action) {
                case MotionEvent.ACTION_MOVE: {
                    if (isReadyForPull()) {
                        final float y = event.getY(), dy = y - initialMotionY;
                        final float yDiff = Math.abs(dy);
                        final float xDiff = Math.abs(event.getX() - initialMotionX);
                        // Example with a touch slop of 8: dy = 12 and dx = 3 at the top starts a
                        // start-edge drag; dy = 12 with dx = 20 does not, because the move is
                        // mostly horizontal.
                        if (yDiff > touchSlop && yDiff > xDiff) {
                            if ((mode == MODE_PULL_FROM_START || mode == MODE_BOTH) && dy >= 0.0001f && isReadyForPullStart()) {
                                // Rebased at the start of the drag, so the slop distance already
                                // travelled does not move the header.
                                initialMotionY = y;
                                beingDragged = true;
                                if (mode == MODE_BOTH) {
                                    currentMode = MODE_PULL_FROM_START;
                                }
                            } else if ((mode == MODE_PULL_FROM_END || mode == MODE_BOTH) && dy <= 0.0001f && isReadyForPullEnd()) {
                                initialMotionY = y;
                                beingDragged = true;
                                if (mode == MODE_BOTH) {
                                    currentMode = MODE_PULL_FROM_END;
                                }
                            }
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_DOWN: {
                    if (isReadyForPull()) {
                        initialMotionY = event.getY();
                        initialMotionX = event.getX();
                        beingDragged = false;
                        // Tells the header, or the footer when there is no header, that a touch
                        // began.
                        getActiveLoadingLayout().onTouchDown();
                    }
                    break;
                }
            }

            // Any intercepted event that does not start a drag, outside a running refresh, clears
            // lastUpdateTime. onRefreshComplete then resets a non-idle state at once.
            if (!beingDragged && !isRefreshing()) {
                lastUpdateTime = 0;
                this.onRefreshComplete();
            }

            // Returning true takes over the gesture, so later events go to onTouchEvent instead of
            // the child.
            return beingDragged;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    protected void addContentView(Context context, T refreshableView) {
        // Zero height with weight 1 makes the refreshable view fill the space left by the loading
        // layouts.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    public final int getCurrentMode() {
        return currentMode;
    }

    public void setCurrentMode(int mode) {
        this.currentMode = mode;
    }

    protected final LoadingLayout getFooterLayout() {
        return footerLayout;
    }

    public final LoadingLayout getHeaderLayout() {
        return headerLayout;
    }

    /**
     * The header when present, otherwise the footer.
     */
    private LoadingLayout getActiveLoadingLayout() {
        return headerLayout != null ? headerLayout : footerLayout;
    }

    /**
     * After init this holds the footer's measured height when a footer was built, otherwise the
     * header's.
     */
    protected final int getHeaderHeight() {
        return headerHeight;
    }

    protected final int getMode() {
        return mode;
    }

    protected void resetHeader() {
        // Clears the state and drag flag, resets both layouts and stops any running animation,
        // then scrolls back to 0 after 100 ms.
        state = 0;
        beingDragged = false;

        if (headerLayout != null)
            headerLayout.reset();
        if (footerLayout != null)
            footerLayout.reset();
        if (smoothScrollRunnable != null)
            smoothScrollRunnable.stop();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                smoothScrollTo(0);
            }
        }, 100);
    }

    public void startRefreshing(boolean doScroll, int height) {
        // Sets the layouts to refreshing and stamps lastUpdateTime, which onRefreshComplete uses
        // for its minimum display time.
        state = STATE_REFRESHING;
        if (headerLayout != null) {
            headerLayout.refreshing();
            headerLayout.updateAnimation();
        }
        if (footerLayout != null) {
            footerLayout.refreshing();
            footerLayout.updateAnimation();
        }

        lastUpdateTime = System.currentTimeMillis();
        if (doScroll) {
            // Negative y shows the top header, positive shows the footer: with a height of 60, a
            // start-edge refresh scrolls to -60.
            smoothScrollTo(currentMode == MODE_PULL_FROM_START ? -height : height);
        }
    }

    protected final void setHeaderScroll(int y) {
        // The layout is told the offset before the container scrolls, so it can update its look
        // for each frame.
        getActiveLoadingLayout().onPull(y);
        scrollTo(0, y);
    }

    protected final void smoothScrollTo(int y) {
        // Any running animation is stopped first; when already at y, no new one is started, so the
        // view stays where the stopped animation left it.
        if (smoothScrollRunnable != null) {
            smoothScrollRunnable.stop();
        }
        if (getScrollY() != y) {
            smoothScrollRunnable = new SmoothScrollRunnable(scrollHandler, getScrollY(), y);
            scrollHandler.post(smoothScrollRunnable);
        }
    }

    /**
     * May return null, in which case init adds no mask view.
     */
    protected abstract View createHeaderView(Context context);
    /**
     * Create a RefreshableView
     *
     * @param context
     * @param attrs
     * @return The Refreshable View which will be wrapped.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /**
     * Whether the drawer is in the mode to start refreshing
     *
     * @return true means Refreshable View is at the top of the view, otherwise not
     */
    abstract protected boolean isReadyForPullStart();

    /**
     * Whether the drawer is in the mode to end refreshing
     *
     * @return true means Refreshable View is at the end of the view, otherwise not
     */
    abstract protected boolean isReadyForPullEnd();

    abstract public boolean isLastItemVisible();

    public interface OnRefreshListener {
        public void onRefresh();
    }

    public interface OnLastItemVisibleListener {
        public void onLastItemVisible();
    }

    public void resetHeaderLayout() {
        // Throws when no header was built.
        headerLayout.reset();
    }

    /**
     * Simple Runnable that will update the Layout's height. It defaults to
     * {@link AccelerateDecelerateInterpolator} for it's interpolator, and the
     * duration is set to {@link #ANIMATION_DURATION_MS}.
     */
    final class SmoothScrollRunnable implements Runnable {
        /**
         * 120 ms at 16 ms per frame gives about eight frames.
         */
        static final int ANIMATION_DURATION_MS = 120;
        static final int FRAME_DELAY_MS = 16;

        private final Interpolator interpolator;
        private final int startY;
        private final int targetY;
        private final Handler handler;

        private boolean continueRunning = true;
        private long startTime = -1;
        private int currentY = -1;

        public SmoothScrollRunnable(Handler handler, int fromY, int toY) {
            this.handler = handler;
            this.startY = fromY;
            this.targetY = toY;
            this.interpolator = new AccelerateDecelerateInterpolator();
        }

        @Override
        public void run() {
            // The first run only records the start time and does not scroll.
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                // Progress in thousandths, clamped to 0..1000: after 60 ms it is 500, and the
                // interpolator gives 0.5, so a scroll from -60 to 0 is at -30.
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / ANIMATION_DURATION_MS;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                final int deltaY = Math.round((startY - targetY) * interpolator.getInterpolation(normalizedTime / 1000f));

                currentY = startY - deltaY;
                PullToRefreshBase.this.setHeaderScroll(currentY);
            }
            // Frames are reposted until the target is reached or stop is called; the final run
            // refreshes the active layout's animation.
            if (continueRunning && targetY != currentY) {
                handler.postDelayed(this, FRAME_DELAY_MS);
            } else {
                //finished
                PullToRefreshBase.this.getActiveLoadingLayout().updateAnimation();
            }
        }

        public void stop() {
            // Clearing the flag and removing callbacks together prevents both pending and
            // self-reposted frames.
            this.continueRunning = false;
            this.handler.removeCallbacks(this);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(LinearLayout.VERTICAL);
        touchSlop = ViewConfiguration.getTouchSlop();
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        if (typedArray.hasValue(R.styleable.PullToRefresh_mode)) {
            // An XML mode overrides the mode set by the constructor.
            mode = typedArray.getInteger(R.styleable.PullToRefresh_mode, MODE_PULL_FROM_START);
        }
        if (typedArray.hasValue(R.styleable.PullToRefresh_loadingLayout)) {
            // 0 builds a DefaultLoadingLayout, 2 an EmptyImageLoadingLayout, and any other value a
            // ShowImageLoadingLayout; the footer ignores this setting.
            loadingLayoutStyle = typedArray.getInteger(R.styleable.PullToRefresh_loadingLayout, 0);
        }
        //headerview
        View maskView = createHeaderView(context);
        if (maskView != null) {
            addView(maskView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0));
        }
        //rootview
        refreshableView = createRefreshableView(context, attrs);
        addContentView(context, refreshableView);
        //header/footer
        String pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        String refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        String releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        LinearLayout.LayoutParams params = null;
        if (mode == MODE_PULL_FROM_START || mode == MODE_BOTH) {
            if (loadingLayoutStyle == 0) {
                headerLayout = new DefaultLoadingLayout(context, MODE_PULL_FROM_START, releaseLabel, pullLabel, refreshingLabel);
            } else if (loadingLayoutStyle == 2) {
                headerLayout = new EmptyImageLoadingLayout(context);
            } else {
                headerLayout = new ShowImageLoadingLayout(context);
            }
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 0;
            // Inserted at index 0, so the header sits above the mask view and the refreshable
            // view.
            addView(headerLayout, 0, params);
            // Measured by hand because the view has not been laid out yet, while the padding below
            // needs its height now.
            measureLoadingLayout(headerLayout);
            headerHeight = headerLayout.getMeasuredHeight();
        }
        if (mode == MODE_PULL_FROM_END || mode == MODE_BOTH) {
            footerLayout = new DefaultLoadingLayout(context, MODE_PULL_FROM_END, releaseLabel, pullLabel, refreshingLabel);
            params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            addView(footerLayout, params);
            measureLoadingLayout(footerLayout);
            // Overwrites the header height, so in MODE_BOTH the footer's height sets both
            // paddings.
            headerHeight = footerLayout.getMeasuredHeight();
        }
        if (typedArray.hasValue(R.styleable.PullToRefresh_headerTextColor)) {
            int color = typedArray.getColor(R.styleable.PullToRefresh_headerTextColor, Color.BLACK);
            if (null != headerLayout) {
                headerLayout.setTextColor(color);
            }
            if (null != footerLayout) {
                footerLayout.setTextColor(color);
            }
        }

        typedArray.recycle();
        // Negative padding pushes the loading layouts outside the visible area; for the start
        // edge, a 60 px header gives a top padding of -65.
        switch (mode) {
            case MODE_PULL_FROM_END:
                setPadding(0, 0, 0, -headerHeight);
                break;
            case MODE_BOTH:
                setPadding(0, -headerHeight, 0, -headerHeight);
                break;
            case MODE_PULL_FROM_START:
            default:
                setPadding(0, -headerHeight - 5, 0, 0);
                break;
        }
        // For MODE_BOTH, currentMode stays 0 until the first drag picks an edge.
        if (mode != MODE_BOTH) {
            currentMode = mode;
        }
    }

    private void measureLoadingLayout(View layout) {
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Only the measured height is used; a positive fixed height is measured exactly, anything
        // else gets its natural height.
        int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, lp.width);
        int height = lp.height;
        int size = height > 0 ? View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY) : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(widthSpec, size);
    }

    protected void pullEvent() {
        int newHeight;
        // Example with friction 2: a scroll of -30 and a pullOffset of +20 gives -10 + -30 = -40;
        // intValue truncates toward zero.
        int oldHeight = getScrollY();
        switch (currentMode) {
            case MODE_PULL_FROM_END:
                newHeight = -Float.valueOf(pullOffset / friction).intValue() + oldHeight;
                // Pulling from the end is limited to 0..max, and pulling from the start to
                // -max..0, so the container never scrolls past its rest position.
                if (newHeight > getActiveLoadingLayout().getScrollMaxHeight()) {
                    newHeight = getActiveLoadingLayout().getScrollMaxHeight();
                } else if (newHeight < 0) {
                    newHeight = 0;
                }
                break;
            case MODE_PULL_FROM_START:
                newHeight = -Float.valueOf(pullOffset / friction).intValue() + oldHeight;
                if (newHeight < -headerLayout.getScrollMaxHeight()) {
                    newHeight = -headerLayout.getScrollMaxHeight();
                } else if (newHeight > 0) {
                    newHeight = 0;
                }
                break;
            default:
                newHeight = oldHeight;
                break;
        }
        setHeaderScroll(newHeight);
        if (newHeight != 0) {
            // Entry needs the distance to exceed either headerHeight or the switch height, so the
            // lower one rules: with 60 and 50, reaching 51 switches to release-to-refresh.
            if (state == 0 && (headerHeight < Math.abs(newHeight) || Math.abs(newHeight) > getActiveLoadingLayout().getScrollSwitchHeight())) {
                state = STATE_PULL_TO_REFRESH;
                switch (currentMode) {
                    case MODE_PULL_FROM_END:
                        if (null != footerLayout)
                            footerLayout.releaseToRefresh();
                        break;
                    case MODE_PULL_FROM_START:
                        headerLayout.releaseToRefresh();
                        break;
                    default:
                        break;
                }
            } else if (state == STATE_PULL_TO_REFRESH && getActiveLoadingLayout().getScrollSwitchHeight() >= Math.abs(newHeight)) {
                state = 0;
                switch (currentMode) {
                    case MODE_PULL_FROM_END:
                        if (null != footerLayout)
                            footerLayout.pullToRefresh();
                        break;
                    case MODE_PULL_FROM_START:
                        headerLayout.pullToRefresh();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case MODE_PULL_FROM_START:
                return isReadyForPullStart();
            case MODE_PULL_FROM_END:
                return isReadyForPullEnd();
            case MODE_BOTH:
                // In MODE_BOTH, being at either edge is enough; onInterceptTouchEvent then checks
                // the direction against the matching edge.
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }


    public float getFriction() {
        return friction;
    }

    /**
     * Larger values make the header follow the finger more slowly; pullEvent divides by this
     * value.
     */
    public void setFriction(float friction) {
        this.friction = friction;
    }

    public void refreshLoadingViewsSize() {
        // Re-measures only the header, which must exist, and then reapplies the same padding rules
        // as init.
        measureLoadingLayout(headerLayout);
        headerHeight = headerLayout.getMeasuredHeight();

        switch (mode) {
            case MODE_PULL_FROM_END:
                setPadding(0, 0, 0, -headerHeight);
                break;
            case MODE_BOTH:
                setPadding(0, -headerHeight, 0, -headerHeight);
                break;
            case MODE_PULL_FROM_START:
            default:
                setPadding(0, -headerHeight - 5, 0, 0);
                break;
        }
    }

    @Override
    public void setLongClickable(boolean longClickable) {
        // Forwards the flag to the wrapped view instead of setting it on this container.
        getRefreshableView().setLongClickable(longClickable);
    }

}
