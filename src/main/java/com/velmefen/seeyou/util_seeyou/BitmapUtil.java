/*
 * Mostly forwards to the framework BitmapUtil and to UrlUtil for size parsing, scaling and
 * thumbnail URLs. saveBitmap adapts the framework save callback to this app's
 * OnSaveBitmapListener. getCachedImagePath finds a cached file by hashing the thumbnail URL built
 * from the same parameters. compressAndSave does its own work: it scales on the calling thread,
 * compresses and writes on a new thread, and posts the result to the main looper.
 */
package com.velmefen.seeyou.util_seeyou;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.framework.biz.util.CacheDisc;
import com.oblatia.sdk.core.StringUtils;
import com.velmefen.seeyou.ui.listener.OnSaveBitmapListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片：尺寸、缩放、缩略图地址，保存到缓存目录（CacheDisc.getCacheDir）
 */
public class BitmapUtil {

    /**
     * 从图片地址里读出的宽高（形如 xxx_640_480.jpg），读不出时为 {0, 0}
     */
    public static int[] getImageSize(String url) {
        return com.oblatia.framework.biz.util.BitmapUtil.getImageSize(url);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        return com.oblatia.framework.biz.util.BitmapUtil.scaleBitmap(bitmap, width, height);
    }

    public static String getThumbnailUrl(Context context, String url, int width, int height, int quality) {
        return UrlUtil.getThumbnailUrl(context, url, width, height, quality);
    }

    /**
     * 缩略图在磁盘缓存里的文件路径；还没有缓存时为 null
     */
    public static String getCachedImagePath(Context context, String url, int width, int height, int quality) {
        String thumbUrl = getThumbnailUrl(context, url, width, height, quality);
        // The cache file name is the hash of the thumbnail URL. The width, height and quality must
        // therefore match those used when the image was cached, or the file is not found.
        File file = new File(CacheDisc.getDiskCacheDir(context), StringUtils.hashString(thumbUrl));
        return file.exists() ? file.getAbsolutePath() : null;
    }

    /**
     * 在后台保存为缓存目录下的 fileName（JPEG），在主线程回调结果
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String fileName, final OnSaveBitmapListener listener) {
        com.oblatia.framework.biz.util.BitmapUtil.saveBitmap(context, bitmap, fileName,
                new com.oblatia.framework.biz.util.BitmapUtil.OnSaveBitmapListener() {
                    @Override
                    public void onSaveComplete(boolean isSucess, String targetPath) {
                        // The adapter drops the result when listener is null, so a save can be
                        // started without waiting for it.
                        if (listener != null) {
                            listener.onSaveBitmap(isSucess, targetPath);
                        }
                    }
                });
    }

    /**
     * 宽度缩到不超过 maxWidth，再降低 JPEG 质量直到不超过 maxBytes（最低质量 10），
     * 在后台保存为缓存目录下的 fileName，在主线程回调结果
     */
    public static void compressAndSave(final Context context, final float maxWidth, final int maxBytes,
                                       final Bitmap bitmap, final String fileName, final OnSaveBitmapListener listener) {
        final Bitmap scaled;
        if (bitmap.getWidth() > maxWidth) {
            // Keeps the aspect ratio: a 2000x1500 bitmap with maxWidth 1000 becomes 1000x750. The
            // height is kept at 1 or more, so a very wide, short image never gets a zero height.
            // (int) truncates a fractional maxWidth, so 720.9 gives 720.
            int height = Math.round(bitmap.getHeight() * maxWidth / bitmap.getWidth());
            scaled = Bitmap.createScaledBitmap(bitmap, (int) maxWidth, Math.max(height, 1), true);
        } else {
            // When the bitmap already fits, the caller's bitmap is used as is, and the recycle
            // step below leaves it alone.
            scaled = bitmap;
        }
        // The caller's bitmap may be the one being compressed on this thread, so it must stay
        // valid until the callback arrives.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                final File target = new File(CacheDisc.getCacheDir(context), fileName);
                FileOutputStream out = null;
                try {
                    int quality = 90;
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    scaled.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
                    // Quality steps down by 10 from 90, with at most eight more passes, and stops
                    // at 10. If the result at 10 is still too large, those bytes are written
                    // anyway. With maxBytes 250 KB, a bitmap giving 300 KB at 90 and 240 KB at 80
                    // stops at 80.
                    while (bytes.size() > maxBytes && quality > 10) {
                        quality -= 10;
                        bytes.reset();
                        scaled.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
                    }
                    out = new FileOutputStream(target);
                    bytes.writeTo(out);
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception e) {
                        }
                    }
                    // Only the copy made by createScaledBitmap is recycled.
                    if (scaled != bitmap) {
                        scaled.recycle();
                    }
                }
                final boolean success = ok;
                // The callback gets the target path even when ok is false, so the path alone does
                // not mean a file was written.
                if (listener != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSaveBitmap(success, target.getAbsolutePath());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 图片资源的高度（像素）
     */
    public static int getDrawableHeight(Context context, int resId) {
        return UrlUtil.getResourceHeight(context, resId);
    }

    /**
     * 按显示大小取缩略图地址；原图不比显示宽度大时用原图
     */
    public static String getResizedImageUrl(Context context, String url, int width, int height, int nativeWidth) {
        // A known native width no wider than the display width keeps the original URL. A
        // nativeWidth of 0 or less is treated as unknown and always builds a thumbnail URL. With
        // width 300, nativeWidth 200 keeps the URL, while 400 asks UrlUtil for a 300-wide
        // thumbnail URL.
        if (nativeWidth > 0 && nativeWidth <= width) {
            return url;
        }
        return UrlUtil.buildThumbnailUrl(context, url, width, height);
    }
}
