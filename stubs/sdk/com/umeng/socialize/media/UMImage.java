/*
 * Stand-in for Umeng social share (UMImage): no registry serves it. An image to share, from a
 * path or url, or a bitmap, with the link it opens.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage implements UMediaObject {
    private final String path;
    private final Bitmap bitmap;
    private String targetUrl;

    public UMImage(Context context, String path) {
        this.path = path;
        this.bitmap = null;
    }

    public UMImage(Context context, Bitmap bitmap) {
        this.path = null;
        this.bitmap = bitmap;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getPath() {
        return path;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getTargetUrl() {
        return targetUrl;
    }
}
