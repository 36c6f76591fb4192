/*
 * Shows a refresh button in a title bar and, after a load reports back, briefly widens a second
 * bar. A tap, when the network is up and no load is running, hands off to the listener or else to
 * controller.load with the stored tokenDate, requestParam and this view's handler, then spins the
 * icon and sets loading. Messages on that handler drive the rest: MSG_NO_TOPIC sets the "none"
 * text and expands, MSG_EXPAND expands, and MSG_RESET stops the spin and hides the bar. Each
 * finished expansion posts MSG_RESET 2500 ms later. loading is cleared only by stopRefreshing,
 * which a reset also calls.
 */
package com.velmefen.baby.feeds.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velmefen.baby.feeds.R;
import com.velmefen.baby.feeds.data.HomeDataRequestParam;
import com.velmefen.baby.feeds.ui.BabyFeedsInfoController;
import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.ToastUtils;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.ref.WeakReference;

public class TitleRefreshLayout extends RelativeLayout {

    private static final int PADDING_DP = 10;
    private static final int PADDING_DP_VERTICAL = 10;
    /**
     * Base time for the width animation; animateExpand uses 3/10 of it, so 800 * 3 / 10 = 240 ms.
     */
    private static final int DURATION_MS = 800;
    /**
     * Codes read by RefreshHandler; they are public so code holding the handler passed to
     * controller.load can post them.
     */
    public static final int MSG_NO_TOPIC = 0x3b9;
    public static final int MSG_EXPAND = 0x3bb;
    public static final int MSG_RESET = 0x3bc;
    RelativeLayout topLayout;
    private TextView refreshText;
    ImageView refreshIcon;
    LinearLayout refreshLayout;
    /**
     * True from a tap until stopRefreshing; while it is set, further taps start nothing.
     */
    boolean loading;
    RotateAnimation rotateAnimation;
    /**
     * Passed unchanged to controller.load; set through setToken_date or setRequestParams.
     */
    long tokenDate = 0;
    HomeDataRequestParam requestParam;
    BabyFeedsInfoController controller;
    Handler handler;
    onRefreshListener listener;
    View divider;
    /**
     * Start and end widths, in pixels, of the top bar's expansion, computed in init from 15 dp and
     * 110 dp.
     */
    int minWidth;
    int maxWidth;
    /**
     * Set while a width animation runs so a second expand request does not start another; cleared
     * when the width reaches maxWidth.
     */
    boolean animating;
    private int pendingState;

    public TitleRefreshLayout(Context context) {
        super(context);
        init(context);
    }

    public TitleRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setToken_date(long token_date) {
        this.tokenDate = token_date;
    }

    private void init(Context context) {
        maxWidth = DeviceUtils.dpToPx(context, 110f);
        minWidth = DeviceUtils.dpToPx(context, 15f);
        // Built once here, so every controller.load call from this view gets the same handler.
        handler = new RefreshHandler(this);
        LayoutInflater layout = new ViewFactory(getContext()).getLayoutInflater();
        layout.inflate(R.layout.item_homepage_topic_title, this);
        initViews();
        // Turns from 360 to 0 degrees about the icon's centre, so the icon spins
        // counter-clockwise, one turn per 500 ms, repeating until cancelled.
        rotateAnimation = new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setRepeatCount(-1);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setDuration(500);
    }

    public void setController(BabyFeedsInfoController controller) {
        this.controller = controller;
    }

