/*
 * Holds all settings for one image load: a source, set only through the static factories, plus
 * placeholder, failure, retry and background resources, scale types, resize size, request level,
 * corner radii, fade and animation flags. Setters return the pen so calls chain. PainterFactory
 * reads the source, resize size, request level and flag fields to build Fresco requests and
 * controllers. Several convenience setters store into other fields, listed at each.
 */
package com.quavolix.frescopainter;

import com.facebook.drawee.drawable.ScalingUtils;

public class FrescoPainterPen {
    /**
     * forAsset and forFile prepend the last two to build their URIs.
     */
    public static final String HTTP_PREFIX = "http://",
            HTTPS_PREFIX = "https://",
            FILE_PREFIX = "file://",
            ASSET_PREFIX = "asset://";
    private String url;
    private String fallbackUrl;
    /**
     * PainterFactory maps 1 to FULL_FETCH, 2 to DISK_CACHE, 3 to ENCODED_MEMORY_CACHE and 4 to
     * BITMAP_MEMORY_CACHE; any other value falls back to FULL_FETCH.
     */
    private int requestLevel = 1;
    private int borderColor;
    private int placeholderRes;
    private int failureRes;
    private int retryRes;
    private int backgroundRes;
    /**
     * Fade length in milliseconds; 300 unless setFadeDuration changes it.
     */
    private int fadeDuration = 300;//动画展示的时长
    private ScalingUtils.ScaleType placeholderScaleType;
    private ScalingUtils.ScaleType failureScaleType;
    private ScalingUtils.ScaleType retryScaleType;
    /**
     * A resize is applied only when both resizeWidth and resizeHeight are above 0; 200 by 0 means
     * no resize.
     */
    private int resizeWidth;
    private int resizeHeight;
    /**
     * Passed to the request builder's auto-rotate setting; on by default.
     */
    private boolean autoRotateEnabled = true;
    private boolean progressiveRenderingEnabled = false;//是否支持渐进式加载
    private boolean tapToRetryEnabled;
    /**
     * Read by PainterFactory.createController for animated images such as GIFs; on by default.
     */
    private boolean autoPlayAnimations = true;//播放GIF等多帧动画
    private int resourceId;
    private int width;
    private int height;
    private float aspectRatio;
    private float blurRadius;
    private ScalingUtils.ScaleType actualScaleType;
    private ScalingUtils.ScaleType overlayScaleType;
    /**
     * All four corners at -1 mean a circle; null means no rounding set.
     */
    private PenRadius radius;
    /**
     * Overlay colour for rounded corners; 0 keeps the hierarchy's rounding method.
     */
    private int overlayColor;

    /**
     * Private, so a pen always starts from one of the static factories with either a url or a
     * resourceId.
     */
    private FrescoPainterPen() {
    }

    public ScalingUtils.ScaleType getRetryScaleType() {
        return retryScaleType;
    }

    public FrescoPainterPen setRetryScaleType(ScalingUtils.ScaleType retryScaleType) {
        this.retryScaleType = retryScaleType;
        return this;
    }

    public ScalingUtils.ScaleType getPlaceholderScaleType() {
        return placeholderScaleType;
    }

    public FrescoPainterPen setPlaceholderScaleType(ScalingUtils.ScaleType placeholderScaleType) {
        this.placeholderScaleType = placeholderScaleType;
        return this;
    }

    /**
     * 见{@link ImageRequestBuilder#setProgressiveRenderingEnabled(boolean)}
     * @param progressiveRenderingEnabled
     * @return
     */
    public FrescoPainterPen setProgressiveRenderingEnabled(boolean progressiveRenderingEnabled) {
        this.progressiveRenderingEnabled = progressiveRenderingEnabled;
        return this;
    }

    public boolean isProgressiveRenderingEnabled(){
        return progressiveRenderingEnabled;
    }

    public ScalingUtils.ScaleType getFailureScaleType() {
        return failureScaleType;
    }

    public FrescoPainterPen setFailureScaleType(ScalingUtils.ScaleType failureScaleType) {
        this.failureScaleType = failureScaleType;
        return this;
    }

    /**
     * 见{@link ImageRequestBuilder#setLowestPermittedRequestLevel(ImageRequest.RequestLevel)}
     * @return
     */
    public FrescoPainterPen setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public int getRequestLevel() {
        return requestLevel;
    }

