/*
 * Shows a transparent popup the height of the screen, with a close area placed at the anchor's
 * screen height, and slides out a panel with two feedback choices beside it. show() builds the
 * popup once and reuses it. It positions the inner views from the two anchors' screen locations,
 * then widens the panel. A touch passed to the popup runs the same animation in reverse and
 * dismisses the popup at its end. The animating and collapsing flags are shared by the animator,
 * the touch interceptor and the dismiss listener, and they decide which way the next animation
 * goes.
 */
package com.oblatia.framework.ui.views;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.oblatia.framework.biz.skin.ViewFactory;
import com.oblatia.framework.ui.R;
import com.oblatia.sdk.core.DeviceUtils;

public class AdCloseHelper implements View.OnClickListener {
    private String tag =  AdCloseHelper.class.getSimpleName();
    /**
     * Length in ms of the width animation, and also the delay before a choice reaches the
     * listener.
     */
    private long animDuration = 300;
    private View contentView;
    PopupWindow popupWindow;
    /**
     * True while a width animation runs; animateContent ignores further calls until the animation
     * ends or the popup is dismissed.
     */
    boolean animating;
    /**
     * Direction of the next animation: false widens the panel from 0, and true narrows it to 0 and
     * then dismisses. It flips at the end of each run.
     */
    boolean collapsing;
    LinearLayout contentLayout;
    private Context context;
    /**
     * Full screen height, read once in the constructor.
     */
    private int popupHeight;
    private TextView occurFrequentlyText;
    private TextView noLikeText;
    private RelativeLayout closeBaseLayout;
    /**
     * Replaced on each show(), so only the latest caller hears of a choice.
     */
    OnCloseAdClickListener listener;
    private static AdCloseHelper instance;

    /**
     * A new helper is made whenever the context differs from the one the current helper keeps.
     */
    public static AdCloseHelper getInstance(Context context){
        // The != compares references, so any other Context object gets a fresh helper; this method
        // does not touch the old helper's popup.
        if (instance == null || instance.context != context){
            instance = new AdCloseHelper(context);
        }
        return instance;
    }

    public AdCloseHelper(Context context){
        this.context = context;
        popupHeight = DeviceUtils.getScreenHeight(context);
        // Inflated once with no parent; every show() on this helper reuses the same view.
        contentView = ViewFactory.from(context).getLayoutInflater().inflate(R.layout.layout_ad_close_view,null,false);
        initViews(contentView);
    }

    public void show(View anchorView,View contentAnchorView,boolean isVisibleOccur,OnCloseAdClickListener listener){
        this.listener = listener;
        // The popup and its listeners are made on the first show() only; later calls reuse them
        // with the new anchors.
        if (popupWindow ==null) {
            popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
            popupWindow.setContentView(contentView);
            popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.color.bg_transparent));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchInterceptor(touchListener);
            popupWindow.setOnDismissListener(dismissListener);
        }
        // The frequency option is hidden when isVisibleOccur is true and shown when it is false;
        // INVISIBLE keeps its space in the layout.
        occurFrequentlyText.setVisibility(isVisibleOccur ? View.INVISIBLE : View.VISIBLE);
        // The popup sits at (0, 0) with full width, so the anchors' screen y values are used as
        // top margins inside it. Positioning happens after showing, then the widen animation
        // starts.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
        adjustLayout(anchorView, contentAnchorView);
        animateContent();
    }

    private void initViews(View view){
        closeBaseLayout = (RelativeLayout) view.findViewById(R.id.rl_close_base_layout);
        contentLayout = (LinearLayout) view.findViewById(R.id.ll_content);
        occurFrequentlyText= (TextView) view.findViewById(R.id.tvOccurFrequently);
        noLikeText= (TextView) view.findViewById(R.id.tvNoLike);
        occurFrequentlyText.setOnClickListener(this);
        noLikeText.setOnClickListener(this);
    }

    /**
     * Reads the anchor's measured height, so the anchor must already be laid out. Example: a close
     * anchor at screen y 400 and a content anchor at y 460 give the close layout a top margin of
     * 400 and the content layout 460 - 400 + 10 = 70.
     */
    private void adjustLayout(View closeBaseView, View contentBaseView){
        int closeHeight = closeBaseView.getMeasuredHeight();
        int[] closeLocation = new int[2];
        closeBaseView.getLocationOnScreen(closeLocation);
        int[] contentLocation = new int[2];
        contentBaseView.getLocationOnScreen(contentLocation);

        RelativeLayout.LayoutParams closeLayoutParams = (RelativeLayout.LayoutParams) closeBaseLayout.getLayoutParams();
        closeLayoutParams.topMargin =  closeLocation[1];
        closeLayoutParams.height = closeHeight;
        closeBaseLayout.requestLayout();
        RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
        contentLayoutParams.topMargin =(contentLocation[1] - closeLocation[1] + 10);
        contentLayout.requestLayout();
    }

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            // Clears both flags, so after any dismissal the next show() widens from 0.
            animating = false;
            collapsing = false;
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false lets the touch reach the popup's views, so a choice can still be
            // clicked while the collapse starts. The animating flag drops calls made during an
            // animation.
            if (popupWindow != null && popupWindow.isShowing()) {
                animateContent();
            }
            return false;
        }
    };

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    final void animateContent() {
        try {
            if(!animating){
                animating = true;
                final int width =DeviceUtils.dip2px(context.getApplicationContext(),146.0F);
                final RelativeLayout.LayoutParams contentLayoutParams = (RelativeLayout.LayoutParams) contentLayout.getLayoutParams();
                // The direction is fixed here. In the update callback, collapsing is only checked
                // and then flipped at the end.
                final ValueAnimator animator = collapsing ? ValueAnimator.ofInt(width, 0) : ValueAnimator.ofInt(0, width);
                ValueAnimator.AnimatorUpdateListener updateListenerListener = new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        try {
                            int val = (Integer) valueAnimator.getAnimatedValue();
                            contentLayoutParams.width = val;
                            contentLayout.requestLayout();
                            if (collapsing){
                                // The final frame carries the end value, so each end check fires
                                // once per run; the listener then removes itself and flips the
                                // direction.
                                if (val ==0){
                                    animating = false;
                                    animator.removeUpdateListener(this);
                                    collapsing = !collapsing;
                                    popupWindow.dismiss();
                                }
                            } else {
                                if (val ==width){
                                    animating = false;
                                    animator.removeUpdateListener(this);
                                    collapsing = !collapsing;
                                }
                            }
                        } catch (Exception ex){
                            ex.printStackTrace();
                        }
                    }
                };
                animator.addUpdateListener(updateListenerListener);
                animator.setDuration(animDuration);
                animator.start();
            }
        } catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if(viewId == R.id.tvOccurFrequently){
            // The callback is posted animDuration ms later, the same length as the collapse. The
            // Handler uses the looper of the thread running onClick.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(listener != null){
                        listener.onOccurFrequentlyClick();
                    }
                }
            },animDuration);
        }else if(viewId == R.id.tvNoLike){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if(listener != null){
                        listener.onNoLikeClick();
                    }
                }
            },animDuration);
        }
    }

    /**
     * Receives the choice made in the popup; each method runs after the animDuration delay.
     */
    public interface OnCloseAdClickListener{
        public void onOccurFrequentlyClick();
        public void onNoLikeClick();
    }
}
