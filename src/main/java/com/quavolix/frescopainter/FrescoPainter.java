/*
 * Wraps Fresco behind one process-wide object. init starts Fresco and creates the single instance;
 * getInstance returns null until then and lazily gives the instance its PainterWork delegate. View
 * painting (apply and its aliases) goes through that delegate, while synchronous bitmap loads,
 * callback loads, cache queries and eviction, and prefetch all forward to PainterUtils using the
 * Context captured at the first init. Synchronous loaders turn any exception into a null return.
 */
package com.quavolix.frescopainter;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.drawee.backends.pipeline.DraweeConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

import java.io.File;

public class FrescoPainter implements FrescoWork,PainterWork {
    private static final String TAG = "FrescoPainter";

    /**
     * Created only by the first init call and reachable only through getInstance.
     */
    private static FrescoPainter instance;
    /**
     * Volatile so a thread that sees true also sees the instance assignment made before any later
     * getInstance read.
     */
    private static volatile boolean initialized = false;

    private Context context;
    /**
     * Null until the first getInstance, which is the only way callers obtain the instance, so
     * apply always finds it set.
     */
    private PainterWork painterWork;

    private FrescoPainter(Context context){
        this.context = context;
    }

    /**
     * 如果未初始化的话就会返回空
     * @return
     */
    public static FrescoPainter getInstance() {
        // Callers must handle null here when init has not yet run.
        if (initialized == false){
            return null;
        }
        if (instance.painterWork == null){
            instance.painterWork = new PainterWorksapce();
        }
        return instance;
    }

    /**
     * 见{@link Fresco#initialize(Context)}
     * @param context
     */
    public static void init(Context context) {
        // Both short overloads pass nulls, leaving Fresco's defaults in effect.
        init(context, null,null);
    }

    /**
     * 见{@link Fresco#initialize(Context, ImagePipelineConfig)}
     * @param context
     * @param imagePipelineConfig
     */
    public static void init(Context context, ImagePipelineConfig imagePipelineConfig) {
        init(context,imagePipelineConfig,null);
    }

    /**
     * 见{@link Fresco#initialize(Context, ImagePipelineConfig, DraweeConfig)}
     * @param context
     * @param imagePipelineConfig
     * @param draweeConfig
     */
    public static void init(Context context, ImagePipelineConfig imagePipelineConfig,DraweeConfig draweeConfig) {
        // Fresco.initialize runs on every call, but the instance and its context come from the
        // first call only.
        Fresco.initialize(context,imagePipelineConfig,draweeConfig);
        initInstance(context);
    }

    private static void initInstance(Context context){
        // A second init keeps the first instance and the Context it was created with.
        if (initialized)//已经进行了初始化
            return;
        initialized = true;
        instance = new FrescoPainter(context);
    }

    @Override
    public void apply(IFrescoImageView frescoImageView, FrescoPainterPen penParams) {
        // A null pen is ignored without touching the view.
        if (penParams == null)
            return;

        // display, load and paint all reach this same call.
        painterWork.apply(frescoImageView,penParams);
    }

    public void display(IFrescoImageView frescoImageView, FrescoPainterPen penParams) {
        apply(frescoImageView, penParams);
    }

    public void load(IFrescoImageView frescoImageView, FrescoPainterPen penParams) {
        apply(frescoImageView, penParams);
    }

    public void paint(IFrescoImageView frescoImageView, FrescoPainterPen penParams) {
        apply(frescoImageView, penParams);
    }

    /**
     * Blocks like loadUriBitmap and returns null on failure.
     */
    public Bitmap loadBitmap(String uri) {
        return loadUriBitmap(uri);
    }

    /**
     * Reports on the UI thread, like displayUriOnUiThread.
     */
    public void loadBitmap(String uri, PainterCallBack cb) {
        // Unlike loadBitmap(String), this returns at once and delivers the result to cb on the UI
        // thread.
        displayUriOnUiThread(uri, cb);
    }

    public void loadImage(String uri, PainterCallBack cb) {
        displayUriOnUiThread(uri, cb);
    }

    /**
     * Stops submitting new pipeline work until resume().
     */
    public void pause() {
        // Pause and resume act on the shared Fresco pipeline, so they affect every image load in
        // the process, not only those made through this class.
        PainterUtils.getImagePipeline().pause();
    }