    public int getResourceId() {
        return resourceId;
    }

    public String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBorderColor() {
        return borderColor;
    }

    public FrescoPainterPen setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        return this;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public FrescoPainterPen setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        return this;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public FrescoPainterPen setBlurRadius(float blurRadius) {
        this.blurRadius = blurRadius;
        return this;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }

    public int getPlaceholderRes() {
        return placeholderRes;
    }

    public int getFailureRes() {
        return failureRes;
    }

    public int getRetryRes() {
        return retryRes;
    }

    public int getResizeWidth() {
        return resizeWidth;
    }

    public int getResizeHeight() {
        return resizeHeight;
    }

    public PenRadius getRadius() {
        return radius;
    }

    public ScalingUtils.ScaleType getOverlayScaleType() {
        return overlayScaleType;
    }

    public ScalingUtils.ScaleType getActualScaleType() {
        return actualScaleType;
    }

    public int getFadeDuration() {
        return fadeDuration;
    }

    public String getFallbackUrl() {
        return fallbackUrl;
    }

    public boolean isAutoRotateEnabled() {
        return autoRotateEnabled;
    }

    public boolean isTapToRetryEnabled() {
        return tapToRetryEnabled;
    }

    public boolean isAutoPlayAnimations() {
        return autoPlayAnimations;
    }

    //Some public static methods for easily creating instance
    public static FrescoPainterPen forUrl(String url) {
        // url and resourceId have private setters, so a pen's source is fixed once created.
        return new FrescoPainterPen().setUrl(url);
    }

    public static FrescoPainterPen forResource(int resourceId) {
        return new FrescoPainterPen().setResourceId(resourceId);
    }

    public static FrescoPainterPen forAsset(String assetName) {
        return new FrescoPainterPen().setUrl(ASSET_PREFIX+assetName);
    }

    public static FrescoPainterPen forFile(String filePath) {
        return new FrescoPainterPen().setUrl(FILE_PREFIX+filePath);
    }

    public static FrescoPainterPen fromUrl(String url) {
        return forUrl(url);
    }

    public static FrescoPainterPen newPen(String url) {
        return forUrl(url);
    }

    public static FrescoPainterPen fromResource(int resourceId) {
        return forResource(resourceId);
    }

    public static FrescoPainterPen newPenFromRes(int resourceId) {
        return forResource(resourceId);
    }
    //end

    /**
     * PainterWorksapce.applyImages shows width as the placeholder image, so the placeholder
     * setters below store their resource there; a colour resource works as well.
     */
    public FrescoPainterPen setPlaceholder(int placeholderRes) {
        // setPlaceholder, setDefaultImage, setLoadingImage, setPlaceholderColor and
        // setDefaultColor all write the width field, not placeholderRes, so whichever of them or
        // setWidth runs last decides the value.
        return setWidth(placeholderRes);
    }

    public FrescoPainterPen setDefaultImage(int placeholderRes) {
        return setWidth(placeholderRes);
    }

    public FrescoPainterPen setLoadingImage(int placeholderRes) {
        return setWidth(placeholderRes);
    }

    public FrescoPainterPen setPlaceholderColor(int colorRes) {
        return setWidth(colorRes);
    }

    public FrescoPainterPen setDefaultColor(int colorRes) {
        return setWidth(colorRes);
    }

    /**
     * height is shown as the failure image (PainterWorksapce.applyImages).
     */
    public FrescoPainterPen setFailureImage(int failureRes) {
        // Writes height, not failureRes, so it shares a field with setHeight.
        return setHeight(failureRes);
    }

    /**
     * failureRes is shown as the background image (PainterWorksapce.applyImages).
     */
    public FrescoPainterPen setBackgroundColorRes(int colorRes) {
        // Writes failureRes, not backgroundRes, so it and setFailureRes overwrite each other.
        return setFailureRes(colorRes);
    }

    public FrescoPainterPen setCircle(boolean circle) {
        // Both circle setters go to setRoundedRadiusSet, so passing false does nothing.
        return setRoundedRadiusSet(circle);
    }

    public FrescoPainterPen setRoundAsCircle(boolean circle) {
        return setRoundedRadiusSet(circle);
    }

