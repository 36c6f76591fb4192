/*
 * Static helpers around Fresco's global image pipeline: fetching decoded bitmaps asynchronously
 * with PainterCallBack notification, blocking bitmap loads, cache clearing, querying and eviction,
 * cached-file lookup and disk prefetching. The async display methods build an ImageRequest from a
 * resource id or a parsed URI string, optionally with ResizeOptions. They then hand it to
 * fetchAndNotify, with either the caller-thread executor or the UI-thread executor. The blocking
 * loaders go through fetchBitmapSync, which waits in waitForResult and then releases both the data
 * source and the image reference. Both paths use extractBitmap to turn the pipeline's
 * CloseableImage into a plain Bitmap before the reference is closed.
 */
package com.quavolix.frescopainter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSources;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.image.CloseableAnimatedImage;
import com.facebook.imagepipeline.image.CloseableBitmap;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.concurrent.Executor;

/**
 * 封装使用 Fresco 的一些通用方法
 */
class PainterUtils {

    /**
     * Every fetch, cache and eviction helper below goes through this process-wide pipeline rather
     * than holding its own.
     */
    public static ImagePipeline getImagePipeline() {
        return Fresco.getImagePipeline();
    }

    /**
     * Used by getCachedFile to reach the main and small-image disk caches directly.
     */
    public static ImagePipelineFactory getImagePipelineFactory() {
        return Fresco.getImagePipelineFactory();
    }


