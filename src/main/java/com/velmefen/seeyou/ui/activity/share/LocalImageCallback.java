/*
 * Receives the image loaded for a direct Sina Weibo share and writes it to a temporary file
 * through BitmapUtil. SaveBitmapCallback then builds and posts the Weibo share from that file.
 * Start, progress and failure are ignored, so a failed load ends the share silently.
 */
package com.velmefen.seeyou.ui.activity.share;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.velmefen.seeyou.util_seeyou.BitmapUtil;
import com.velmefen.seeyou.util_seeyou.ImageLoader;

/**
 * 新浪微博分享图片加载后保存到本地
 */
 class LocalImageCallback implements ImageLoader.onCallBack {

    final ShareController controller;

    LocalImageCallback(ShareController controller) {
        this.controller = controller;
    }

    @Override
    public void onStart(Object... params) {
    }

    @Override
    public void onProgress(int currentSize, int totalSize) {
    }

    @Override
    public void onComplete(ImageView bmpiv, Bitmap bmp, String filePath, Object... params) {
        // Nothing is saved when the controller was destroyed while the image loaded.
        if (bmp != null && controller.activity != null) {
            // The current millisecond time makes the name unique per load. The same name is handed
            // to SaveBitmapCallback so it can find the file again.
            String fileName = "temp-" + System.currentTimeMillis();
            BitmapUtil.saveBitmap(controller.activity.getApplicationContext(), bmp, fileName, new SaveBitmapCallback(this, fileName));
        }
    }

    @Override
    public void onFailed(String err, Object... params) {
    }
}