    /**
     * The overlay scale type is applied as the actual image's scale type.
     */
    public FrescoPainterPen setScaleType(ScalingUtils.ScaleType scaleType) {
        // Writes overlayScaleType; actualScaleType stays as it was.
        return setOverlayScaleType(scaleType);
    }

    public int getOverlayColor() {
        return overlayColor;
    }

    public FrescoPainterPen setActualScaleType(ScalingUtils.ScaleType actualScaleType) {
        this.actualScaleType = actualScaleType;
        return this;
    }

    public FrescoPainterPen setBackgroundRes(int backgroundRes) {
        this.backgroundRes = backgroundRes;
        return this;
    }

    private FrescoPainterPen setUrl(String url) {
        this.url = url;
        return this;
    }

    private FrescoPainterPen setResourceId(int resourceId) {
        this.resourceId = resourceId;
        return this;
    }

    public FrescoPainterPen setFallbackUrl(String fallbackUrl) {
        this.fallbackUrl = fallbackUrl;
        return this;
    }

    public FrescoPainterPen setFadeDuration(int durationMs) {
        this.fadeDuration = durationMs;
        return this;
    }

    public FrescoPainterPen setWidth(int width) {
        this.width = width;
        return this;
    }

    public FrescoPainterPen setHeight(int height) {
        this.height = height;
        return this;
    }

    public FrescoPainterPen setAutoRotateEnabled(boolean autoRotateEnabled) {
        this.autoRotateEnabled = autoRotateEnabled;
        return this;
    }

    public FrescoPainterPen setPlaceholderRes(int placeholderRes) {
        this.placeholderRes = placeholderRes;
        return this;
    }

    public FrescoPainterPen setFailureRes(int failureRes) {
        this.failureRes = failureRes;
        return this;
    }

    public FrescoPainterPen setRetryRes(int retryRes) {
        this.retryRes = retryRes;
        return this;
    }

    public FrescoPainterPen setResizeWidth(int resizeWidth) {
        this.resizeWidth = resizeWidth;
        return this;
    }

    public FrescoPainterPen setResizeHeight(int resizeHeight) {
        this.resizeHeight = resizeHeight;
        return this;
    }

    public FrescoPainterPen setRadius(int radius) {
        // The first call creates a PenRadius with four equal corners; later calls change that same
        // object, so an earlier circle setting is replaced.
        if (this.radius == null) {
            this.radius = new PenRadius(radius, radius, radius, radius);
        } else {
            this.radius.setBottomLeftRadius(radius);
            this.radius.setBottomRightRadius(radius);
            this.radius.setTopLeftRadius(radius);
            this.radius.setTopRightRadius(radius);
        }
        return this;
    }

    public FrescoPainterPen setRadius(PenRadius penRadius) {
        // The pen keeps a copy, so later changes to the caller's PenRadius do not reach it.
        this.radius = penRadius.copy();
        return this;
    }

    public FrescoPainterPen setOverlayScaleType(ScalingUtils.ScaleType overlayScaleType) {
        this.overlayScaleType = overlayScaleType;
        return this;
    }

    public FrescoPainterPen setRoundedRadiusSet(boolean roundedRadiusSet) {
        // false leaves radius untouched, so a circle or radius set earlier stays in place.
        if (roundedRadiusSet) {
            if (this.radius == null) {
                // -1 on every corner is the circle marker read by isRoundedRadiusSet.
                radius = new PenRadius(-1, -1, -1, -1);
            } else {
                this.radius.setBottomRightRadius(-1);
                this.radius.setTopRightRadius(-1);
                this.radius.setBottomLeftRadius(-1);
                this.radius.setTopLeftRadius(-1);
            }
        }
        return this;
    }

    public boolean isRoundedRadiusSet() {
        // True only when all four corners are -1; after setRadius(5) it is false.
        return radius != null && radius.getBottomLeftRadius() == -1 && radius.getBottomRightRadius() == -1 && radius.getTopLeftRadius() == -1 && radius.getTopRightRadius() == -1;
    }

    public FrescoPainterPen setTapToRetryEnabled(boolean tapToRetryEnabled) {
        this.tapToRetryEnabled = tapToRetryEnabled;
        return this;
    }

    public FrescoPainterPen setAutoPlayAnimations(boolean autoPlayAnimations) {
        this.autoPlayAnimations = autoPlayAnimations;
        return this;
    }
}
