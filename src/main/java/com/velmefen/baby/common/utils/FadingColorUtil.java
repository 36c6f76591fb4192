/*
 * Fades a view's background from one color to another by linear interpolation of each ARGB
 * channel. Callers create an instance, bind it to a view and start color, set the end color, then
 * call updateFade with elapsed milliseconds; start jumps straight to the end color. bind must come
 * first, because updateFade reads the view and the start channels that bind stores.
 */
package com.velmefen.baby.common.utils;

import android.graphics.Color;
import android.view.View;

public class FadingColorUtil {
    private int[] startColorParts;
    private int endColor;
    private int durationMillis;
    private View targetView;
    private boolean active;

    public static synchronized FadingColorUtil create(int duration) {
        FadingColorUtil fadingColor = new FadingColorUtil(duration);
        return fadingColor;
    }

    FadingColorUtil(int duration) {
        // Non-positive durations become 600 ms, so the divisions in updateFade never divide by
        // zero.
        durationMillis = duration > 0 ? duration : 600;// 0.6 seconds
    }

    public void updateFade(int durationPassedMillis) {
        // When inactive, the end color is applied directly, so bind must already have supplied a
        // view.
        if (!active) {
            targetView.setBackgroundColor(endColor);
        } else {
            // 1, 计算alpha  r   g    b    四个值的大小
            if (durationPassedMillis > durationMillis) {
                durationPassedMillis = durationMillis;
            }
            if (durationPassedMillis < 0) {
                durationPassedMillis = 0;
            }
            // Example: alpha going from 0 to 255 over 600 ms, at 300 ms, gives 0 + 255 × 300 / 600
            // = 127 after integer division. Elapsed time is clamped to 0..duration first, which
            // keeps each value within its channel range.
            int a0 = startColorParts[0] + (Color.alpha(endColor) - startColorParts[0]) * durationPassedMillis / durationMillis;
            int r0 = startColorParts[1] + (Color.red(endColor) - startColorParts[1]) * durationPassedMillis / durationMillis;
            int g0 = startColorParts[2] + (Color.green(endColor) - startColorParts[2]) * durationPassedMillis / durationMillis;
            int b0 = startColorParts[3] + (Color.blue(endColor) - startColorParts[3]) * durationPassedMillis / durationMillis;
            //2, 设置绑定view的背景色

            if (targetView != null) {
                targetView.setBackgroundColor(Color.argb(a0, r0, g0, b0));
            }
        }
    }

    public FadingColorUtil bind(View view, int startColor) {
        this.active = true;
        this.targetView = view;
        this.targetView.setBackgroundColor(startColor);
        //初始化色值
        int b0 = Color.blue(startColor);
        int g0 = Color.green(startColor);
        int r0 = Color.red(startColor);
        int a0 = Color.alpha(startColor);

        startColorParts = new int[]{a0, r0, g0, b0};

        return this;
    }

    public FadingColorUtil setEndColor(int endColor) {
        this.endColor = endColor;
        return this;
    }

    public void start(boolean activate) {
        this.active = activate;
        // Passes the full duration, so an active fade lands exactly on the end color and an
        // inactive one sets it directly.
        this.updateFade(durationMillis);
    }

}
