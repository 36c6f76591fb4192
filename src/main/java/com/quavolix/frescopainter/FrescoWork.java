/*
 * Lists the image operations FrescoPainter forwards to PainterUtils: synchronous loads that return
 * a Bitmap, callback loads for a URI or resource with and without ResizeOptions and on any or the
 * UI thread, cache clearing, lookup and eviction by URI, and prefetch of a pen.
 */
package com.quavolix.frescopainter;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.imagepipeline.common.ResizeOptions;

import java.io.File;

public interface FrescoWork {

    /**
     * In FrescoPainter each Bitmap-returning load gives null when the load throws.
     */
    Bitmap loadPenBitmap(FrescoPainterPen penParams);

    Bitmap loadUriBitmap(String uri);

    /**
     * The OnUiThread variants differ in delivering the callback on the UI thread.
     */
    void displayUri(String uri, PainterCallBack cb);

    void displayUriOnUiThread(String uri, PainterCallBack cb);

    void displayResource(int resId, PainterCallBack cb);

    void displayResourceOnUiThread(int resId, PainterCallBack cb);

    Bitmap loadResourceBitmap(int resId);

    Bitmap loadBitmapByResId(int resId, ResizeOptions resizeOptions);

    Bitmap loadUriBitmap(String uri, ResizeOptions resizeOptions);

    void displayUri(String uri, ResizeOptions resizeOptions, PainterCallBack cb);

    void displayUriOnUiThread(String uri, ResizeOptions resizeOptions, PainterCallBack cb);

    void displayResource(int resId, ResizeOptions resizeOptions, PainterCallBack cb);

    void displayResourceOnUiThread(int resId, ResizeOptions resizeOptions, PainterCallBack cb);

    // 缓存管理方法
    void clearCaches();

    void clearDiskCaches();

    void clearMemoryCaches();

    /**
     * The lookup and eviction methods below take the same URI string used to load the image.
     */
    boolean isInDiskCache(String uri);

    boolean isInBitmapMemoryCache(String uri);

    void evictFromDiskCache(String uri);

    void evictFromMemoryCache(String uri);

    void evictFromCache(String uri);

    File getCachedFile(String uri);

    // 预加载方法
    void prefetch(Context context, FrescoPainterPen pen, PainterFetchCallBack callback);

    boolean isPrefetched(Context context, FrescoPainterPen pen);

    void onCacheEvicted(String cacheKey);

}
