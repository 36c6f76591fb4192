/*
 * Side banner that swaps between two guide images at the right edge of the screen. setup resets
 * state and loads the first image, and when that succeeds it shows the second guide, fetching that
 * image on demand. Tapping the second guide switches to the first and reports onAdClose; the first
 * slides in, stays for countdownSeconds, slides out and is replaced by the second again, and a tap
 * on it reports onAdClick. firstBitmap, secondBitmap, guideView and handler are shared by every
 * step, and setup must run first because it creates the handler that scheduleAutoHide posts to.
 */
package com.quavolix.crsdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.PainterCallBack;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.StringUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Timer;

/**
 * 侧边双引导图广告浮层：第一张引导图展示一段时间后收起并换成第二张引导图，点击第二张引导图重新展示第一张
 */
public class DoubleGuideBesideCrView extends RelativeLayout {

    private Context context;
    private Timer timer;
    private ImageView guideView;
    private int countdownSeconds;
    private String guideUrl;
    OnBesideWallClickListener listener;
    Bitmap firstBitmap;
    Bitmap secondBitmap;
    private long lastShowTime;
    private Handler handler;

    public DoubleGuideBesideCrView(Context context) {
        super(context);
        this.context = context;
    }

    public DoubleGuideBesideCrView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DoubleGuideBesideCrView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    final void showFirstGuide() {
        // Only one guide view exists at a time; the previous one is dropped and detached before
        // the new one is built.
        clearGuideView();
        removeAllViews();
        // With no firstBitmap the banner is left empty.
        if (firstBitmap != null) {
            //放到控件中
            guideView = new ImageView(context);
            int h = DeviceUtils.dip2px(context, 55);

            // Width keeps the aspect ratio at a 55dp height, e.g. a 300x150 bitmap with h = 165px
            // gives w = 330px and a right margin of -82.
            int w = (firstBitmap.getWidth() * h / firstBitmap.getHeight());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);//和布局的右边对齐
            params.addRule(RelativeLayout.CENTER_VERTICAL, 1);//垂直居中
            // 设置margin使四分之一出屏幕
            params.rightMargin = (-w / 4);
            guideView.setImageBitmap(firstBitmap);
            guideView.setVisibility(VISIBLE);
            addView(guideView, params);

            guideView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClick();
                    }
                }
            });

            requestLayout();

            //第一张引导图从右侧滑入，结束后开始倒计时收起
            animateIn(false);
        }
    }

    final void showSecondGuide() {

        // Until the second image is cached, this branch loads it and re-enters once it arrives; an
        // empty guideUrl stops here and nothing is shown.
        if (secondBitmap == null) {
            if(StringUtils.isEmpty(guideUrl))
            {
                return;
            }

            //按需加载第二张引导图
            FrescoPainter.getInstance().loadImage(guideUrl, new PainterCallBack() {
                @Override
                public void onSuccess(String url, Bitmap bitmap) {
                    secondBitmap = bitmap;
                    // Re-entering with secondBitmap set takes the else branch; a null bitmap or a
                    // failed load shows nothing.
                    if (secondBitmap != null) {
                        //加载完成，展示第二张引导图
                        showSecondGuide();
                    }
                }

                @Override
                public void onFailure(String url, java.lang.Throwable t) {
                }
            });
        } else {
            clearGuideView();
            removeAllViews();

            //放到控件中
            guideView = new ImageView(context);

            // The second guide is smaller, 43dp tall, and half of it hangs past the right edge,
            // e.g. w = 120 gives rightMargin -60.
            int h = DeviceUtils.dip2px(context, 43);
            int w = (secondBitmap.getWidth() * h / secondBitmap.getHeight());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);//和布局的右边对齐
            params.addRule(RelativeLayout.CENTER_VERTICAL, 1);//垂直居中
            params.rightMargin = (-w / 2);
            guideView.setImageBitmap(secondBitmap);
            guideView.setVisibility(VISIBLE);
            addView(guideView, params);

            guideView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    //显示第一张引导图
                    showFirstGuide();
                    // The first guide is rebuilt before the host hears onAdClose.
                    if (listener != null) {
                        listener.onAdClose();
                    }
                }
            });

            requestLayout();

            //第二张引导图从右侧滑入
            animateIn(true);
        }
    }

    /**
     * 初始化第一张，第二张引导图
     *
     * @param firstSrc     第一张引导图的url地址
     * @param secondSrc    第二张引导图的url地址
     * @param Level        第一张引导图停留的秒数，不大于0时按10秒
     * @param listener     点击监听者
     */
    public void setup(String firstSrc, String secondSrc, int Level, final OnBesideWallClickListener listener) {
        clearGuideView();
        removeAllViews();
        if(handler != null)
        {
            handler.removeCallbacksAndMessages("");
        }
        else
        {
            handler = new Handler();
        }

        // Clearing both bitmaps forces fresh loads for the new URLs.
        firstBitmap = null;
        secondBitmap = null;

        this.listener = listener;
        this.countdownSeconds = Level;
        // A non-positive Level falls back to 10 seconds, so Level 0 auto-hides the first guide
        // after 10000ms.
        if (this.countdownSeconds <= 0) {
            this.countdownSeconds = 10;
        }
        guideUrl = secondSrc;
        //加载第一张引导图
        FrescoPainter.getInstance().loadImage(firstSrc, new PainterCallBack() {
            @Override
            public void onSuccess(String url, Bitmap bitmap) {
                // The first image is only cached here; the second guide is what appears first.
                firstBitmap = bitmap;
                if (firstBitmap != null) {
                    //第一张加载完成后，展示第二张引导图
                    showSecondGuide();
                }
            }

            @Override
            public void onFailure(String url, java.lang.Throwable t) {
            }
        });
    }

    /**
     * Uses firstBitmap's pixel width as the start offset for both guides, so firstBitmap must be
     * non-null when this runs.
     */
    private void animateIn(final boolean second) {
        guideView.setVisibility(VISIBLE);
        guideView.clearAnimation();
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator objectAnimator = new ObjectAnimator();
        ObjectAnimator inAnimator = objectAnimator.ofFloat(guideView, "translationX",
                new float[]{firstBitmap.getWidth(), 0});
        inAnimator.setDuration(200);

        ObjectAnimator objectAnimator2 = new ObjectAnimator();
        ObjectAnimator fadeAnimator = objectAnimator2.ofFloat(guideView, "alpha", new float[]{0, 1});
        fadeAnimator.setDuration(240);

        set.playTogether(inAnimator, fadeAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the first guide starts the auto-hide timer; the second stays until it is
                // tapped.
                if (!second) {
                    //第一张，开始倒计时
                    scheduleAutoHide();
                }
            }
        });
        set.start();
    }

    final void scheduleAutoHide() {
        // Posts to the handler created in setup with a delay of countdownSeconds*1000ms.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateOut(false);
            }
        }, countdownSeconds * 1000);
    }

    final void animateOut(final boolean second) {
        // Skips when there is no view or the requested guide's bitmap is missing, since that
        // bitmap's width sets the end offset.
        if (guideView == null || (second && secondBitmap == null) || (!second && firstBitmap == null)) {
            return;
        }
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator objectAnimator = new ObjectAnimator();
        ObjectAnimator inAnimator = objectAnimator.ofFloat(guideView, "translationX",
                new float[]{0, (second ? secondBitmap.getWidth() : firstBitmap.getWidth())});
        inAnimator.setDuration(200);

        ObjectAnimator objectAnimator2 = new ObjectAnimator();
        ObjectAnimator fadeAnimator = objectAnimator2.ofFloat(guideView, "alpha", new float[]{1, 0});
        fadeAnimator.setDuration(240);

        set.playTogether(inAnimator, fadeAnimator);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Each slide-out hands over to the other guide, which keeps the cycle going.
                if (second) {
                    showFirstGuide();
                } else {
                    showSecondGuide();
                }
            }
        });
        set.start();
    }

    private void clearGuideView() {
        // Clears the running animation and the reference only; callers detach the view with
        // removeAllViews.
        if (guideView != null) {
            guideView.clearAnimation();
            guideView = null;
        }
    }

    /**
     * onAdClick fires on taps of the first guide and onAdClose on taps of the second.
     */
    public interface OnBesideWallClickListener {
        void onAdClick();

        void onAdClose();
    }
}