    private void initViews() {
        topLayout = (RelativeLayout) findViewById(R.id.rlDeformationAKeyTop);
        divider = findViewById(R.id.v_bottom_divider);
        refreshText = (TextView) findViewById(R.id.tv_refresh);
        refreshIcon = (ImageView) findViewById(R.id.iv_refresh);
        refreshLayout = (LinearLayout) findViewById(R.id.ll_refresh);
        refreshLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps only show a toast and leave loading and the icon unchanged.
                if (NetWorkStatusUtil.isNetworkAvailable(getContext())) {
                    if (!loading) {
                        // A listener replaces the load call entirely; without one, controller must
                        // already be set, since it is called directly.
                        if (listener != null) {
                            listener.onRefresh();
                        } else {
                            controller.load(tokenDate, requestParam, BabyFeedsInfoController.LOAD_STATUS.TOPIC_REFRESH, handler);
                        }
                        // Switches to the pressed background and spinning icon; stopRefreshing
                        // puts back the idle pair.
                        refreshLayout.setBackgroundResource(R.drawable.apk_home_rd_refresh_up);
                        refreshIcon.setImageResource(R.drawable.apk_ic_refresh);
                        refreshIcon.startAnimation(rotateAnimation);
                        loading = true;
                    }
                } else {
                    ToastUtils.showToast(getContext(), R.string.network_failed);
                }
            }
        });
    }

    public void hideDivider() {
        if (divider != null) {
            divider.setVisibility(INVISIBLE);
        }
    }

    /**
     * Goes through the click listener, so the same network and loading checks apply as for a real
     * tap.
     */
    public void triggerRefresh() {
        refreshLayout.performClick();
    }

    /**
     * Also makes the button visible again, undoing the INVISIBLE set by animateExpand.
     */
    public void stopRefreshing() {
        refreshLayout.setVisibility(VISIBLE);
        refreshLayout.setBackgroundResource(R.drawable.apk_home_rd_refresh);
        refreshIcon.setImageResource(R.drawable.apk_home_rd_rotating);
        rotateAnimation.cancel();
        loading = false;
    }

    public void startRotateAnimation() {
        // Re-applies the spinning look only when a load is underway and the animation has not
        // already been started.
        if (loading && !rotateAnimation.hasStarted()) {
            refreshLayout.setVisibility(VISIBLE);
            refreshLayout.setBackgroundResource(R.drawable.apk_home_rd_refresh_up);
            refreshIcon.setImageResource(R.drawable.apk_ic_refresh);
            refreshIcon.startAnimation(rotateAnimation);
        }
    }

    public void setListener(onRefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Both values are read at tap time, so they must be set before the tap they are meant for.
     */
    public void setRequestParams(long tokenDate, HomeDataRequestParam requestParam) {
        this.setToken_date(tokenDate);
        this.requestParam = requestParam;
    }

    private void showNoTopic(int arg) {
        refreshText.setText(R.string.refresh_topic_none);
        // Without a connection only the text changes and the bar is not expanded.
        if (NetWorkStatusUtil.isConnected(getContext())) {
            expandLayout();
        }
    }

    private void expandLayout() {
        animateExpand();
    }

    /**
     * Reverses animateExpand's visibility swap; the bar's width stays at maxWidth, but the next
     * expansion starts again from minWidth.
     */
    private void resetLayout() {
        stopRefreshing();
        topLayout.setVisibility(INVISIBLE);
    }

    private void animateExpand() {
        // Visibility is swapped even while an animation is already running; only starting a new
        // animator is skipped.
        refreshLayout.setVisibility(INVISIBLE);
        topLayout.setVisibility(VISIBLE);
        if (!animating) {
            animating = true;
            // The same LayoutParams object is changed on each frame, and requestLayout applies the
            // new width.
            final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) topLayout.getLayoutParams();
            final ValueAnimator animator = ValueAnimator.ofInt(minWidth, maxWidth);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    try {
                        int width = (Integer) valueAnimator.getAnimatedValue();
                        layoutParams.width = width;
                        topLayout.requestLayout();
                        // ofInt ends on exactly maxWidth, so the last frame releases the animating
                        // guard, detaches this listener and schedules the reset.
                        if (width == maxWidth) {
                            animating = false;
                            animator.removeUpdateListener(this);
                            handler.sendEmptyMessageDelayed(MSG_RESET, 2500);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            animator.setDuration(DURATION_MS * 3 / 10);
            animator.start();
        }
    }

    /**
     * Static and holding the layout only through a WeakReference, so queued or delayed messages do
     * not keep the view alive; a message arriving after it is collected is dropped.
     */
    private static class RefreshHandler extends Handler {

        private final WeakReference<TitleRefreshLayout> layoutRef;

        public RefreshHandler(TitleRefreshLayout layout) {
            layoutRef = new WeakReference<TitleRefreshLayout>(layout);
        }

        @Override
        public void handleMessage(Message msg) {
            TitleRefreshLayout layout = layoutRef.get();
            if (layout != null) {
                if (msg.what == MSG_NO_TOPIC) {
                    layout.showNoTopic(msg.arg1);
                } else if (msg.what == MSG_EXPAND) {
                    layout.expandLayout();
                } else if (msg.what == MSG_RESET) {
                    layout.resetLayout();
                }
            }
        }
    }

    /**
     * Set with setListener to replace the controller.load call on tap; the layout still sets the
     * spin and the loading flag itself.
     */
    public static interface onRefreshListener {
        void onRefresh();
    }
}
