/*
 * Holds one helper that rebuilds a color with a new alpha.
 */
package com.oblatia.sdk.core;

import android.graphics.Color;

/**
 * 颜色工具
 */
public class ColorUtils {

    /**
     * 换成给定透明度(0到1)的同一颜色
     */
    public static int getAlphaColor(int color, float alpha) {
        // Alpha is clamped to 0..1, so 0.5 becomes round(127.5) = 128; the color's own alpha is
        // ignored.
        float a = alpha < 0 ? 0 : (alpha > 1 ? 1 : alpha);
        return Color.argb(Math.round(a * 255), Color.red(color), Color.green(color), Color.blue(color));
    }
}
