/*
 * The contract FrescoPainter works against: a view that stores its pen, main and low requests and
 * controller listener, and exposes its Context and Fresco's controller and hierarchy. getContext,
 * getController, setController and getHierarchy have the same signatures as methods of Android's
 * View and Fresco's DraweeView, so a GenericDraweeView subclass gets them from its parents.
 */
package com.quavolix.frescopainter;

import android.content.Context;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * 可由 FrescoPainter 绘制的图片控件：保存画笔和请求，提供 Fresco 的 hierarchy 与 controller
 */
public interface IFrescoImageView {

    Context getContext();

    FrescoPainterPen getFrescoPainterPen();

    void setFrescoPainterPen(FrescoPainterPen pen);

    ImageRequest getImageRequest();

    void setImageRequest(ImageRequest imageRequest);

    ImageRequest getLowImageRequest();

    void setLowImageRequest(ImageRequest lowImageRequest);

    ControllerListener<ImageInfo> getControllerListener();

    void setControllerListener(ControllerListener<ImageInfo> controllerListener);

    DraweeController getController();

    void setController(DraweeController controller);

    GenericDraweeHierarchy getHierarchy();
}
