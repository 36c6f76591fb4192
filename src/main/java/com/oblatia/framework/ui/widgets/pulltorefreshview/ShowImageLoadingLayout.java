/*
 * A pull header with one centred image. While the user pulls, the image turns in step with the
 * pull distance, and while refreshing it spins without end. Each override reads the inherited
 * layoutState to choose between following the pull and spinning, and reset clears both the spin
 * and the angle.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.oblatia.framework.ui.R;

/**
 * 图片式的头部：拉动时图片随拉动距离转动，刷新时持续旋转
 */
public class ShowImageLoadingLayout extends LoadingLayout {
    private final ImageView imageView;

    public ShowImageLoadingLayout(Context context) {
        super(context);
        // 12 dp of vertical padding, converted to pixels.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        imageView = new ImageView(context);
        imageView.setImageResource(R.drawable.pull_to_refresh_image_fwui);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void onPull(int scrollY) {
        if (layoutState != STATE_REFRESHING) {
            // Two degrees per pixel pulled in either direction, e.g. a 45 px pull gives 90
            // degrees. The angle is left alone while refreshing, when the spin animation is
            // running.
            imageView.setRotation(Math.abs(scrollY) * 2);
        }
    }

    @Override
    public void reset() {
        super.reset();
        imageView.clearAnimation();
        imageView.setRotation(0);
    }

    @Override
    public void updateAnimation() {
        if (layoutState == STATE_REFRESHING) {
            // A spin starts only if none is attached, so repeated calls during a refresh do not
            // restart it.
            if (imageView.getAnimation() == null) {
                // One full turn about the image centre every 800 ms at constant speed, repeated
                // until clearAnimation.
                RotateAnimation animation = new RotateAnimation(0, 360,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(800);
                animation.setRepeatCount(Animation.INFINITE);
                animation.setInterpolator(new LinearInterpolator());
                imageView.startAnimation(animation);
            }
        } else {
            imageView.clearAnimation();
        }
    }

    @Override
    public void setIconVisible(boolean visible) {
        // INVISIBLE rather than GONE keeps the image's space in the layout.
        imageView.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
