/*
 * Shows one bitmap as a side banner pinned to the right edge and vertically centred, with a
 * quarter of it past the edge, and slides and fades it in and out. showBitmap, called directly or
 * by loadImage once the download succeeds, rebuilds the child ImageView and starts animateIn. The
 * animating flag is shared state: animateIn sets it and leaves it set while the banner is on
 * screen, and animateOut clears it, so each call acts only in the matching state. hideIfReady and
 * showDelayed do nothing until the ready flag is set one second after the first slide-in, and
 * showDelayed waits longer if the banner was hidden less than half a second ago.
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
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 
 * 侧边广告浮层，从屏幕右侧滑入，部分超出屏幕边缘。
 */
public class BesideWallCRView extends RelativeLayout {
    private Context context;
    private ImageView imageView;
    Bitmap loadedBitmap;
    private Bitmap image;
    private Bitmap secondImage;
    private boolean loaded;
    boolean animating;
    // 入场动画结束回调只处理一次
    boolean endPending = true;
    /**
     * Set one second after animateIn starts and never cleared in this class; until then
     * hideIfReady and showDelayed do nothing.
     */
    boolean ready = false;
    OnBesideWallClickListener listener;

    /**
     * Holds the time of the last hideIfReady that took effect, and showDelayed compares against
     * it; it starts at 0, so the first showDelayed is never deferred.
     */
    private long lastShowTime;

    public BesideWallCRView(Context context) {
        super(context);
        this.context = context;
    }

    public BesideWallCRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public BesideWallCRView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void showBitmap(final Bitmap bitmap, Bitmap second, String linkUrl,
            OnBesideWallClickListener listener) {
        // A null bitmap leaves the current banner, image and listener unchanged.
        if (bitmap != null) {
            this.image = bitmap;
            this.secondImage = second;
            this.listener = listener;

            // Drops the old ImageView reference before removeAllViews detaches it, so the layout
            // holds only one banner child.
            resetView();
            removeAllViews();
            imageView = new ImageView(context);
            int h = DeviceUtils.dip2px(context, 55);

            // Width keeps the bitmap's aspect ratio at a 55dp height, e.g. a 200x100 bitmap with h
            // = 165px gives w = 200*165/100 = 330px.
            int w = (this.image.getWidth() * h / this.image.getHeight());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
            params.addRule(RelativeLayout.CENTER_VERTICAL, 1);
            // 设置margin使四分之一出屏幕
            params.rightMargin = (-w / 4);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(VISIBLE);
            addView(imageView, params);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the field at click time, so the listener from a later showBitmap
                    // replaces this one.
                    if (BesideWallCRView.this.listener != null) {
                        BesideWallCRView.this.listener.onAdClick();
                    }
                }
            });

            requestLayout();
            // If animating is still set from an earlier slide-in, animateIn does nothing and the
            // new view appears without animation.
            animateIn();
        }
    }

    public void loadImage(String url, String second, final String linkUrl,
            final OnBesideWallClickListener listener) {
        loadedBitmap = null;
        // On failure nothing is shown and any current banner stays as it is; the second URL is not
        // loaded, and null is passed as the second image.
        FrescoPainter.getInstance().loadImage(url, new PainterCallBack() {

            @Override
            public void onSuccess(String imageUrl, Bitmap bitmap) {
                loadedBitmap = bitmap;
                if (loadedBitmap != null) {
                    showBitmap(loadedBitmap, null, linkUrl, listener);
                }
            }

            @Override
            public void onFailure(String imageUrl, java.lang.Throwable t) {

            }
        });
    }

    public void animateIn() {
        // animating stays true after the slide-in finishes; only animateOut clears it.
        if (!animating) {
            animating = true;
            endPending = true;
            imageView.setVisibility(VISIBLE);
            imageView.clearAnimation();
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator objectAnimator = new ObjectAnimator();
            // Starts offset by the bitmap's pixel width, not the laid-out width w, and reaches its
            // resting place in 200ms while alpha rises over 240ms.
            ObjectAnimator inAnimator = objectAnimator.ofFloat(imageView, "translationX",
                    new float[]{image.getWidth(), 0});
            inAnimator.setDuration(200);

            ObjectAnimator objectAnimator2 = new ObjectAnimator();
            ObjectAnimator fadeAnimator = objectAnimator2.ofFloat(imageView, "alpha", new float[]{0, 1});
            fadeAnimator.setDuration(240);

            set.playTogether(inAnimator, fadeAnimator);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (endPending) {
                        endPending = false;
                        BesideWallCRView.this.onInAnimationEnd();
                    }
                };
            });
            set.start();

            //延迟1秒再准许隐藏
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ready = true;
                }
            },1000);
        }
    }

    // 入场动画结束时的回调，暂为空实现
    final void onInAnimationEnd() {

    }

    private void animateOut() {
        // Runs only while the banner is shown or sliding in.
        if (animating) {
            AnimatorSet set = new AnimatorSet();
            ObjectAnimator objectAnimator = new ObjectAnimator();
            ObjectAnimator inAnimator = objectAnimator.ofFloat(imageView, "translationX",
                    new float[]{0, image.getWidth()});
            inAnimator.setDuration(200);

            ObjectAnimator objectAnimator2 = new ObjectAnimator();
            ObjectAnimator fadeAnimator = objectAnimator2.ofFloat(imageView, "alpha", new float[]{1, 0});
            fadeAnimator.setDuration(240);

            set.playTogether(inAnimator, fadeAnimator);
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Cleared when the slide-out starts rather than when it ends, so showDelayed
                    // can slide the banner back in while it is still leaving.
                    animating = false;
                }
            });
            set.start();
        }
    }

    /**
     * 准许隐藏时记录时间并滑出浮层
     */
    public void hideIfReady() {

        try {
            if (ready) {
                // Recorded just before the slide-out, so showDelayed measures the gap from this
                // moment.
                lastShowTime = System.currentTimeMillis();
                animateOut();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showDelayed() {
        try {
            if (ready) {
                long s = System.currentTimeMillis();
                if (!animating) {
                    // Example: hidden at t=1000 and shown at t=1300 gives 300 <= 500, so animateIn
                    // runs at t=1800; animateIn's own check turns the posted call into a no-op if
                    // the banner came back in between.
                    if (s - lastShowTime <= 500) {
                        // 刚隐藏不久，延迟后再滑入
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                animateIn();
                            }
                        }, 500);
                    } else {
                        animateIn();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears loaded and the old ImageView reference only; the caller's removeAllViews takes the
     * view out of the layout.
     */
    private void resetView() {
        loaded = false;
        if (imageView != null) {
            imageView.clearAnimation();
            imageView = null;
        }
    }

    /**
     * Callback for banner taps; this class only ever calls onAdClick.
     */
    public interface OnBesideWallClickListener {
        void onAdClick();

        void onAdClose();
    }

}
