/*
 * Turns a page's list of picture addresses into preview models and opens the image preview at the
 * given index. It uses the context from the bean manager's util saver.
 */
package com.oblatia.framework.biz.ui.webview.impl;

import com.oblatia.framework.biz.ui.photo.PreviewImageActivity;
import com.oblatia.framework.biz.ui.photo.model.PreviewImageModel;
import com.velmefen.supportlib.BeanManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A page asked to show its pictures (photo/preview): the preview pages through them from index.
 */
public class PhotoPreviewController {
    private final int index;
    private final List<String> photos;

    public PhotoPreviewController(int index, List<String> photos) {
        this.index = index;
        this.photos = photos;
    }

    public void handle() {
        // A null or empty list opens nothing.
        if (photos == null || photos.isEmpty()) {
            return;
        }
        List<PreviewImageModel> images = new ArrayList<PreviewImageModel>();
        for (String photo : photos) {
            PreviewImageModel image = new PreviewImageModel();
            image.url = photo;
            image.isLocal = photo != null && photo.startsWith("/");
            images.add(image);
        }
        PreviewImageActivity.enterActivity(BeanManager.getUtilSaver().getContext(), true, true,
                PreviewImageActivity.MODE_VIEW, images, index, null);
    }
}
