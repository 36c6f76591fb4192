/*
 * Static helpers that start tween animations on a View: a rotation about the view's own centre,
 * either once or without end; a pulse that scales an ImageView up and back; the XML-defined
 * top_out animation; and cancelling whatever animation a view holds. Each call builds a new
 * Animation object and starts it at once, and no state is kept between calls.
 */
package com.oblatia.framework.ui.views.animation;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.oblatia.framework.ui.R;

public class CircleAnimation {


    /**
     * 以自身中心旋转一次，结束后保持最终状态
     */
    public static void rotateOnce(final View view, float fromDegrees, float toDegrees) {
        // A pivot of 0.5f with RELATIVE_TO_SELF puts the pivot at the view's centre. Fill-after
        // keeps the view at toDegrees once the 60 ms run ends, instead of snapping back to its
        // start angle.
        RotateAnimation animaition1 = new RotateAnimation(fromDegrees, toDegrees,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animaition1.setDuration(60);//设置动画持续时间
        animaition1.setFillAfter(true);
        view.startAnimation(animaition1);

    }

    /**
     * Behaves like rotateOnce, except that the duration in milliseconds comes from channel. The
     * listener is attached after startAnimation has been called.
     */
    public static void rotateOnceWithListener(View view, float fromDegrees, float toDegrees, int channel, Animation.AnimationListener listener) {
        RotateAnimation animaition1 = new RotateAnimation(fromDegrees, toDegrees,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animaition1.setDuration(channel);//设置动画持续时间
        animaition1.setFillAfter(true);

        view.startAnimation(animaition1);
        animaition1.setAnimationListener(listener);
    }

    /**
     * 无限循环旋转
     *
     * @param view   要旋转的 View
     * @param degree 起始角度
     */
    public static void rotateForever(final View view, float degree) {
        int duretime = 700;
        // Turns one full circle backwards from the start angle. For example, a degree of 90 runs
        // from 90 to -270. The linear interpolator keeps the speed constant, so there is no
        // ease-in or ease-out at each of the endless 700 ms repeats.
        RotateAnimation animaition = new RotateAnimation(degree, degree - 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        animaition.setDuration(duretime);// 设置动画持续时间
        animaition.setRepeatCount(Animation.INFINITE);// 设置循环
        animaition.setInterpolator(new LinearInterpolator());
        view.startAnimation(animaition);
    }


    /**
     * 给 View 播放 top_out 动画
     */
    public static void startTopOutAnimation(Context context, View refreshBottom, Animation.AnimationListener listener) {
        final Animation loadAnimation = AnimationUtils.loadAnimation(context, R.anim.top_out);
        loadAnimation.setAnimationListener(listener);
        refreshBottom.startAnimation(loadAnimation);

    }


    @TargetApi(8)
    public static void cancelAnimation(View view) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        // The cancel happens only when SDK_INT is above 8 and the view currently holds an
        // animation. On API 8 or lower the call does nothing.
        if (currentapiVersion > 8 && view.getAnimation() != null) {
            view.getAnimation().cancel();
        }

    }
    //放大一下再恢复原大小
    public static void pulse(final ImageView iv) {
        // Grows the view to 120% about its centre over 100 ms. The end listener then starts a
        // second 100 ms scale from 1.2 back to 1.0. Both scales fill after, so the view finishes
        // at its original size.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(100);
        animation.setFillAfter(true);
        iv.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ScaleAnimation scaleBack = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                scaleBack.setDuration(100);
                scaleBack.setFillAfter(true);
                iv.startAnimation(scaleBack);
            }
        });

    }
}
