package com.oblatia.framework.biz.ui.photo.listener;

import com.oblatia.framework.biz.ui.photo.model.PhotoModel;

import java.util.List;

/**
 * Hears what the photo picker hands back: first the pictures picked, then the paths of their
 * compressed copies (in the same order); or that the user left without picking.
 */
public interface OnSelectPhotoListener {

    void onResultSelect(List<PhotoModel> listModel);

    void onResultSelectCompressPath(List<String> listModel);

    default void onCancel() {
    }
}