    @SuppressWarnings("deprecation")
    public static Drawable getDrawable2(Context context, int id) {
        // On API 21 and above, Context.getDrawable applies the context's theme. Older devices fall
        // back to the deprecated Resources.getDrawable, which is why the deprecation warning is
        // suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(id);
        } else {
            return context.getResources().getDrawable(id);
        }
    }

    /**
     * Blocks the calling thread until the pipeline delivers a final result, so it stalls the UI if
     * called there. It returns null when the decoded image yields no bitmap.
     */
    public static Bitmap loadPenBitmapSync(Context context, FrescoPainterPen pen) throws Exception {
        ImageRequest ire = PainterFactory.createRequest(pen, true);
        return fetchBitmapSync(ire, context);
    }

    /**
     * Starts decoding ird and subscribes an anonymous subscriber whose callbacks run on exe.
     * picAddress is handed back to the callback as a tag so the caller can match results to
     * requests; resource-based callers pass an empty string.
     */
    private static void fetchAndNotify(Context context, final String picAddress, ImageRequest ird, final PainterCallBack callBack, Executor exe) {
        ImagePipeline pipeline = getImagePipeline();
        DataSource<CloseableReference<CloseableImage>> dataSource = pipeline.fetchDecodedImage(ird, context);
        DataSubscriber<CloseableReference<CloseableImage>> dataSubscriber = new DataSubscriber<CloseableReference<CloseableImage>>() {
            final String tag = picAddress;
            final PainterCallBack callBack2 = callBack;

            @Override
            public void onNewResult(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // The result is extracted and its reference closed in finally, so the reference is
                // released even if extraction throws. The bitmap is null when there is no result
                // or the image is neither a static bitmap nor an animation with a preview.
                Bitmap bitmap = null;
                CloseableReference<CloseableImage> result = null;
                try {
                    result = dataSource.getResult();
                    bitmap = extractBitmap(result);
                } finally {
                    CloseableReference.closeSafely(result);
                    // The source is closed only once finished, because an unfinished source may
                    // still deliver later results to this subscriber. onSuccess can therefore fire
                    // more than once.
                    if (dataSource.isFinished()) {
                        dataSource.close();
                    }
                }

                if (callBack2 != null) {
                    callBack2.onSuccess(tag, bitmap);
                }
            }

            @Override
            public void onFailure(DataSource<CloseableReference<CloseableImage>> dataSource) {
                // The caller receives the source's failure cause before the source is closed.
                if (callBack2 != null) {
                    callBack2.onFailure(tag, dataSource.getFailureCause());
                }
                dataSource.close();
            }

            // Cancellation is ignored: no callback fires and the source is not closed here.
            @Override
            public void onCancellation(
                    DataSource<CloseableReference<CloseableImage>> dataSource) {

            }

            @Override
            public void onProgressUpdate(DataSource<CloseableReference<CloseableImage>> dataSource) {

            }
        };
        // With CallerThreadExecutor the callbacks run on whichever thread delivers the result;
        // with UiThreadImmediateExecutorService they run on the main thread.
        dataSource.subscribe(dataSubscriber, exe);
    }

    /**
     * Resource requests have no address, so the callback tag is an empty string.
     */
    public static void displayResource(Context context, int resourceId, ResizeOptions ro, final PainterCallBack callBack) {
        ImageRequest ird = ImageRequestBuilder.newBuilderWithResourceId(resourceId).setResizeOptions(ro).build();
        fetchAndNotify(context, "", ird, callBack, CallerThreadExecutor.getInstance());
    }

    /**
     * The same string is both parsed into the request URI and returned as the callback tag.
     */
    public static void displayUri(Context context, final String picAddress, ResizeOptions ro, final PainterCallBack callBack) {
        ImageRequest ird = ImageRequestBuilder.newBuilderWithSource(Uri.parse(picAddress)).setResizeOptions(ro).build();
        fetchAndNotify(context, picAddress, ird, callBack, CallerThreadExecutor.getInstance());
    }

    public static void displayResource(Context context, int resourceId, final PainterCallBack callBack) {
        ImageRequest ire = ImageRequestBuilder.newBuilderWithResourceId(resourceId).build();
        fetchAndNotify(context, "", ire, callBack, CallerThreadExecutor.getInstance());
    }

    public static void displayUri(Context context, final String picAddress, final PainterCallBack callBack) {
        ImageRequest ire = ImageRequestBuilder.newBuilderWithSource(Uri.parse(picAddress)).build();
        fetchAndNotify(context, picAddress, ire, callBack, CallerThreadExecutor.getInstance());
    }

    /**
     * The OnUiThread variants differ from the ones above only in delivering callbacks through
     * UiThreadImmediateExecutorService.
     */
    public static void displayResourceOnUiThread(Context context, int resourceId, ResizeOptions ro, final PainterCallBack callBack) {
        ImageRequest ird = ImageRequestBuilder.newBuilderWithResourceId(resourceId).setResizeOptions(ro).build();
        fetchAndNotify(context, "", ird, callBack, UiThreadImmediateExecutorService.getInstance());
    }

    public static void displayUriOnUiThread(Context context, final String picAddress, ResizeOptions ro, final PainterCallBack callBack) {
        ImageRequest ird = ImageRequestBuilder.newBuilderWithSource(Uri.parse(picAddress)).setResizeOptions(ro).build();
        fetchAndNotify(context, picAddress, ird, callBack, UiThreadImmediateExecutorService.getInstance());
    }

    public static void displayResourceOnUiThread(Context context, int resourceId, final PainterCallBack callBack) {
        ImageRequest ire = ImageRequestBuilder.newBuilderWithResourceId(resourceId).build();
        fetchAndNotify(context, "", ire, callBack, UiThreadImmediateExecutorService.getInstance());
    }

    public static void displayUriOnUiThread(Context context, final String picAddress, final PainterCallBack callBack) {
        ImageRequest ire = ImageRequestBuilder.newBuilderWithSource(Uri.parse(picAddress)).build();
        fetchAndNotify(context, picAddress, ire, callBack, UiThreadImmediateExecutorService.getInstance());
    }


    /**
     * Static images give their underlying bitmap. Animated images give their preview frame when
     * one exists, and any other type gives null. Any OutOfMemoryError from Bitmap.createBitmap
     * propagates to the caller.
     */
    private static Bitmap extractBitmap(CloseableReference<CloseableImage> result) throws OutOfMemoryError {
        Bitmap toReturn = null;
        if (result != null) {
            if (result.get() instanceof CloseableBitmap) {
                toReturn = ((CloseableBitmap) result.get()).getUnderlyingBitmap();
            } else if (result.get() instanceof CloseableAnimatedImage) {
                // 动图
                CloseableReference<Bitmap> preview = ((CloseableAnimatedImage) result.get()).getImageResult().getPreviewBitmap();
                if (preview != null) {
                    toReturn = preview.get();
                }
            }
        }
        // The bitmap is passed through Bitmap.createBitmap before returning because every caller
        // closes the pipeline reference right after this method returns.
        if (toReturn != null) {
            toReturn = Bitmap.createBitmap(toReturn);
        }

        return toReturn;
    }

    /**
     * Exceptions from waiting propagate to the caller. The reference is closed in finally on both
     * the success and failure paths; closeSafely tolerates a null reference.
     */
    private static Bitmap fetchBitmapSync(ImageRequest ire, Object callerContext) throws Exception {
        ImagePipeline pipeline = getImagePipeline();
        CloseableReference<CloseableImage> imageReference = null;
        try {
            imageReference = waitForResult(pipeline.fetchDecodedImage(ire, callerContext));
            return extractBitmap(imageReference);
        } finally {
            CloseableReference.closeSafely(imageReference);
        }
    }

    /**
     * Waits on the calling thread for the final result and closes the data source.
     */
    private static <T> T waitForResult(DataSource<T> dataSource) throws Exception {
        // Exceptions are rethrown unchanged. Any other Throwable, such as an OutOfMemoryError, is
        // wrapped so callers only need to declare Exception.
        try {
            return DataSources.waitForFinalResult(dataSource);
        } catch (Exception e) {
            throw e;
        } catch (Throwable t) {
            throw new Exception(t);
        } finally {
            dataSource.close();
        }
    }

    /**
     * Blocking load of a drawable resource id at full size.
     */
    public static Bitmap loadResourceBitmapSync(Context context, int resourceId) throws Exception {
        ImageRequest ire = ImageRequestBuilder.newBuilderWithResourceId(resourceId).build();
        return fetchBitmapSync(ire, context);
    }

    /**
     * Same as the previous method, with ResizeOptions asking the pipeline to decode at a reduced
     * size.
     */
    public static Bitmap loadResourceBitmapSync(Context context, int resourceId, ResizeOptions ro) throws Exception {
        ImageRequest ire = ImageRequestBuilder.newBuilderWithResourceId(resourceId).setResizeOptions(ro).build();
        return fetchBitmapSync(ire, context);
    }

    /**
     * Blocking load of a URI string; the string is parsed with Uri.parse without any validation.
     */
    public static Bitmap loadUriBitmapSync(Context context, final String picAddress) throws Exception {
        ImageRequest ire = ImageRequestBuilder.newBuilderWithSource(Uri.parse(picAddress)).build();
        return fetchBitmapSync(ire, context);
    }

    public static Bitmap loadUriBitmapSync(Context context, final String picAddress, ResizeOptions ro) throws Exception {
        ImageRequest ire = ImageRequestBuilder.newBuilderWithSource(Uri.parse(picAddress)).setResizeOptions(ro).build();
        return fetchBitmapSync(ire, context);
    }

    /**
     * 清空缓存
     */
    public static void clearCaches2() {
        // Clears both memory and disk caches.
        getImagePipeline().clearCaches();
    }

    /**
     * 清空磁盘缓存
     */
    public static void clearDiskCaches2() {
        getImagePipeline().clearDiskCaches();
    }

    /**
     * 清空内存缓存
     */
    public static void clearMemoryCaches2() {
        getImagePipeline().clearMemoryCaches();
    }

    /**
     * 判断磁盘中是否有缓存
     */
    public static boolean isInDiskCache(String picAddress) {
        // isInDiskCacheSync does the disk lookup on the calling thread.
        return getImagePipeline().isInDiskCacheSync(Uri.parse(picAddress));
    }

    /**
     * 判断内存中是否有缓存
     */
    public static boolean isInBitmapMemoryCache2(String picAddress) {
        return getImagePipeline().isInBitmapMemoryCache(Uri.parse(picAddress));
    }

    /**
     * 从磁盘缓存和内存缓存中删除
     */
    public static void evictFromCache2(String picAddress) {
        getImagePipeline().evictFromCache(Uri.parse(picAddress));
        // Hook invoked after each of the three eviction methods; its body is empty.
        onCacheEvicted(picAddress);
    }

    /**
     * 从内存缓存中删除
     */
    public static void evictFromMemoryCache2(String picAddress) {
        getImagePipeline().evictFromMemoryCache(Uri.parse(picAddress));
        onCacheEvicted(picAddress);
    }

    /**
     * Called only by the evict* methods, after the pipeline eviction call has returned.
     */
    public static void onCacheEvicted(String picAddress) {

    }

    /**
     * 从磁盘缓存中删除
     */
    public static void evictFromDiskCache2(String picAddress) {
        getImagePipeline().evictFromDiskCache(Uri.parse(picAddress));
        onCacheEvicted(picAddress);
    }

    /**
     * Looks up a cache key built from the raw address string, first in the main disk cache and
     * then in the small-image cache. It returns null when neither cache holds an entry for that
     * key. The cast assumes both caches return file-backed resources.
     */
    public static File getCachedFile(String picAddress) {
        File cacheFile = null;

        // from main buffer disk cache
        FileBinaryResource resource = (FileBinaryResource) getImagePipelineFactory().getMainFileCache()
                .getResource(new SimpleCacheKey(picAddress));
        if (resource != null) {
            cacheFile = resource.getFile();
        }

        // from small image disk cache
        if (cacheFile == null) {
            resource = (FileBinaryResource) getImagePipelineFactory().getSmallImageFileCache()
                    .getResource(new SimpleCacheKey(picAddress));

            if (resource != null) {
                cacheFile = resource.getFile();
            }
        }

        return cacheFile;
    }

    /**
     * An empty or null URL selects a resource request, and anything else gets the full request.
     * This issues a disk prefetch and reports hasResult at that instant, so it returns true only
     * if the source already has its result when queried.
     */
    public static boolean isPrefetched(Context context, FrescoPainterPen pen) {
        if (pen == null) {
            return false;
        }

        ImageRequest ire;
        if (TextUtils.isEmpty(pen.getUrl())) {
            ire = PainterFactory.createResourceRequest(pen);
        } else {
            ire = PainterFactory.createRequest(pen, true);
        }
        DataSource<Void> dataSource = getImagePipeline().prefetchToDiskCache(ire, context);
        if (dataSource == null) {
            return false;
        } else {
            return dataSource.hasResult();
        }
    }

    /**
     * Each failure path calls onFailure: a null pen, a null data source, or a failed prefetch.
     * Callbacks run on the UI thread, and cancellation notifies nothing.
     */
    public static void prefetch(Context context, FrescoPainterPen pen, final PainterFetchCallBack callBack) {
        if (pen == null) {
            if (callBack != null) {
                callBack.onFailure();
            }
            return;
        }

        ImageRequest ire;
        if (TextUtils.isEmpty(pen.getUrl())) {
            ire = PainterFactory.createResourceRequest(pen);
        } else {
            ire = PainterFactory.createRequest(pen, true);
        }
        DataSource<Void> dataSource = getImagePipeline().prefetchToDiskCache(ire, context);
        if (dataSource == null) {
            if (callBack != null) {
                callBack.onFailure();
            }
        } else {
            dataSource.subscribe(new DataSubscriber<Void>() {
                @Override
                public void onCancellation(DataSource<Void> dataSource) {
                }

                @Override
                public void onFailure(DataSource<Void> dataSource) {
                    if (callBack != null) {
                        callBack.onFailure();
                    }
                }

                @Override
                public void onNewResult(DataSource<Void> dataSource) {
                    if (callBack != null) {
                        callBack.onSuccess();
                    }
                }

                @Override
                public void onProgressUpdate(DataSource<Void> dataSource) {

                }
            }, UiThreadImmediateExecutorService.getInstance());
        }
    }

}
