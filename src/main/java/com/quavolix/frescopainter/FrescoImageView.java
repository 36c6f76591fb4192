/*
 * A Fresco GenericDraweeView that also holds the state FrescoPainter keeps for each view: the pen,
 * a main and a low-resolution ImageRequest, and a ControllerListener. Every accessor only stores
 * or returns a field, and each field stays null until its setter is called. getController,
 * setController and getHierarchy, which IFrescoImageView also asks for, come from
 * GenericDraweeView, so this class adds only the four getter and setter pairs. The four
 * constructors pass straight to GenericDraweeView and do no setup of their own.
 */
package com.quavolix.frescopainter;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.GenericDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * 由 FrescoPainter 绘制的图片控件
 */
public class FrescoImageView extends GenericDraweeView implements IFrescoImageView {

    private FrescoPainterPen frescoPainterPen;
    private ImageRequest imageRequest;
    /**
     * Held apart from imageRequest so that both requests for one view can be stored together.
     */
    private ImageRequest lowImageRequest;
    /**
     * Only stored here; nothing in this class registers it with a controller.
     */
    private ControllerListener<ImageInfo> controllerListener;

    public FrescoImageView(Context context) {
        super(context);
    }

    public FrescoImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public FrescoPainterPen getFrescoPainterPen() {
        return frescoPainterPen;
    }

    @Override
    public void setFrescoPainterPen(FrescoPainterPen pen) {
        this.frescoPainterPen = pen;
    }

    @Override
    public ImageRequest getImageRequest() {
        return imageRequest;
    }

    @Override
    public void setImageRequest(ImageRequest imageRequest) {
        this.imageRequest = imageRequest;
    }

    @Override
    public ImageRequest getLowImageRequest() {
        return lowImageRequest;
    }

    @Override
    public void setLowImageRequest(ImageRequest lowImageRequest) {
        this.lowImageRequest = lowImageRequest;
    }

    @Override
    public ControllerListener<ImageInfo> getControllerListener() {
        return controllerListener;
    }

    @Override
    public void setControllerListener(ControllerListener<ImageInfo> controllerListener) {
        this.controllerListener = controllerListener;
    }
}
