/*
 * An image-loading facade over FrescoPainter and an AbstractImageLoader, shared as one instance.
 * init loads the configuration, resets the URL interceptor and processor lists, and builds Fresco
 * on an OkHttp client from AbstractImageLoader. Until init runs those lists are null, so
 * setInterceptor and addProcessor do nothing. Every load passes its URL through applyInterceptors,
 * where at most the first interceptor applies. It then either hands the URL to the loader to show
 * in an IFrescoImageView or asks FrescoPainter for a bare bitmap. The overloads with many int
 * arguments pack them into ImageLoadParams and wrap the caller's onCallBack with null checks.
 */
package com.oblatia.sdk.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.quavolix.frescopainter.FrescoImageView;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.IFrescoImageView;
import com.quavolix.frescopainter.PainterCallBack;
import com.oblatia.sdk.common.R;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.RequestParams;
import com.oblatia.sdk.common.image.loaders.AbstractImageLoader;
import com.oblatia.sdk.common.image.loaders.FrescoPainterLoader;
import com.oblatia.sdk.common.image.processor.ImageProcessor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 图片加载加载类
 *
 */
public class ImageLoader {
    /**
     * Created lazily by the synchronized getInstance.
     */
    private static ImageLoader instance = null;

    /**
     * Static, and set to the FrescoPainterLoader singleton on the first getInstance call; the
     * view-loading methods return silently while it is null.
     */
    private static AbstractImageLoader loader;
    /**
     * Shared configuration, initialized by init and initConfigure.
     */
    private static ImageLoaderConfigure configure = new ImageLoaderConfigure();
    /**
     * Null until initLoader runs; setInterceptor keeps at most one entry in it.
     */
    private List<HttpInterceptor> interceptors;
    private List<ImageProcessor> processors;

    /**
     * Callback type of the many-argument overloads. They adapt AbstractImageLoader.onCallBack
     * events to it and skip forwarding when it is null.
     */
    public interface onCallBack {
        void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... extras);

        void onFail(String errors, Object... extras);

        void onProgress(int progress, int total);

