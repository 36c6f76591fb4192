/*
 * Receives the image loaded by shareWeixinImage and passes it to shareWeixinWithLink with the
 * controller's url, content and description as they stand when the load completes, not when it
 * started. A null bitmap, a failed load or a destroyed controller ends the share with no message.
 */
package com.velmefen.seeyou.ui.activity.share;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.velmefen.seeyou.util_seeyou.ImageLoader;

/**
 * 微信分享图片加载完成后的回调
 */
  class ShareImageCallback implements ImageLoader.onCallBack {
    final ShareController controller;

    ShareImageCallback(ShareController weixinBaseClient) {
        this.controller = weixinBaseClient;
    }

    @Override
    public void onStart(Object... params) {
    }

    @Override
    public void onProgress(int currentSize, int totalSize) {
    }

    @Override
    public void onComplete(ImageView bmpiv, Bitmap bmp, String filePath, Object... params) {
        if (bmp != null && controller.activity != null) {
            controller.shareWeixinWithLink(controller.url, controller.content,
                    controller.description, bmp);
        }
    }

    @Override
    public void onFailed(String err, Object... params) {
    }
}
