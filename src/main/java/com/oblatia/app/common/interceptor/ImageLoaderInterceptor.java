/*
 * Rewrites image request URLs before they are fetched, using the width, height and flags carried
 * in the request extras. For URLs on the image host, it first strips an existing image-processing
 * query. If one of three processed variants is already in the image cache, it switches to that
 * variant and stops. Otherwise it adds a stamp that changes every twelve hours to avatar URLs and,
 * unless the request forbids it, passes the URL through the shared resize helper. Settings come
 * from a Builder and stay fixed after construction.
 */
package com.oblatia.app.common.interceptor;

import android.content.Context;

import com.oblatia.app.common.util.ImageLoaderUtils;
import com.oblatia.app.common.util.UrlUtil;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.core.StringUtils;

public class ImageLoaderInterceptor extends HttpInterceptor {
    private Context context;
    private int quality;
    private boolean useWebp;
    /**
     * When true, the image-host branch is skipped, and the flag is also passed on to the resize
     * helper.
     */
    private boolean disableImageProcess;

    private ImageLoaderInterceptor(Builder builder) {
        context = builder.context;
        useWebp = builder.useWebp;
        disableImageProcess = builder.disableImageProcess;
        quality = builder.quality;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public InterceptorData intercept(InterceptorData interceptorData) {
        try {
            // Any exception in the rewriting, for example from a missing url or missing extras, is
            // caught below, and the request continues with the URL as it was changed up to that
            // point.
            if (!disableImageProcess && interceptorData.url.contains("http://sc.imagehost.example/")) {
                if (interceptorData.url.contains("?imageView2") || interceptorData.url.contains("?imageMogr2")) {
                    // Cuts at the first question mark, so a URL with an imageView2 or imageMogr2
                    // query becomes the bare path before new parameters are appended.
                    interceptorData.url = interceptorData.url.substring(0, interceptorData.url.indexOf("?"));
                }
                int width = StringUtils.toInt((String) interceptorData.requestParams.getExtras().get("width"));
                int height = StringUtils.toInt((String) interceptorData.requestParams.getExtras().get("height"));

                // 依次尝试各种处理后的地址，命中即使用
                String webpSizeUrl = UrlUtil.appendWebpSizeParams(interceptorData.url, width, height);
                // The first variant found in the cache wins and returns early, which skips the
                // avatar and resize steps below.
                if (ImageLoaderUtils.isCached(webpSizeUrl)) {
                    interceptorData.url = webpSizeUrl;
                    return super.intercept(interceptorData);
                }

                webpSizeUrl = UrlUtil.appendWebpSizeParams2(interceptorData.url, width, height);
                if (ImageLoaderUtils.isCached(webpSizeUrl)) {
                    interceptorData.url = webpSizeUrl;
                    return super.intercept(interceptorData);
                }

                String webpQualityUrl = UrlUtil.appendWebpQualityParams(interceptorData.url, width, height, quality);
                if (ImageLoaderUtils.isCached(webpQualityUrl)) {
                    interceptorData.url = webpQualityUrl;
                    return super.intercept(interceptorData);
                }
            }

            if (interceptorData != null && !StringUtils.isNull(interceptorData.url)) {
                if (interceptorData.url.contains(".imagehost.example/avatar_")) {
                    // An existing rx parameter is left alone, so the stamp is added at most once.
                    if (!interceptorData.url.contains("rx=")) {
                        // 头像地址每12小时变化一次
                        long ticket = System.currentTimeMillis() / (12 * 60 * 60 * 1000);
                        if (interceptorData.url.contains("?")) {
                            interceptorData.url += "&rx=" + ticket;
                        } else {
                            interceptorData.url += "?rx=" + ticket;
                        }
                    }
                }
            }

            String forbidenModifyUrl = (String) interceptorData.requestParams.getExtras().get("forbidenModifyUrl");
            // Resizing runs unless the forbidenModifyUrl extra parses as true.
            if (!StringUtils.parseBoolean(forbidenModifyUrl)) {
                interceptorData.url = UrlUtil.resizeImageUrl(context, interceptorData.url,
                        StringUtils.toInt((String) interceptorData.requestParams.getExtras().get("width")),
                        StringUtils.toInt((String) interceptorData.requestParams.getExtras().get("height")),
                        useWebp, quality, disableImageProcess);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.intercept(interceptorData);
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public String getName() {
        return "imageloader";
    }

    public static final class Builder {
        private Context context;
        private int quality;
        private boolean useWebp;
        private boolean disableImageProcess;

        private Builder() {
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setUseWebp(boolean useWebp) {
            this.useWebp = useWebp;
            return this;
        }

        public Builder setDisableImageProcess(boolean disableImageProcess) {
            this.disableImageProcess = disableImageProcess;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public ImageLoaderInterceptor build() {
            return new ImageLoaderInterceptor(this);
        }
    }
}
