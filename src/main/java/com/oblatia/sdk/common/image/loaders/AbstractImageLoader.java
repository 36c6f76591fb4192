/*
 * Base for image loaders. Subclasses implement showing a URL or a resource and pausing or resuming
 * work, while loadImage just forwards to displayImage. It also holds one OkHttpClient for the
 * whole process, built lazily. That client's first interceptor rewrites every URL through
 * HostConfig.toServer, and its second is HttpDNSInterceptor.
 */
package com.oblatia.sdk.common.image.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.oblatia.framework.biz.http.host.HostConfig;
import com.oblatia.sdk.common.image.HttpDNSInterceptor;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.quavolix.frescopainter.FrescoImageView;
import com.quavolix.frescopainter.IFrescoImageView;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 图片加载器：把图片显示到控件上，并用 onCallBack 告知结果
 */
public abstract class AbstractImageLoader {

    /**
     * Guarded by the class lock through the synchronized getter.
     */
    private static OkHttpClient okHttpClient;

    public interface onCallBack {
        void onSuccess(ImageView imageView, Bitmap bitmap, String url, Object... extras);

        void onFail(String errors, Object... extras);

        void onProgress(int progress, int total);

        void onExtend(Object... extras);
    }

    /**
     * 下载图片用的 OkHttp 客户端（带 HttpDNS 拦截器），整个进程共用一个；图片地址同其他请求一样经
     * HostConfig.toServer，配置了服务器时发往该服务器
     */
    public static synchronized OkHttpClient getOkHttpClient(Context context) {
        if (okHttpClient == null) {
            // Application interceptors run in the order they are added, so the host rewrite
            // happens before HttpDNSInterceptor sees the request. Only the first call's context is
            // used; later calls return the existing client whatever context they pass.
            okHttpClient = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .url(HostConfig.toServer(chain.request().url().toString())).build()))
                    .addInterceptor(HttpDNSInterceptor.getInstance(context.getApplicationContext()))
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(20, TimeUnit.SECONDS)
                    .build();
        }
        return okHttpClient;
    }

    /**
     * 把 url 的图片按参数显示到控件上，callBack 可为 null
     */
    public abstract void displayImage(Context context, IFrescoImageView imageView, String url, ImageLoadParams params, onCallBack callBack);

    /**
     * 把本地资源图片显示到控件上
     */
    public abstract void displayResource(Context context, FrescoImageView imageView, int resId, ImageLoadParams params, onCallBack callBack);

    /**
     * 加载图片到控件，与 displayImage 相同
     */
    public void loadImage(Context context, IFrescoImageView imageView, String url, ImageLoadParams params, onCallBack callBack) {
        // No extra behavior: subclasses change both methods by overriding displayImage.
        displayImage(context, imageView, url, params, callBack);
    }

    public abstract void pauseRequests(Context context, Object tag);

    public abstract void resumeRequests(Context context, Object tag);
}
