/*
 * Adds pull-to-refresh on top of XRecyclerView by handling touch events itself. While the list
 * shows its first item at the top and no refresh is running, a downward drag is consumed. The drag
 * is turned into a scale on the header view and a rotation on the refresh image. On release the
 * pull resets and, if it reached REFRESH_DISTANCE, startRefresh sets the refreshing flag, spins
 * the image without end and calls the listener. The caller must call refreshComplete to clear the
 * flag and stop the spin; until then new pulls are ignored. The header view, the image and the
 * listener are each null-checked, so any of them may be left unset.
 */
package com.velmefen.baby.feeds.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * An XRecyclerView whose header can be pulled down at the top of the list: the header view grows
 * with the pull and the refresh image turns; released far enough, it refreshes (the image keeps
 * turning until refreshComplete).
 */
public class HeaderRecyclerView extends XRecyclerView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** the pull (px) that starts a refresh */
    private static final int REFRESH_DISTANCE = 150;
    /** pulling this far doubles the header */
    private static final float MAX_PULL = 600f;

    private View scaleView;
    private ImageView refreshView;
    private OnRefreshListener refreshListener;
    /**
     * Raw screen Y where the current gesture began; -1 means no gesture is being tracked, and it
     * is reset to -1 on up or cancel.
     */
    private float startY = -1;
    /**
     * Last downward distance consumed as a pull, kept so ACTION_UP can decide whether to refresh;
     * 0 when no pull is shown.
     */
    private float pulled;
    private boolean refreshing;

    public HeaderRecyclerView(Context context) {
        super(context);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScaleView(View view) {
        scaleView = view;
    }

    public void setRefreshView(ImageView view) {
        refreshView = view;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Ends the refresh: the refresh image stops turning.
     */
    public void refreshComplete() {
        refreshing = false;
        if (refreshView != null) {
            refreshView.clearAnimation();
            refreshView.setRotation(0);
        }
    }

    /**
     * True only with a LinearLayoutManager, when item 0 is the first visible item and its top is
     * not scrolled above the top padding; any other layout manager turns pulling off.
     */
    private boolean isAtTop() {
        if (!(getLayoutManager() instanceof LinearLayoutManager)) {
            return false;
        }
        LinearLayoutManager manager = (LinearLayoutManager) getLayoutManager();
        View first = getChildAt(0);
        return manager.findFirstVisibleItemPosition() == 0 && (first == null || first.getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // If no ACTION_DOWN set a start, the first move becomes the start, so dy begins at
                // 0.
                if (startY < 0) {
                    startY = event.getRawY();
                }
                float dy = event.getRawY() - startY;
                // Returning true consumes the move, so the list does not scroll its own content
                // while the header is pulled.
                if (dy > 0 && isAtTop() && !refreshing) {
                    pulled = dy;
                    showPull(dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startY = -1;
                // Only a gesture that showed a pull is handled here; all other releases fall
                // through to the list's own handling.
                if (pulled > 0) {
                    // Decided before pulled is cleared: a 200 px pull refreshes, a 120 px pull
                    // only springs back.
                    boolean refresh = pulled >= REFRESH_DISTANCE && !refreshing;
                    pulled = 0;
                    // The header snaps back to scale 1 and the image to rotation 0 whether or not
                    // a refresh follows.
                    showPull(0);
                    if (refresh) {
                        startRefresh();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void showPull(float dy) {
        // Scale grows in a straight line from 1 to 2 over MAX_PULL and then stays at 2. A 300 px
        // pull gives 1 + 300/600 = 1.5; a 900 px pull is clamped to 2.
        float scale = 1f + Math.min(dy, MAX_PULL) / MAX_PULL;
        if (scaleView != null) {
            // Pivot at the top edge, so the header grows downward instead of around its centre.
            scaleView.setPivotY(0);
            scaleView.setScaleX(scale);
            scaleView.setScaleY(scale);
        }
        if (refreshView != null) {
            // Rotation in degrees equals the pull in pixels and is not clamped, so a 150 px pull
            // turns the image 150 degrees.
            refreshView.setRotation(dy);
        }
    }

    private void startRefresh() {
        // Set before the listener runs, so a listener that calls refreshComplete at once still
        // leaves the state cleared.
        refreshing = true;
        if (refreshView != null) {
            // Spins about the image's own centre, one turn every 800 ms, and repeats until
            // refreshComplete clears it.
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(800);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            refreshView.startAnimation(rotate);
        }
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }
}
