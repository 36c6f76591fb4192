/*
 * Header or footer for pull-to-refresh that shows an arrow, a status label and a "last updated"
 * line. The pull container drives it through the inherited state methods. Each override calls
 * `super` first so `layoutState` is current, then swaps the label text and the arrow or spinner.
 * The time line gets text only once a refresh has ended.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblatia.framework.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 文字式的头部：箭头（刷新时换成转圈）、提示文字和上次更新时间
 */
public class DefaultLoadingLayout extends LoadingLayout {
    /**
     * Decides whether this layout sits at the bottom; `MODE_PULL_FROM_END` flips the arrow by 180
     * degrees.
     */
    private final int mode;
    private String pullLabel;
    private String releaseLabel;
    private String refreshingLabel;
    private final ImageView arrowView;
    private final ProgressBar progressBar;
    private final TextView labelView;
    private final TextView timeView;
    /**
     * Zero means no refresh has finished yet, and `updateTimeText` leaves the time text unset
     * while it is zero.
     */
    private long lastRefreshTime = 0;

    public DefaultLoadingLayout(Context context, int mode, String releaseLabel, String pullLabel, String refreshingLabel) {
        super(context);
        this.mode = mode;
        this.releaseLabel = releaseLabel;
        this.pullLabel = pullLabel;
        this.refreshingLabel = refreshingLabel;
        // Values are converted from dp to pixels; at density 2.0 the padding is 24 px and the icon
        // is 48 px.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        int iconSize = (int) (24 * getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(0, padding, 0, padding);

        FrameLayout iconFrame = new FrameLayout(context);
        arrowView = new ImageView(context);
        arrowView.setImageResource(R.drawable.pull_to_refresh_arrow_fwui);
        // 底部的箭头朝上
        if (mode == PullToRefreshBase.MODE_PULL_FROM_END) {
            arrowView.setRotation(180);
        }
        iconFrame.addView(arrowView, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        // The arrow and the spinner share one frame of the same size, and only one of them is
        // visible at a time.
        progressBar.setVisibility(View.GONE);
        iconFrame.addView(progressBar, new LayoutParams(iconSize, iconSize, Gravity.CENTER));
        content.addView(iconFrame, new LinearLayout.LayoutParams(iconSize, iconSize));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setGravity(Gravity.CENTER_HORIZONTAL);
        texts.setPadding(padding, 0, 0, 0);
        labelView = new TextView(context);
        labelView.setText(pullLabel);
        labelView.setTextSize(14);
        texts.addView(labelView);
        timeView = new TextView(context);
        timeView.setTextSize(11);
        // Stays hidden until a caller uses `setTimeTextVisibility`, because it has no text before
        // the first refresh.
        timeView.setVisibility(View.GONE);
        texts.addView(timeView);
        content.addView(texts);

        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void pullToRefresh() {
        super.pullToRefresh();
        labelView.setText(pullLabel);
        rotateArrow(false);
    }

    @Override
    public void releaseToRefresh() {
        super.releaseToRefresh();
        labelView.setText(releaseLabel);
        rotateArrow(true);
    }

    @Override
    public void refreshing() {
        super.refreshing();
        labelView.setText(refreshingLabel);
        // The arrow's fill-after rotation is cleared so that it starts from its base angle when
        // `reset` shows it again.
        arrowView.clearAnimation();
        arrowView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void reset() {
        // 从刷新中复位即一次刷新结束，记下时间
        if (layoutState == STATE_REFRESHING) {
            // This must run before `super.reset()`, which sets `layoutState` to `STATE_RESET`;
            // otherwise the refreshing state could no longer be detected.
            lastRefreshTime = System.currentTimeMillis();
        }
        // Resets the state first, so `setIconVisible` and `setPullLabel` calls made after this see
        // `STATE_RESET`.
        super.reset();
        labelView.setText(pullLabel);
        arrowView.clearAnimation();
        arrowView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        updateTimeText();
    }

    /**
     * Animates the arrow half a turn. Passing true goes from 0 to -180 degrees (the release pose),
     * and false goes from -180 back to 0, both relative to the base angle.
     */
    private void rotateArrow(boolean up) {
        // The base angle keeps the bottom arrow flipped. The animation turns on top of it, so a
        // bottom arrow ends at 0 when released and at 180 when pulled.
        float base = mode == PullToRefreshBase.MODE_PULL_FROM_END ? 180 : 0;
        RotateAnimation animation = new RotateAnimation(up ? 0 : -180, up ? -180 : 0,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(150);
        // Keeps the arrow at its end angle after the 150 ms animation instead of snapping back.
        animation.setFillAfter(true);
        // Sets the static rotation again before every animation so repeated calls never add up the
        // angle.
        arrowView.setRotation(base);
        arrowView.startAnimation(animation);
    }

    private void updateTimeText() {
        if (lastRefreshTime > 0) {
            // The time is formatted as month-day hour:minute, for example a refresh at 09:05 on
            // March 4 shows "03-04 09:05", inserted into the format string resource.
            String time = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(lastRefreshTime));
            timeView.setText(getResources().getString(R.string.pull_to_refresh_last_time, time));
        }
    }

    @Override
    public void setPullLabel(String pullLabel) {
        this.pullLabel = pullLabel;
        // The new pull label is shown at once only while that label is on screen. In the release
        // or refreshing state it is just stored, and shows at the next `pullToRefresh` or `reset`.
        if (layoutState == STATE_RESET || layoutState == STATE_PULL) {
            labelView.setText(pullLabel);
        }
    }

    @Override
    public void setReleaseLabel(String releaseLabel) {
        // Stored only; it is shown the next time `releaseToRefresh` runs.
        this.releaseLabel = releaseLabel;
    }

    @Override
    public void setRefreshingLabel(String refreshingLabel) {
        this.refreshingLabel = refreshingLabel;
    }

    @Override
    public void setTextColor(int color) {
        labelView.setTextColor(color);
        timeView.setTextColor(color);
    }

    /**
     * 上次更新时间的显示（有过一次刷新后才有内容）
     */
    @Override
    public void setTimeTextVisibility(int visibility) {
        timeView.setVisibility(visibility);
    }

    @Override
    public void setIconVisible(boolean visible) {
        // While refreshing, the spinner takes the arrow's place, so the arrow stays hidden even
        // when it is asked to be visible.
        arrowView.setVisibility(visible && layoutState != STATE_REFRESHING ? View.VISIBLE : View.GONE);
    }
}