        void onExtend(Object... extras);
    }

    private ImageLoader() {
    }

    public void initConfigure(Context context, int type) {
        configure.init(context, type);
    }

    /**
     * Must run before interceptors or processors can be registered; calling it again clears any
     * that were already registered.
     */
    public synchronized static void init(final Context context, final boolean ISDevMode) {
        configure.init(context);
        ImageLoader.getInstance().initLoader(context, ISDevMode);
    }

    public synchronized static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        // Assigned even when the instance already exists, so loader is non-null after any
        // getInstance call.
        if (loader == null) {
            loader = FrescoPainterLoader.getInstance();

        }
        return instance;
    }

    /**
     * Reuses existing lists by clearing them. Any exception, including one from Fresco setup, is
     * printed and not rethrown.
     */
    private void initLoader(Context context, boolean ISDevMode) {
        try {
            if (interceptors == null) {
                interceptors = new ArrayList<HttpInterceptor>();
            } else {
                interceptors.clear();
            }
            if (processors == null) {
                processors = new ArrayList<ImageProcessor>();
            } else {
                processors.clear();
            }
            initFresco(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the pipeline on the shared OkHttp client from AbstractImageLoader with downsampling
     * on, then hands the config to FrescoPainter.
     */
    private void initFresco(Context context) {
        ImagePipelineConfig config = OkHttpImagePipelineConfigFactory
                .newBuilder(context, AbstractImageLoader.getOkHttpClient(context))
                .setDownsampleEnabled(true)
                // The app runs on the JVM (Robolectric), where Fresco's native libraries do not exist.
                .experiment().setNativeCodeDisabled(true)
                .build();
        FrescoPainter.init(context, config);
    }


    /**
     * Ignores params and always returns the static loader.
     */
    private AbstractImageLoader getLoader(ImageLoadParams params) {
        return loader;
    }

    /**
     * @exclude
     */
    @Deprecated
    public void loadImageWithSize(Context context, String url, final int width, final int height, final onCallBack back) {
        final ImageLoadParams params = new ImageLoadParams();
        params.width = width;
        params.height = height;
        if (url != null && !url.startsWith("http")) {
            url = "file://" + url;
        }
        loadImageWithParams(context, url, params, new AbstractImageLoader.onCallBack() {

            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... extras) {
                if (back != null) {
                    back.onSuccess(imageView, bitmap, url, extras);
                }

            }

            @Override
            public void onFail(String errors, Object... extras) {
                if (back != null) {
                    back.onFail(errors, extras);
                }

            }

            @Override
            public void onProgress(int progress, int total) {
                if (back != null) {
                    back.onProgress(progress, total);
                }

            }

            @Override
            public void onExtend(Object... extras) {
                if (back != null) {
                    back.onExtend(extras);
                }

            }
        });
    }

    /**
     * 请使用 loadImageToViewWithParams系列方法加载图片
     */
    @Deprecated
    public void loadImageWithParams(Context context, String url, ImageLoadParams params, final AbstractImageLoader.onCallBack back) {
        if (params != null) {
            final int width = params.width;
            final int height = params.height;
            url = applyInterceptors(url, params);
            if (url != null && !url.startsWith("http") && !url.startsWith("file://")) {
                url = "file://" + url;
            }

            // When height is 0 the bitmap is requested without ResizeOptions; otherwise width by
            // height becomes the resize target, so 0 by 200 still resizes.
            if (height == 0 && height == 0) {
                FrescoPainter.getInstance().displayUriOnUiThread(url, new PainterCallBack() {
                    @Override
                    public void onSuccess(String sourceUrl, Bitmap bitmap) {
                        // No view is involved, so the ImageView argument is null; back is called
                        // directly, without a null check.
                        back.onSuccess(null, bitmap, sourceUrl);
                    }

                    @Override
                    public void onFailure(String sourceUrl, Throwable throwable) {
                        back.onFail(sourceUrl);
                    }
                });
            } else {
                FrescoPainter.getInstance().displayUriOnUiThread(url, new ResizeOptions(width, height), new PainterCallBack() {
                    @Override
                    public void onSuccess(String sourceUrl, Bitmap bitmap) {
                        back.onSuccess(null, bitmap, sourceUrl);
                    }

                    @Override
                    public void onFailure(String sourceUrl, Throwable throwable) {
                        back.onFail(sourceUrl);
                    }
                });
            }


        }
    }

    /**
     * 请使用 loadImageToViewWithParams系列方法加载图片
     */
    @Deprecated
    public void loadImageByResId(Context context, int resId, ImageLoadParams params, final AbstractImageLoader.onCallBack back) {
        if (params != null) {
            final int width = params.width;
            final int height = params.height;
            // ResizeOptions is always built here, even when width and height are 0.
            FrescoPainter.getInstance().displayResourceOnUiThread(resId, new ResizeOptions(width, height), new PainterCallBack() {
                @Override
                public void onSuccess(String sourceUrl, Bitmap bitmap) {
                    back.onSuccess(null, bitmap, sourceUrl);
                }

                @Override
                public void onFailure(String sourceUrl, Throwable throwable) {
                    back.onFail(sourceUrl);
                }
            });
        }
    }

    /**
     * @param context
     * @param iv              显示使用的ImageView
     * @param url             要加载的图片的url地址，该url地址支持http或者file
     * @param pic_loading     显示图片的时候显示的默认图
     * @param pic_load_failed 失败的时候显示的默认图
     * @param isCircle        是否需要圆角
     * @param w               要显示图片的宽度，如果是自适应的传入值可以设为0
     * @param h               要显示图片的高度，如果是自适应的传入值可以设为0
     * @param callBack        图片加载回调，图片加载成功失败都会回调，进度返回对应的进度，和总进度
     */
    public void loadImageToView(Context context, IFrescoImageView iv, String url, int pic_loading, int pic_load_failed, int pic_brokenImage, int pic_empty, boolean isCircle, int w, int h, final onCallBack callBack) {
        // Packs the loose arguments into params; the wrapper below forwards each event only when
        // callBack is non-null.
        final ImageLoadParams imageLoadParams = new ImageLoadParams();
        imageLoadParams.defaultholder = pic_loading;
        imageLoadParams.failholder = pic_load_failed;
        imageLoadParams.brokenRes = pic_brokenImage;
        imageLoadParams.emptyRes = pic_empty;
        imageLoadParams.round = isCircle;
        imageLoadParams.width = w;
        imageLoadParams.height = h;
        loadImageToViewWithParams(context, iv, url, imageLoadParams, new AbstractImageLoader.onCallBack() {
            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... extras) {
                if (callBack != null) {
                    callBack.onSuccess(imageView, bitmap, url, extras);
                }

            }

            @Override
            public void onFail(String errors, Object... extras) {
                if (callBack != null) {
                    callBack.onFail(errors, extras);
                }

            }

            @Override
            public void onProgress(int progress, int total) {
                if (callBack != null) {
                    callBack.onProgress(progress, total);
                }
            }

            @Override
            public void onExtend(Object... extras) {
                if (callBack != null) {
                    callBack.onExtend(extras);
                }

            }
        });

    }


    /**
     * 按参数加载图片到view
     */
    public void loadImageToViewWithParams(Context context, IFrescoImageView iv, String url, ImageLoadParams imageLoadParams, final AbstractImageLoader.onCallBack callBack) {
        // If any argument but url is null, or the loader is not set yet, this returns silently
        // without calling callBack. A null url is loaded as an empty one.
        if (context == null || iv == null || imageLoadParams == null || loader == null) {
            return;
        }
        if (url == null) {
            url = "";
        }
        // An empty url still goes through the interceptor before the loader displays it.
        url = applyInterceptors(url, imageLoadParams);
        getLoader(imageLoadParams).displayImage(context, iv, url, imageLoadParams, callBack);
    }


    /**
     * 同 loadImageToViewWithParams
     */
    public void displayImage(Context context, IFrescoImageView iv, String url, ImageLoadParams imageLoadParams, final AbstractImageLoader.onCallBack callBack) {
        loadImageToViewWithParams(context, iv, url, imageLoadParams, callBack);
    }

    /**
     * 同 loadImageToView
     */
    public void displayImage(Context context, IFrescoImageView iv, String url, int pic_loading, int pic_load_failed, int pic_brokenImage, int pic_empty, boolean isCircle, int w, int h, final onCallBack callBack) {
        loadImageToView(context, iv, url, pic_loading, pic_load_failed, pic_brokenImage, pic_empty, isCircle, w, h, callBack);
    }

    /**
     * 同 loadImageWithCallback
     */
    public void loadImage(Context context, IFrescoImageView iv, String url, ImageLoadParams imageLoadParams, final AbstractImageLoader.onCallBack back) {
        loadImageWithCallback(context, iv, url, imageLoadParams, back);
    }

    /**
     * 同 loadImageWithSize：只取图，不显示
     */
    public void loadImage(Context context, String url, int width, int height, final onCallBack back) {
        loadImageWithSize(context, url, width, height, back);
    }

    /**
     * 加载本地res文件夹中的图片
     */
    public void loadResIdToView(Context context, FrescoImageView iv, int resId, ImageLoadParams imageLoadParams, final AbstractImageLoader.onCallBack callBack) {
        // Resource ids of 0 or below are rejected along with null arguments, and no callback is
        // made.
        if (context == null || iv == null || resId <= 0 || imageLoadParams == null || loader == null) {
            return;
        }
        getLoader(imageLoadParams).displayResource(context, iv, resId, imageLoadParams, callBack);

    }


    /**
     * 增加处理器，并自动删除重复的
     */
    public void addProcessor(ImageProcessor processor) {
        if (processors == null || processor == null) {
            return;
        }
        // Removing and then adding moves an equal processor to the end, so each one appears once
        // and the latest addition runs last.
        if (processors.contains(processor)) {
            processors.remove(processor);
        }
        processors.add(processor);
    }

    /**
     * 依次交给所有处理器处理url
     */
    private void notifyProcessors(String url) {
        if (processors == null || processors.size() == 0) {
            return;
        }
        // Processors see the URL in insertion order, and their results are not read.
        for (ImageProcessor processor : processors) {
            processor.process(url);
        }
    }

    /**
     * @param context
     * @param iv              显示使用的ImageView
     * @param url             要加载的图片的url地址，该url地址支持http或者file
     * @param pic_loading     显示图片的时候显示的默认图
     * @param pic_load_failed 失败的时候显示的默认图
     * @param flags           未使用
     * @param w               要显示图片的宽度，如果是自适应的传入值可以设为0
     * @param h               要显示图片的高度，如果是自适应的传入值可以设为0
     * @param imageViewRadius 图片圆角半径
     * @param callBack        图片加载回调，图片加载成功失败都会回调，进度返回对应的进度，和总进度
     */
    public void loadImageWithFlags(Context context, IFrescoImageView iv, String url, int pic_loading, int pic_load_failed, int pic_brokenImage, int pic_empty, int flags, int w, int h, int imageViewRadius, final onCallBack callBack) {
        // Same packing as loadImageToView, but with radius instead of round; the flags argument is
        // not read.
        final ImageLoadParams imageLoadParams = new ImageLoadParams();
        imageLoadParams.defaultholder = pic_loading;
        imageLoadParams.failholder = pic_load_failed;
        imageLoadParams.brokenRes = pic_brokenImage;
        imageLoadParams.emptyRes = pic_empty;
        imageLoadParams.width = w;
        imageLoadParams.height = h;
        imageLoadParams.radius = imageViewRadius;
        loadImageWithCallback(context, iv, url, imageLoadParams, new AbstractImageLoader.onCallBack() {
            @Override
            public void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... extras) {
                if (callBack != null) {
                    callBack.onSuccess(imageView, bitmap, url, extras);
                }
            }

            @Override
            public void onFail(String errors, Object... extras) {
                if (callBack != null) {
                    callBack.onFail(errors, extras);
                }

            }

            @Override
            public void onProgress(int progress, int total) {
                if (callBack != null) {
                    callBack.onProgress(progress, total);
                }
            }

            @Override
            public void onExtend(Object... extras) {
                if (callBack != null) {
                    callBack.onExtend(extras);
                }
            }
        });
    }

    /**
     * 加载图片
     */
    public void loadImageWithCallback(Context context, IFrescoImageView iv, String url, ImageLoadParams imageLoadParams, final AbstractImageLoader.onCallBack back) {
        // Unlike loadImageToViewWithParams, a null url makes this return without loading or
        // calling back.
        if (context == null || iv == null || url == null || imageLoadParams == null || loader == null) {
            return;
        }
        url = applyInterceptors(url, imageLoadParams);
        // Calls loadImage on the loader rather than displayImage.
        loader.loadImage(context, iv, url, imageLoadParams, back);
    }

    /**
     * 设置URL地址拦截器，只保留最后设置的一个拦截器
     */
    public void setInterceptor(HttpInterceptor interceptor) {
        // Before init the list is null and the interceptor is dropped.
        if (interceptors == null || interceptor == null) {
            return;
        }
        interceptors.clear();
        interceptors.add(interceptor);
    }

    /**
     * 拦截器处理方法，每个需要下载图片的地方都需要重新处理一下
     */
    private String applyInterceptors(String url, ImageLoadParams conf) {
        // The untouched input url is what each interceptor receives.
        String rawurl = url;
        if (interceptors == null || interceptors.size() == 0) {
            return url;
        }

        for (HttpInterceptor interceptor : interceptors) {
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            // Values travel as strings, e.g. width 120 becomes "120" and a false forbidenModifyUrl
            // becomes "false".
            hashMap.put("width", conf.width + "");
            hashMap.put("height", conf.height + "");
            hashMap.put("forbidenModifyUrl", conf.forbidenModifyUrl + "");
            RequestParams requestParams = new RequestParams(hashMap);
            // Wraps the original url with 0 and null for the two middle fields, together with the
            // width, height and forbidenModifyUrl parameters.
            HttpInterceptor.InterceptorData interceptorData = new HttpInterceptor.InterceptorData(rawurl, 0, null, requestParams);
            interceptorData = interceptor.intercept(interceptorData);
            url = interceptorData.url;
            // Leaves after the first interceptor, so at most one is ever applied.
            break;//只允许第一个拦截器工作
        }
        return url;
    }

    /**
     * 控制加载图片的暂停
     *
     * @param context
     * @param tag     和加载图片使用的tag一致
     */
    public void pauseRequests(Context context, Object tag) {
        // Relies on loader being set, which any getInstance call ensures.
        loader.pauseRequests(context, tag);

    }

    /**
     * 控制加载图片的暂停恢复
     *
     * @param context
     * @param tag     和加载图片使用的tag一致
     */
    public void resumeRequests(Context context, Object tag) {
        loader.resumeRequests(context, tag);

    }

    /**
     * 清除内存缓存
     */
    public void clearMemory() {
        FrescoPainter.getInstance().clearMemoryCaches();
    }

    public void removeFromCache(String url) {
        // Evicts the url exactly as given; it is not passed through applyInterceptors first.
        FrescoPainter.getInstance().evictFromCache(url);
    }

    /**
     * 控制加载图片的暂停
     */
    public void pause() {
        FrescoPainter.getInstance().pause();
    }

    public void resume() {
        FrescoPainter.getInstance().resume();
    }

    /**
     * 同 pauseRequests
     */
    public void pause(Context context, Object tag) {
        pauseRequests(context, tag);
    }

    /**
     * 同 resumeRequests
     */
    public void resume(Context context, Object tag) {
        resumeRequests(context, tag);
    }

    /**
     * getDimension returns pixels for the current density as a float, and the cast truncates, e.g.
     * 52.5 becomes 52.
     */
    public static int getIconHeight50(Context context) {
        return (int) context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_50);
    }

    public static int getIconHeight64(Context context) {
        return (int) context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_64);
    }

    public static int getIconHeight40(Context context) {
        return (int) context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_40);
    }

    public static int getIconHeight8(Context context) {
        return (int) context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_8);
    }

    public static int getIconHeight60(Context context) {
        return (int) context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_60);
    }

    public static int getIconHeight32(Context context) {
        return (int) context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_32);
    }

    public static int getIconHeight56(Context context) {
        return (int) context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_56);
    }

    public static int getIconHeight35(Context context) {
        return (int) context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_35);
    }

    /**
     * Same dimension and same application-context lookup as getIconHeight35.
     */
    public static int getIconHeight35App(Context context) {
        return (int) context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_35);
    }

    /**
     * Reads through the given context's own resources rather than the application context.
     */
    public static int getIconHeight56Res(Context context) {
        return (int) context.getResources().getDimension(R.dimen.list_icon_height_56);
    }

    public static int getIconHeight90(Context context) {
        return (int) context.getResources().getDimension(R.dimen.list_icon_height_90);
    }

    public static int getIconHeight90Res(Context context) {
        return (int) context.getResources().getDimension(R.dimen.list_icon_height_90);
    }

    /**
     * 头像的显示大小
     */
    public static int getAvatarSize(Context context) {
        return getIconHeight40(context);
    }

    /**
     * 圈子图标的显示大小
     */
    public static int getIconSize(Context context) {
        return getIconHeight50(context);
    }

    /**
     * 没有指定大小时取图的大小（如分享缩略图）
     */
    public static int getDefaultSize(Context context) {
        // Falls back to the 90 dimension, read through getIconHeight90.
        return getIconHeight90(context);
    }


    /**
     * fresco 中先裁剪磁盘缓存，再获取缓存的文件总大小
     */
    public long getCacheSize() {
        com.facebook.cache.disk.FileCache mainFileCache = Fresco.getImagePipelineFactory().getMainFileCache();
        // Trims the main disk cache to its minimum before measuring, so the returned size is the
        // size after that trim, not the earlier usage.
        mainFileCache.trimToMinimum();
        return Fresco.getImagePipelineFactory().getMainFileCache().getSize();
    }
}
