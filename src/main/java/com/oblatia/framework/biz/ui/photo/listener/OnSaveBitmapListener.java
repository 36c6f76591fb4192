package com.oblatia.framework.biz.ui.photo.listener;

/**
 * Told whether a bitmap was written to the file.
 */
public interface OnSaveBitmapListener {
    void onSaveBitmap(boolean success, String filePath);
}
