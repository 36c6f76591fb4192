/*
 * Turns a FrescoPainterPen into Fresco objects. createController builds a DraweeController for a
 * view from its image requests, listener, previous controller and the pen's animation and
 * tap-to-retry flags. createRequest (URI source) and createResourceRequest (resource id) apply the
 * same settings: auto-rotate, progressive rendering, local thumbnail previews, a resize only when
 * both sizes are positive, and a lowest request level mapped from the pen's number.
 * createFallbackRequest returns null when the pen has no fallback URL.
 */
package com.quavolix.frescopainter;

import android.net.Uri;
import android.text.TextUtils;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class PainterFactory {

    public static DraweeController createController(IFrescoImageView frescoImageView) {
        // The view must already hold a pen, since its flags are read without a null check.
        FrescoPainterPen penParams = frescoImageView.getFrescoPainterPen();
        // Passing the view's current controller lets Fresco reuse it instead of building a new
        // one.
        DraweeController controller = Fresco.newDraweeControllerBuilder()
                .setImageRequest(frescoImageView.getImageRequest())
                .setAutoPlayAnimations(penParams.isAutoPlayAnimations())
                .setTapToRetryEnabled(penParams.isTapToRetryEnabled())
                .setLowResImageRequest(frescoImageView.getLowImageRequest())
                .setControllerListener(frescoImageView.getControllerListener())
                .setOldController(frescoImageView.getController())
                .build();
        return controller;
    }

    public static ImageRequest createResourceRequest(FrescoPainterPen pen) {
        int resId = pen.getResourceId();

        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithResourceId(resId);

        builder.setAutoRotateEnabled(pen.isAutoRotateEnabled())
                .setProgressiveRenderingEnabled(pen.isProgressiveRenderingEnabled())
                .setLocalThumbnailPreviewsEnabled(true);

        // Both sizes must be positive; 300 by 0 leaves the image at its decoded size.
        if (pen.getResizeWidth() > 0 && pen.getResizeHeight() > 0) {
            builder.setResizeOptions(new ResizeOptions(pen.getResizeWidth(), pen.getResizeHeight()));
        }

        // 1 to 4 run from network fetch to bitmap memory cache only; any other number gets
        // FULL_FETCH, like 1.
        switch(pen.getRequestLevel()){
            case 1:
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
                break;
            case 2:
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE);
                break;
            case 3:
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE);
                break;
            case 4:
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE);
                break;
            default:
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
                break;
        }

        return builder.build();
    }

    public static ImageRequest createRequest(FrescoPainterPen penParams) {
        return createRequest(penParams, false);
    }

    // 重载方法；同步取图时由 PainterUtils 等待结果，isSync 不影响请求本身
    public static ImageRequest createRequest(FrescoPainterPen penParams, boolean isSync) {
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(penParams.getUrl()))
                .setAutoRotateEnabled(penParams.isAutoRotateEnabled())
                .setProgressiveRenderingEnabled(penParams.isProgressiveRenderingEnabled())
                .setLocalThumbnailPreviewsEnabled(true);

        if (penParams.getResizeWidth() > 0 && penParams.getResizeHeight() > 0) {
            builder.setResizeOptions(new ResizeOptions(penParams.getResizeWidth(), penParams.getResizeHeight()));
        }

        switch(penParams.getRequestLevel()){
            case 1:
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
                break;
            case 2:
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.DISK_CACHE);
                break;
            case 3:
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.ENCODED_MEMORY_CACHE);
                break;
            case 4:
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.BITMAP_MEMORY_CACHE);
                break;
            default:
                builder.setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH);
                break;
        }

        return builder.build();
    }

    public static ImageRequest createFallbackRequest(FrescoPainterPen penParams) {
        // TextUtils.isEmpty also treats null as empty, so a pen without a fallback gives null
        // here.
        return TextUtils.isEmpty(penParams.getFallbackUrl()) ?
                null : ImageRequest.fromUri(Uri.parse(penParams.getFallbackUrl()));
    }
}
