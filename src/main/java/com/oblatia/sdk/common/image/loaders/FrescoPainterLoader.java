/*
 * A singleton loader that turns ImageLoadParams into a FrescoPainterPen and applies it to a view
 * through FrescoPainter. displayImage picks the source: a resource for an empty URL, a file for an
 * absolute path, and a URL otherwise. applyParams copies placeholders, shape, resize, fade and
 * scale type onto the pen. show installs a controller listener that relays to onCallBack before
 * applying the pen. pauseRequests and resumeRequests act on the global FrescoPainter and ignore
 * the tag.
 */
package com.oblatia.sdk.common.image.loaders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.widget.ImageView;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.oblatia.sdk.common.image.ImageLoadParams;
import com.quavolix.frescopainter.FrescoImageView;
import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.FrescoPainterPen;
import com.quavolix.frescopainter.IFrescoImageView;

/**
 * 通过 FrescoPainter 加载图片
 */
public class FrescoPainterLoader extends AbstractImageLoader {

    private static FrescoPainterLoader instance;

    private FrescoPainterLoader() {
    }

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    public static synchronized FrescoPainterLoader getInstance() {
        if (instance == null) {
            instance = new FrescoPainterLoader();
        }
        return instance;
    }

    /**
     * 没有 scheme 的地址当作本地文件路径；空地址时有 emptyRes 就显示它
     */
    @Override
    public void displayImage(Context context, IFrescoImageView imageView, String url, ImageLoadParams params, onCallBack callBack) {
        FrescoPainterPen pen;
        // url must be non-null, since length() is called on it. An empty URL with emptyRes 0 falls
        // through to forUrl with the empty string.
        if (url.length() == 0 && params.emptyRes > 0) {
            pen = FrescoPainterPen.forResource(params.emptyRes);
        } else if (url.startsWith("/")) {
            pen = FrescoPainterPen.forFile(url);
        } else {
            pen = FrescoPainterPen.forUrl(url);
        }
        applyParams(pen, params);
        show(imageView, pen, url, callBack);
    }

    @Override
    public void displayResource(Context context, FrescoImageView imageView, int resId, ImageLoadParams params, onCallBack callBack) {
        FrescoPainterPen pen = FrescoPainterPen.forResource(resId);
        applyParams(pen, params);
        // The resource id as text is what the callbacks receive as url.
        show(imageView, pen, String.valueOf(resId), callBack);
    }

    @Override
    public void pauseRequests(Context context, Object tag) {
        // Pauses all FrescoPainter work, not only the requests carrying this tag.
        FrescoPainter.getInstance().pause();
    }

    @Override
    public void resumeRequests(Context context, Object tag) {
        FrescoPainter.getInstance().resume();
    }

    private void applyParams(FrescoPainterPen pen, ImageLoadParams params) {
        // A value of 0 leaves the pen's own placeholder unchanged; the same holds for every other
        // resource field here.
        if (params.defaultholder > 0) {
            pen.setPlaceholder(params.defaultholder);
        }
        // failholder takes priority, and brokenRes is used only when failholder is 0. For example,
        // failholder 0 and brokenRes R gives R.
        int failureRes = params.failholder > 0 ? params.failholder : params.brokenRes;
        if (failureRes > 0) {
            pen.setFailureImage(failureRes);
        }
        // Tap-to-retry is turned on only when a retry image is given.
        if (params.retryholder > 0) {
            // placeholderRes is shown as the retry image (PainterWorksapce.applyImages)
            pen.setPlaceholderRes(params.retryholder).setTapToRetryEnabled(true);
        }
        if (params.bgholder > 0) {
            pen.setBackgroundColorRes(params.bgholder);
        }
        // round takes precedence, so radius is ignored whenever round is true.
        if (params.round) {
            pen.setRoundedRadiusSet(true);
        } else if (params.radius > 0) {
            pen.setRadius(params.radius);
        }
        // Resizing needs both sides; 200 by 0 decodes at full size.
        if (params.width > 0 && params.height > 0) {
            pen.setResizeWidth(params.width).setResizeHeight(params.height);
        }
        // animate false sets the fade to 0; true leaves the pen's default fade.
        if (!params.animate) {
            pen.setFadeDuration(0);
        }
        // A null or unmapped scale type leaves the pen's scale type unset.
        ScalingUtils.ScaleType scaleType = toFrescoScaleType(params.scaleType);
        if (scaleType != null) {
            pen.setScaleType(scaleType);
        }
    }

    private void show(final IFrescoImageView imageView, FrescoPainterPen pen, final String url, final onCallBack callBack) {
        // The listener is cleared when there is no callback, so a listener left on a reused view
        // by an earlier load does not fire for this one.
        if (callBack == null) {
            imageView.setControllerListener(null);
        } else {
            imageView.setControllerListener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                    Bitmap bitmap = null;
                    // Only a static bitmap exposes a Bitmap; animated and other image types report
                    // null.
                    if (imageInfo instanceof CloseableStaticBitmap) {
                        bitmap = ((CloseableStaticBitmap) imageInfo).getUnderlyingBitmap();
                    }
                    // The view is passed as null when the IFrescoImageView is not an ImageView,
                    // and no extras are passed.
                    callBack.onSuccess(imageView instanceof ImageView ? (ImageView) imageView : null, bitmap, url);
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // The URL, not the throwable, is passed as the error string. onProgress and
                    // onExtend are never called by this loader.
                    callBack.onFail(url);
                }
            });
        }
        FrescoPainter.getInstance().apply(imageView, pen);
    }

    /**
     * Maps ImageView scale types to their Fresco equivalents.
     */
    private static ScalingUtils.ScaleType toFrescoScaleType(ImageView.ScaleType scaleType) {
        if (scaleType == null) {
            return null;
        }
        switch (scaleType) {
            case FIT_XY:
                return ScalingUtils.ScaleType.FIT_XY;
            case FIT_START:
                return ScalingUtils.ScaleType.FIT_START;
            case FIT_CENTER:
                return ScalingUtils.ScaleType.FIT_CENTER;
            case FIT_END:
                return ScalingUtils.ScaleType.FIT_END;
            case CENTER:
                return ScalingUtils.ScaleType.CENTER;
            case CENTER_INSIDE:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            case CENTER_CROP:
                return ScalingUtils.ScaleType.CENTER_CROP;
            // MATRIX and any other unmapped type return null.
            default:
                return null;
        }
    }
}
