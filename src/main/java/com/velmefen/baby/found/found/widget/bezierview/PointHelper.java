/*
 * Small PointF geometry helpers. Each returns a new PointF and leaves its inputs unchanged.
 */
package com.velmefen.baby.found.found.widget.bezierview;

import android.graphics.PointF;

public class PointHelper {

    public static PointF midpoint(PointF p0, PointF p1) {
        return new PointF((p0.x + p1.x) / 2, (p0.y + p1.y) / 2);
    }
    public static float distance(PointF p0, PointF p1) {

        float x = p1.x - p0.x;
        float y = p1.y - p0.y;
        return (float) Math.hypot(Math.abs(x), Math.abs(y));
    }

    public static PointF offset(PointF pointF, float x, float y) {
        return new PointF(pointF.x + x, pointF.y + y);
    }

    /**
     * Uses the same fraction on both axes. A fraction of 0 returns p0's position, and 1 returns
     * p1's.
     */
    public static PointF lerp(PointF p0, PointF p1, float fraction) {
        return interpolate(p0, fraction, p1, fraction);
    }

    /**
     * The x and y fractions may differ. For example, fx 0.5 and fy 0 land midway in x and at p0's
     * y.
     */
    public static PointF interpolate(PointF p0, float fx, PointF p1, float fy) {
        float x = (p1.x - p0.x) * fx + p0.x;
        float y = (p1.y - p0.y) * fy + p0.y;

        return new PointF(x, y);
    }
}
