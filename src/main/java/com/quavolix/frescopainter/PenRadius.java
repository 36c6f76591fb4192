/*
 * Four corner radii in pixels, kept clockwise from the top left, the order used by both the
 * constructor and copy. Every field can be changed through its setter, so a PenRadius shared
 * between pens changes for all of them. copy makes a separate instance that can be edited without
 * affecting the original.
 */
package com.quavolix.frescopainter;

/**
 * 四个角的圆角半径（像素）。四个角都是 -1 表示圆形。
 */
public class PenRadius {
    private int topLeftRadius;
    private int topRightRadius;
    private int bottomRightRadius;
    private int bottomLeftRadius;

    /**
     * Arguments run clockwise: top left, top right, bottom right, bottom left; swapping the two
     * bottom ones swaps those corners.
     */
    public PenRadius(int topLeftRadius, int topRightRadius, int bottomRightRadius, int bottomLeftRadius) {
        this.topLeftRadius = topLeftRadius;
        this.topRightRadius = topRightRadius;
        this.bottomRightRadius = bottomRightRadius;
        this.bottomLeftRadius = bottomLeftRadius;
    }

    /**
     * All four fields are ints, so the copy shares no state with this instance.
     */
    public PenRadius copy() {
        return new PenRadius(topLeftRadius, topRightRadius, bottomRightRadius, bottomLeftRadius);
    }

    public int getTopLeftRadius() {
        return topLeftRadius;
    }

    public void setTopLeftRadius(int topLeftRadius) {
        this.topLeftRadius = topLeftRadius;
    }

    public int getTopRightRadius() {
        return topRightRadius;
    }

    public void setTopRightRadius(int topRightRadius) {
        this.topRightRadius = topRightRadius;
    }

    public int getBottomRightRadius() {
        return bottomRightRadius;
    }

    public void setBottomRightRadius(int bottomRightRadius) {
        this.bottomRightRadius = bottomRightRadius;
    }

    public int getBottomLeftRadius() {
        return bottomLeftRadius;
    }

    public void setBottomLeftRadius(int bottomLeftRadius) {
        this.bottomLeftRadius = bottomLeftRadius;
    }
}
