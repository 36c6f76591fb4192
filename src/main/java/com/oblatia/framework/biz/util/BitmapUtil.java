package com.oblatia.framework.biz.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Bitmap sizes and thumbnails of the image server's pictures.
 */
public class BitmapUtil {
    /** "..._640_480.jpg" or "...640x480.jpg" at the end of a picture's name */
    private static final Pattern SIZE = Pattern.compile("(\\d+)[_x](\\d+)\\.\\w+$");

    /**
     * The width and height a picture url names, or null when it names none.
     */
    public static int[] getImageSize(String url) {
        if (url == null) {
            return null;
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        Matcher m = SIZE.matcher(path);
        if (m.find()) {
            try {
                return new int[]{Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2))};
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The bitmap drawn at the given size (the same bitmap when it has that size).
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return bitmap;
        }
        if (bitmap.getWidth() == width && bitmap.getHeight() == height) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap resizeBitmap(Bitmap bitmap, int width, int height) {
        return scaleBitmap(bitmap, width, height);
    }

    /**
     * The image server's thumbnail of a picture: cut to width×height, "quality" wide at most. A url
     * that already asks for a view, or is no http url, is left as it is.
     */
    public static String getThumbUrl(String url, int width, int height, int quality) {
        if (url == null || !url.startsWith("http") || url.contains("imageView") || width <= 0 || height <= 0) {
            return url;
        }
        if (quality > 0 && width > quality) {
            height = height * quality / width;
            width = quality;
        }
        return url + (url.contains("?") ? "&" : "?") + "imageView2/1/w/" + width + "/h/" + height;
    }

    public static String buildThumbUrl(String url, int width, int height, int quality) {
        return getThumbUrl(url, width, height, quality);
    }

    /**
     * The height in pixels a drawable resource is drawn at, 0 when it has none.
     */
    public static int getDrawableHeight(Context context, int resId) {
        android.graphics.drawable.Drawable drawable = context.getResources().getDrawable(resId);
        return drawable == null ? 0 : Math.max(0, drawable.getIntrinsicHeight());
    }

    /**
     * Saves the bitmap as a JPEG named fileName in the cache folder, off the calling thread; the
     * listener hears the result on the main thread.
     */
    public static void saveBitmap(final Context context, final Bitmap bitmap, final String fileName,
                                  final OnSaveBitmapListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                final File target = new File(CacheDisc.getCacheDir(context), fileName);
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(target);
                    ok = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                        }
                    }
                }
                final boolean success = ok;
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSaveComplete(success, target.getAbsolutePath());
                        }
                    });
                }
            }
        }).start();
    }

    public interface OnSaveBitmapListener {
        void onSaveComplete(boolean isSucess, String targetPath);
    }
}
