package com.velmefen.seeyou.util_seeyou;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.oblatia.sdk.common.image.LoaderImageView;
import com.velmefen.seeyou.util.Contants;
import com.oblatia.sdk.core.DeviceUtils;
import com.velmefen.seeyou.util.R;
import com.oblatia.app.common.skin.SkinEngine;
import com.velmefen.supportlib.BeanManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;

/**
 * Keeps no state besides the singleton reference; caching is left to each library's own memory and
 * disk caches.
 */
public class ImageLoader {


    /**
     * Only onComplete and onFailed are fired by this class, and their arguments depend on the path
     * taken. Picasso paths pass the view, a null bitmap and empty strings. Fresco paths pass nulls
     * and an empty URL. UIL paths pass the decoded bitmap and the load URI.
     */
    public interface onCallBack {
        void onProgress(int current, int total);
        void onComplete(ImageView imageView, Bitmap bitmap, String url, Object... args);
        void onFailed(String url, Object... agrs);
        void onStart(Object... args);
    }
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ImageLoader instance;

    /**
     * Synchronized so that two threads racing on the first call cannot each create an instance.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    private ImageLoader() {
    }

    /**
     * Turns on memory caching, disk caching and EXIF orientation handling. A loading or failure
     * image is set only when its resource id is above 0, so passing 0 means no image is shown for
     * that state. Of the remaining parameters, only the two resource ids are read.
     */
    private DisplayImageOptions buildOptions(Context context, int loadingResId, int loadFailResId, int overlayResId, int overlayColor) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true);
        if (loadingResId > 0) {
            builder.showImageOnLoading(loadingResId);
        }

        if (loadFailResId > 0) {
            builder.showImageOnFail(loadFailResId);
        }
        return builder.build();
    }

    /**
     * Fetches a decoded bitmap without binding it to a view, and hands it to callBack.onComplete
     * with a null ImageView. It returns without any callback when context or imageUrl is null.
     */
    public void loadImage2(Context context, String imageUrl, int width, int height, final onCallBack callBack) {
        if (context == null || imageUrl == null) {
            return;
        }
        // Lazily configures UIL and Fresco, so callers of this method need not call init2 first.
        if (!com.nostra13.universalimageloader.core.ImageLoader.getInstance().isInited()) {
            init2(context);
        }
        try {
            // anything that is not an http or https URL is treated as a local file path
            String loadUrl = imageUrl.startsWith("http") ? imageUrl : "file://" + imageUrl;
            DisplayImageOptions options = buildOptions(context, 0, 0, 0, 0);
            // A width or height of 0 or less falls back to the screen size. For example, width 0
            // and height 300 on a 1080-pixel-wide screen give ImageSize(1080, 300), so UIL decodes
            // to at most that size.
            int targetWidth = width <= 0 ? DeviceUtils.getScreenWidth(context.getApplicationContext()) : width;
            int targetHeight = height <= 0 ? DeviceUtils.getScreenHeight(context.getApplicationContext()) : height;
            // UIL loads asynchronously and reports back through the listener below, so this call
            // returns before the bitmap exists.
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(loadUrl, new ImageSize(targetWidth, targetHeight), options, new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String loadUri, View targetView) {
                }

                @Override
                public void onLoadingComplete(String loadUri, View targetView,
                                              Bitmap loadedImage) {
                    // Exceptions thrown by the caller's callback are caught here so they do not
                    // escape into UIL's delivery code.
                    try {
                        if (callBack != null) {
                            callBack.onComplete(null, loadedImage, loadUri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingFailed(String loadUri, View view,
                                            FailReason failReason) {
                    // Every failure type leaves message empty, and the callback receives only the
                    // URI, so callers cannot tell a decode error from a network one.
                    String message = "";
                    switch (failReason.getType()) {
                        case DECODING_ERROR:
                            message = "";
                            break;
                        case IO_ERROR:
                            message = "";
                            break;
                        case NETWORK_DENIED:
                            message = "";
                            break;
                        case OUT_OF_MEMORY:
                            message = "";
                            break;
                        case UNKNOWN:
                            message = "";
                            break;
                        default:
                            break;
                    }

                    try {
                        if (callBack != null) {
                            callBack.onFailed(loadUri);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onLoadingStarted(String loadUri, View targetView) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Clears only UIL's memory cache; the Picasso and Fresco caches are left untouched.
     */
    public void clearMemoryCache2() {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().clearMemoryCache();
    }

    /**
     * Configures UIL with priority-3 loader threads and only one decoded size per URI kept in
     * memory. Disk cache files are named by MD5 hash of the URI.
     */
    public void init2(Context context) {
        com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder configBuilder = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context.getApplicationContext());
        configBuilder.threadPriority(3);
        configBuilder.denyCacheImageMultipleSizesInMemory();
        configBuilder.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
        // LIFO makes the most recently requested image load first, so a fast-scrolling list shows
        // the rows now on screen before those already scrolled past.
        configBuilder.tasksProcessingOrder(QueueProcessingType.LIFO);

        // Contants.DEBUG switches on UIL's verbose logging.
        if (Contants.DEBUG) {
            configBuilder.writeDebugLogs();
        }

        // Must run before any UIL load or display; the library refuses work until it has a
        // configuration.
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().init(configBuilder.build());

        // Fresco is initialized only above API 8, which matches the API levels at which display
        // and displayWithFresco choose Fresco.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
            Fresco.initialize(context);
        }
    }

    /**
     * Picks the library by API level: Picasso on 21 and above, Fresco on 9 to 20, and UIL on 8 and
     * below. Nothing happens, and no callback fires, when context, view or uri is null.
     * overlayColor is used as a drawable resource id for the background, not as a color value.
     * width and height resize the image only when both are positive.
     */
    public void display(Context context,final LoaderImageView view, String uri, int loadingResId, int loadFailResId, int overlayResId, int overlayColor,boolean isRound, int width, int height, final onCallBack callBack) {

        if (context != null && view != null && uri != null) {
            try {
                String url = uri.startsWith("http") ? uri : "file://" + uri;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    RequestCreator creator = Picasso.with(context.getApplicationContext()).load(url);
                    // A placeholder is centered rather than scaled, so a small icon is not
                    // stretched; onSuccess later switches the view to CENTER_CROP for the real
                    // image.
                    if (loadingResId > 0) {
                        creator.placeholder(loadingResId);
                        view.setScaleType(ImageView.ScaleType.CENTER);
                    }
                    if (loadFailResId > 0) {
                        creator.error(loadFailResId);
                    }

                    // The int is passed to setBackgroundResource, so it must be a resource id, not
                    // an ARGB color.
                    if (overlayColor > 0) {
                        view.setBackgroundResource(overlayColor);
                    }
                    if(isRound){
                        // A radius of 180 with no margin turns a 360x360 bitmap into a circle,
                        // because the radius equals half the side. The CENTER_INSIDE set on the
                        // next line lasts only until onSuccess replaces it.
                        creator.transform(new RoundedTransformation(180, 0));
                        view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    }
                    // Both sizes must be positive; width 100 with height 0 skips resizing
                    // entirely.
                    if (width > 0 && height > 0) {
                        creator.resize(width,height).centerCrop();
                    }
                    creator.into(view,   new com.squareup.picasso.Callback(){
                    	
						@Override
						public void onSuccess() {
							view.setScaleType(ImageView.ScaleType.CENTER_CROP);
							if (callBack != null) {
								callBack.onComplete(view, null,"", "");
							}
						}

						@Override
						public void onError() {
							if (callBack != null) {
								callBack.onFailed("", "");
							}
						}
					});
                } else if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
                    Resources resources = context.getResources();
                    GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(resources);

                    // When isRound is set, the separate placeholder, failure and retry images
                    // below are skipped; only the circle branch sets a placeholder.
                    if (loadingResId > 0 && !(isRound)) {
                        builder.setPlaceholderImage(SkinEngine.getInstance().getDrawable(context, loadingResId), ScalingUtils.ScaleType.CENTER);
                    }

                    if (loadFailResId > 0 && !(isRound)) {
                        builder.setFailureImage(SkinEngine.getInstance().getDrawable(context, loadFailResId), ScalingUtils.ScaleType.CENTER);
                    }

                    // As on the Picasso path, overlayColor is a drawable resource id, here
                    // resolved through SkinEngine.
                    if (overlayColor > 0) {
                        builder.setBackground(SkinEngine.getInstance().getDrawable(context, overlayColor));
                    }
                    if (overlayResId > 0 && !(isRound)) {
                        builder.setRetryImage(SkinEngine.getInstance().getDrawable(context, overlayResId), ScalingUtils.ScaleType.CENTER);
                    }
                    if(isRound){
                    	// Round views get the placeholder with CENTER_CROP so that it fills the
                    	// circle, then are clipped to a circle by RoundingParams.
                    	builder.setPlaceholderImage(SkinEngine.getInstance().getDrawable(context, loadingResId), ScalingUtils.ScaleType.CENTER_CROP);
                        RoundingParams rounding = new RoundingParams();
                        rounding.setRoundAsCircle(true);
                        builder.setRoundingParams(rounding);
                    }

                    // The image fades in over 300 ms and is center-cropped to the view's bounds.
                    GenericDraweeHierarchy hierarchy = builder.setFadeDuration(300).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build();
                    view.setHierarchy(hierarchy);
                    // Resizing happens only when both sizes are positive; setAutoRotateEnabled
                    // applies the EXIF rotation during decoding.
                    ImageRequestBuilder controllerBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
                    if (width > 0 && height > 0) {
                        controllerBuilder.setResizeOptions(new ResizeOptions(width, height));
                    }

                    ImageRequest request = controllerBuilder.setAutoRotateEnabled(true).build();

                    // Tap-to-retry shows the retry image after a failure and reloads when the view
                    // is tapped. The explicit ImageRequest set next carries the resize and
                    // rotation options.
                    PipelineDraweeControllerBuilder controlBuilder = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(url)).setTapToRetryEnabled(true);
                    controlBuilder.setImageRequest(request);
                    // Passing the old controller lets Fresco reuse it when a view is rebound, as
                    // happens with recycled list rows.
                    controlBuilder.setOldController(view.getController());
                    // The listener fires the caller's callback only on final success or on
                    // failure. Intermediate images, release and submit events only forward to the
                    // base class.
                    controlBuilder.setControllerListener(new BaseControllerListener(){
						@Override
                        public void onFinalImageSet(String id,
                                                    Object imageInfo,
                                                    Animatable anim) {
                        	// Casts the library's Object to ImageInfo and hands off to the typed
                        	// helper below.
                        	finalImageSet(id, (ImageInfo)imageInfo, anim);
                        }

                        @Override
                        public void onIntermediateImageSet(String id,
                                                           Object imageInfo) {
                        	
                        	intermediateImageSet(id, (ImageInfo)imageInfo);
                        }

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            if (callBack != null) {
                                callBack.onFailed("");
                            }
                        }

                        // Calls the base handler and then reports success with no view, bitmap or
                        // URL.
                        public void finalImageSet(java.lang.String id,
                                                  com.facebook.imagepipeline.image.ImageInfo imageInfo,
                                                  android.graphics.drawable.Animatable anim){
                            super.onFinalImageSet(id, imageInfo, anim);
                            if (callBack != null) {
                                callBack.onComplete(null, null,"");
                            }
                        }

                        @Override
                        public void onIntermediateImageFailed(String id,Throwable throwable){
                            super.onIntermediateImageFailed(id, throwable);
                        }

                        public void intermediateImageSet(java.lang.String id,
                                                         com.facebook.imagepipeline.image.ImageInfo imageInfo){
                            super.onIntermediateImageSet(id, imageInfo);
                        }

                        @Override
                        public void onRelease(String id){
                            super.onRelease(id);
                        }

                        @Override
                        public void onSubmit(String id, Object callerContext){
                            super.onSubmit(id, callerContext);
                        }
                    });
                    DraweeController draweeController = controlBuilder.build();

                    view.setController(draweeController);
                } else {
                    // API 8 and below: round images are fetched as bitmaps at screen size (width
                    // and height passed as 0) and set directly, without placeholders.
                    if(isRound){
                    	loadImage2(context, url, 0, 0, new onCallBack(){

							@Override
							public void onProgress(int current, int total) {
							}

							@Override
							public void onComplete(ImageView imageView, Bitmap bitmap,String url, Object... args) {
								// The bitmap is applied only when one was decoded, but the
								// caller's callback is notified either way.
								if(bitmap != null){
									view.setImageBitmap(bitmap);
								}
								if(callBack != null){
									callBack.onComplete(imageView, bitmap, url);
								}
							}

							@Override
							public void onFailed(String url, Object... args) {
								if(callBack != null){
									callBack.onFailed(url);
								}
							}

							@Override
							public void onStart(Object... args) {
							}
                    		
                    	});
                    }else{
						// Non-round images use UIL's displayImage with the placeholder and failure
						// ids. The view shows them centered and switches to CENTER_CROP once the
						// real bitmap arrives.
						DisplayImageOptions options = buildOptions(context, loadingResId, loadFailResId,0, 0);
						view.setScaleType(ImageView.ScaleType.CENTER);
						com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view, options, new ImageLoadingListener() {
							@Override
							public void onLoadingCancelled(String loadUri, View targetView) {
							}

							@Override
							public void onLoadingComplete(String loadUri, View targetView,
														  Bitmap loadedImage) {
								view.setScaleType(ImageView.ScaleType.CENTER_CROP);
								if (callBack != null) {
									callBack.onComplete(view, loadedImage,loadUri);
								}
							}

							@Override
							public void onLoadingFailed(String loadUri, View view,
														FailReason failReason) {
								String message = "";
								switch (failReason.getType()) {
									case DECODING_ERROR:
										message = "";
										break;
									case IO_ERROR:
										message = "";
										break;
									case NETWORK_DENIED:
										message = "";
										break;
									case OUT_OF_MEMORY:
										message = "";
										break;
									case UNKNOWN:
										message = "";
										break;
									default:
										break;
								}


								if (callBack != null) {
									callBack.onFailed(loadUri);
								}

							}

							@Override
							public void onLoadingStarted(String loadUri, View targetView) {
							}
						});
					}
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Uses Picasso on every API level. It differs from display's Picasso branch in two ways: a
     * resize uses centerInside, and round images keep their scale type until success. With a
     * 100x100 target, for example, a 400x200 image becomes 100x50 instead of being cropped to
     * 100x100.
     */
    public void displayWithPicasso(Context context,final LoaderImageView view, String uri, int loadingResId, int loadFailResId, int overlayResId, int overlayColor,boolean isRound, int width, int height, final onCallBack callBack) {

        if (context != null && view != null && uri != null) {
            try {
                String url = uri.startsWith("http") ? uri : "file://" + uri;
                RequestCreator creator = Picasso.with(context.getApplicationContext()).load(url);
                if (loadingResId > 0) {
                    creator.placeholder(loadingResId);
                    view.setScaleType(ImageView.ScaleType.CENTER);
                }

                if (loadFailResId > 0) {
                    creator.error(loadFailResId);
                }

                if (overlayColor > 0) {
                    view.setBackgroundResource(overlayColor);
                }
                if(isRound){
                    creator.transform(new RoundedTransformation(180, 0));
                }
                if (width > 0 && height > 0) {
                    creator.resize(width,height).centerInside();
                }
                creator.into(view,   new com.squareup.picasso.Callback(){

                    @Override
                    public void onSuccess() {
                        // After loading, CENTER_CROP fills the view, which can still crop the
                        // centerInside bitmap when its aspect ratio differs from the view's.
                        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        if (callBack != null) {
                            callBack.onComplete(view, null,"", "");
                        }
                    }

                    @Override
                    public void onError() {
                        if (callBack != null) {
                            callBack.onFailed("", "");
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * A non-static inner class, so an instance is created through an ImageLoader instance, as the
     * display methods do.
     */
    public class RoundedTransformation implements Transformation {
        private final int radius;
        private final int margin;

        public RoundedTransformation(final int radius, final int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        /**
         * Paints the source through a clamped BitmapShader into a new ARGB_8888 bitmap of the same
         * size. Pixels outside the rounded rectangle stay transparent.
         */
        @Override
        public Bitmap transform(final Bitmap source) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));

            Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            // The rectangle is inset by margin on every side; a 200x100 source with margin 10
            // gives RectF(10, 10, 190, 90).
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);

            // Picasso expects a transformation that returns a new bitmap to recycle the source
            // itself. Here output is always newly created, so the source is always recycled.
            if (source != output) {
                source.recycle();
            }

            return output;
        }

        /**
         * Picasso uses this key to cache transformed results, so different radii or margins are
         * cached separately, for example "rounded(radius=180, margin=0)".
         */
        @Override
        public String key() {
            return "rounded(radius=" + radius + ", margin=" + margin + ")";
        }

    }

    /**
     * Uses Fresco above API 8 with rounded corners, an optional overlay color, and placeholder,
     * failure, retry and background images. At API 8 and below it falls back to a plain UIL
     * display. Unlike display, every drawable is resolved through SkinEngine, and overlayColor
     * here is a color resource read with getColor.
     */
    public void displayWithFresco(Context context,final LoaderImageView view, String uri, int placeHolderResId, int failureResId, int retryResId, int backgroundResId,int overlayColor, int width, int height,
            int roundCornerRadius, final onCallBack callBack) {
        if (context != null && view != null && uri != null) {
        	try {
        		String url = uri.startsWith("http") ? uri : "file://" + uri;
        		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
        			Resources resources = context.getResources();
        			GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(resources);
        			
        			if (placeHolderResId > 0) {
        				builder.setPlaceholderImage(SkinEngine.getInstance().getDrawable(context, placeHolderResId), ScalingUtils.ScaleType.CENTER);
        			}
        			
        			if (failureResId > 0) {
        				builder.setFailureImage(SkinEngine.getInstance().getDrawable(context, failureResId), ScalingUtils.ScaleType.CENTER);
        			}
        			
        			if (backgroundResId > 0) {
        				builder.setBackground(SkinEngine.getInstance().getDrawable(context, backgroundResId));
        			}
        			if (retryResId > 0) {
        				builder.setRetryImage(SkinEngine.getInstance().getDrawable(context, retryResId), ScalingUtils.ScaleType.CENTER);
        			}
        			
        			// Sets the placeholder again, replacing the one set above with the same
        			// drawable and scale type.
        			builder.setPlaceholderImage(SkinEngine.getInstance().getDrawable(context, placeHolderResId), ScalingUtils.ScaleType.CENTER);

        			RoundingParams rounding = new RoundingParams();
					// All four corners get roundCornerRadius unless BeanManager reports corner
					// radius disabled for this context. In that case the RoundingParams keeps its
					// default radii.
					if(!BeanManager.getInstance().isCornerRadiusDisabled(context)){
						rounding.setCornersRadii(roundCornerRadius, roundCornerRadius, roundCornerRadius, roundCornerRadius);
					}
        			if(overlayColor > 0){
        			   // Setting an overlay color makes Fresco paint the area outside the rounded
        			   // corners with that solid color instead of clipping to transparency.
        			   rounding.setOverlayColor(SkinEngine.getInstance().getColor(context,overlayColor));
        			}

        			builder.setRoundingParams(rounding);

        			GenericDraweeHierarchy hierarchy = builder.setFadeDuration(300).setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP).build();
        			view.setHierarchy(hierarchy);
        			// As in display, resizing needs both sizes positive, and EXIF rotation is
        			// applied while decoding.
        			ImageRequestBuilder controllerBuilder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url));
        			if (width > 0 && height > 0) {
        				controllerBuilder.setResizeOptions(new ResizeOptions(width, height));
        			}

        			ImageRequest request = controllerBuilder.setAutoRotateEnabled(true).build();

        			// Tap-to-retry plus the old controller: a failed image can be reloaded by
        			// tapping, and a rebound view reuses its controller.
        			PipelineDraweeControllerBuilder controlBuilder = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(url)).setTapToRetryEnabled(true);
        			controlBuilder.setImageRequest(request);
        			controlBuilder.setOldController(view.getController());
        			controlBuilder.setControllerListener(new BaseControllerListener(){
                        @Override
                        public void onFinalImageSet(String id,
                                                    Object imageInfo,
                                                    Animatable anim) {
                        	finalImageSet(id, (ImageInfo)imageInfo, anim);
                        }
                        
                        @Override
                        public void onIntermediateImageSet(String id,
                                                           Object imageInfo) {
                        	
                        	intermediateImageSet(id, (ImageInfo)imageInfo);
                        }
                        
                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            if (callBack != null) {
                                callBack.onFailed("");
                            }
                        }

                        public void finalImageSet(java.lang.String id,
                                                  com.facebook.imagepipeline.image.ImageInfo imageInfo,
                                                  android.graphics.drawable.Animatable anim){
                            super.onFinalImageSet(id, imageInfo, anim);
                            if (callBack != null) {
                                callBack.onComplete(null, null,"");
                            }
                        }

                        @Override
                        public void onIntermediateImageFailed(String id,Throwable throwable){
                            super.onIntermediateImageFailed(id, throwable);
                        }

                        public void intermediateImageSet(java.lang.String id,
                                                         com.facebook.imagepipeline.image.ImageInfo imageInfo){
                            super.onIntermediateImageSet(id, imageInfo);
                        }

                        @Override
                        public void onRelease(String id){
                            super.onRelease(id);
                        }

                        @Override
                        public void onSubmit(String id, Object callerContext){
                            super.onSubmit(id, callerContext);
                        }
                    });
        			DraweeController draweeController = controlBuilder.build();
        			
        			view.setController(draweeController);
        		} else {

					// The UIL fallback applies only the placeholder and failure images; rounding,
					// overlay color, retry and background are not used here.
					DisplayImageOptions options = buildOptions(context, placeHolderResId, failureResId,0, 0);
					view.setScaleType(ImageView.ScaleType.CENTER);
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(url, view, options, new ImageLoadingListener() {
						@Override
						public void onLoadingCancelled(String loadUri, View targetView) {
						}

						@Override
						public void onLoadingComplete(String loadUri, View targetView,
													  Bitmap loadedImage) {
							view.setScaleType(ImageView.ScaleType.CENTER_CROP);
							if (callBack != null) {
								callBack.onComplete(view, loadedImage,loadUri);
							}
						}

						@Override
						public void onLoadingFailed(String loadUri, View view,
													FailReason failReason) {
							String message = "";
							switch (failReason.getType()) {
								case DECODING_ERROR:
									message = "";
									break;
								case IO_ERROR:
									message = "";
									break;
								case NETWORK_DENIED:
									message = "";
									break;
								case OUT_OF_MEMORY:
									message = "";
									break;
								case UNKNOWN:
									message = "";
									break;
								default:
									break;
							}


							if (callBack != null) {
								callBack.onFailed(loadUri);
							}

						}

						@Override
						public void onLoadingStarted(String loadUri, View targetView) {
						}
					});
        		}
        	} catch (Exception e) {
        		e.printStackTrace();
        	}
        }
    }
    
    
	/**
	 * Each helper reads a dimension in pixels and casts it to int, which truncates; for example,
	 * 35.7 px becomes 35.
	 */
	public static int getListIconHeight8(Context context) {
		return (int)context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_8);
	}

	public static int getListIconHeight32(Context context) {
		return (int)context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_32);
	}

	public static int getListIconHeight35(Context context) {
		return (int)context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_35);
	}
	/**
	 * Reads the same list_icon_height_35 dimension as getListIconHeight35, so both return the same
	 * value.
	 */
	public static int getListIconHeight35Alt(Context context) {
		return (int)context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_35);
	}

	public static int getListIconHeight40(Context context) {
		return (int)context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_40);
	}
	public static int getListIconHeight50(Context context) {
		return (int)context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_50);
	}
	public static int getListIconHeight56(Context context) {
		return (int)context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_56);
	}
	/**
	 * Reads list_icon_height_56 from the given context's resources rather than from the
	 * application context's.
	 */
	public static int getListIconHeight56Res(Context context){
		return (int)context.getResources().getDimension(R.dimen.list_icon_height_56);
	}

	public static int getListIconHeight60(Context context) {
		return (int)context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_60);
	}
	public static int getListIconHeight64(Context context) {
		return (int)context.getApplicationContext().getResources().getDimension(R.dimen.list_icon_height_64);
	}
	/**
	 * Like getListIconHeight90Res, this reads from the given context's own resources instead of
	 * the application context.
	 */
	public static int getListIconHeight90(Context context) {
		return (int)context.getResources().getDimension(R.dimen.list_icon_height_90);
	}
	public static int getListIconHeight90Res(Context context){
		return (int)context.getResources().getDimension(R.dimen.list_icon_height_90);
	}

}