    public void resume() {
        PainterUtils.getImagePipeline().resume();
    }

    @Override
    public Bitmap loadPenBitmap(FrescoPainterPen penParams) {
        Bitmap bitmap = null;
        try {
            // Any exception from the synchronous load is printed and turned into a null return, as
            // in every Bitmap-returning method below.
            bitmap = PainterUtils.loadPenBitmapSync(context,penParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public Bitmap loadUriBitmap(String uri) {
        Bitmap bitmap = null;
        try {
            bitmap = PainterUtils.loadUriBitmapSync(context,uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void displayUri(String uri, PainterCallBack cb) {
        // Callback loads do not catch exceptions here; failures reach callers as PainterUtils
        // reports them.
        PainterUtils.displayUri(context,uri,cb);
    }

    @Override
    public void displayUriOnUiThread(String uri, PainterCallBack cb) {
        PainterUtils.displayUriOnUiThread(context,uri,cb);
    }

    @Override
    public void displayResource(int resId, PainterCallBack cb) {
        PainterUtils.displayResource(context,resId,cb);
    }

    @Override
    public void displayResourceOnUiThread(int resId, PainterCallBack cb) {
        PainterUtils.displayResourceOnUiThread(context,resId,cb);
    }

    @Override
    public Bitmap loadResourceBitmap(int resId) {
        Bitmap bitmap = null;
        try {
            bitmap = PainterUtils.loadResourceBitmapSync(context,resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public Bitmap loadBitmapByResId(int resId, ResizeOptions resizeOptions) {
        Bitmap bitmap = null;
        try {
            bitmap = PainterUtils.loadResourceBitmapSync(context,resId,resizeOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public Bitmap loadUriBitmap(String uri, ResizeOptions resizeOptions) {
        Bitmap bitmap = null;
        try {
            bitmap = PainterUtils.loadUriBitmapSync(context,uri,resizeOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @Override
    public void displayUri(String uri, ResizeOptions resizeOptions, PainterCallBack cb) {
        PainterUtils.displayUri(context,uri,resizeOptions,cb);
    }

    @Override
    public void displayUriOnUiThread(String uri, ResizeOptions resizeOptions, PainterCallBack cb) {
        PainterUtils.displayUriOnUiThread(context,uri,resizeOptions,cb);
    }

    @Override
    public void displayResource(int resId, ResizeOptions resizeOptions, PainterCallBack cb) {
        PainterUtils.displayResource(context,resId,resizeOptions,cb);
    }

    @Override
    public void displayResourceOnUiThread(int resId, ResizeOptions resizeOptions, PainterCallBack cb) {
        PainterUtils.displayResourceOnUiThread(context,resId,resizeOptions,cb);
    }

    @Override
    public void clearCaches() {
        // The cache methods below ignore the stored context and work on the global pipeline
        // caches.
        PainterUtils.clearCaches2();
    }

    @Override
    public void clearDiskCaches() {
        PainterUtils.clearDiskCaches2();
    }

    @Override
    public void clearMemoryCaches() {
        PainterUtils.clearMemoryCaches2();
    }

    @Override
    public boolean isInDiskCache(String uri) {
        return PainterUtils.isInDiskCache(uri);
    }

    @Override
    public boolean isInBitmapMemoryCache(String uri) {
        return PainterUtils.isInBitmapMemoryCache2(uri);
    }

    @Override
    public void evictFromDiskCache(String uri) {
        PainterUtils.evictFromDiskCache2(uri);
    }

    @Override
    public void evictFromMemoryCache(String uri) {
        PainterUtils.evictFromMemoryCache2(uri);
    }

    @Override
    public void evictFromCache(String uri) {
        PainterUtils.evictFromCache2(uri);
    }

    @Override
    public File getCachedFile(String uri) {
        return PainterUtils.getCachedFile(uri);
    }

    @Override
    public void prefetch(Context context, FrescoPainterPen pen, PainterFetchCallBack callback) {
        // Prefetch methods use the Context passed in, not the one stored at init.
        PainterUtils.prefetch(context, pen, callback);
    }

    @Override
    public boolean isPrefetched(Context context, FrescoPainterPen pen) {
        return PainterUtils.isPrefetched(context, pen);
    }

    @Override
    public void onCacheEvicted(String cacheKey) {
        PainterUtils.onCacheEvicted(cacheKey);
    }
}
