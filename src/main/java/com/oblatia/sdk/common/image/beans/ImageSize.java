/*
 * Width and height, stored as given without checks, so zero or negative values pass through
 * unchanged.
 */
package com.oblatia.sdk.common.image.beans;

/**
 * 图片的宽高
 */
public class ImageSize {
    private int width;
    private int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
