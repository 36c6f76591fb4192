/*
 * Builds a blurred background bitmap from a drawable. The drawable is drawn into a bitmap a
 * quarter of its size, then averaged by a box blur in two passes, one across the rows and one down
 * the columns. Each pass writes into the other pixel array, so the result ends up back in the
 * first array and then goes into the bitmap. Any failure gives null rather than an exception.
 */
package com.quavolix.crsdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * 毛玻璃：把一张图缩小后做均值模糊，作背景用
 */
public class Fglass {
    /**
     * Each side is divided by this before blurring, so the blur works on a sixteenth of the
     * pixels.
     */
    private static final int SCALE = 4;
    /**
     * Each output pixel averages up to 2 * 6 + 1 = 13 pixels on its row or column.
     */
    private static final int RADIUS = 6;

    /**
     * 模糊一个drawable，drawable为空或没有尺寸时返回null
     */
    public static Bitmap blur(Context context, Drawable drawable) {
        try {
            // A drawable without an intrinsic size, such as a plain colour, can't be scaled, so it
            // gives null.
            if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                return null;
            }
            // A 100x60 drawable gives a 25x15 bitmap; a side under 4 would become 0, so it is
            // raised to 1.
            int width = Math.max(1, drawable.getIntrinsicWidth() / SCALE);
            int height = Math.max(1, drawable.getIntrinsicHeight() / SCALE);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The bounds scale the drawable down to the small bitmap as it is drawn.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int[] temp = new int[pixels.length];
            // The horizontal pass reads pixels into temp, and the vertical pass reads temp back
            // into pixels, so neither pass reads values it has already overwritten.
            boxBlur(pixels, temp, width, height, RADIUS, true);
            boxBlur(temp, pixels, width, height, RADIUS, false);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 一个方向的均值模糊
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, count = 0;
                // The window is clipped at the edges, so fewer pixels are averaged there: at i = 0
                // with radius 6, k runs 0..6 and count is 7.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    // The unsigned shift keeps the alpha byte positive even when the high bit of
                    // the pixel is set.
                    a += (p >>> 24) & 0xff;
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    count++;
                }
                int index = horizontal ? line * width + i : i * width + line;
                // Each channel is an integer mean, so it stays within 0..255 and packs back into
                // ARGB.
                out[index] = ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
            }
        }
    }
}
