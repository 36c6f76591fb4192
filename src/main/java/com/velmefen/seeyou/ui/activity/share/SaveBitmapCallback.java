/*
 * Runs after LocalImageCallback has saved the downloaded image. It rebuilds the expected file path
 * in the cache directory and, if the file exists, points the controller's imageUrl at it. It then
 * wraps description, url and content with the local image into Sina share content and posts it
 * through postSinaShare.
 */
package com.velmefen.seeyou.ui.activity.share;

import com.velmefen.seeyou.ui.listener.OnSaveBitmapListener;
import com.oblatia.framework.biz.util.CacheDisc;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;

import java.io.File;

/**
 * 图片保存后执行新浪微博分享
 */
  class SaveBitmapCallback implements OnSaveBitmapListener {
    final LocalImageCallback callback;
    final String fileName;

    SaveBitmapCallback(LocalImageCallback localImageCallback,
                       String fileName) {
        callback = localImageCallback;
        this.fileName = fileName;
    }

    @Override
    public void onSaveBitmap(boolean success, String path) {
        // The success flag and path are never read; whether the file exists under the cache
        // directory decides if the share goes on. A destroyed controller stops it first.
        if (callback.controller.activity == null)
            return;
        File file = new File(CacheDisc.getCacheDir(callback.controller.activity.getApplicationContext()),
                fileName);
        if (file != null && file.exists()) {
            callback.controller.imageUrl = file.getAbsolutePath();
            // 设置分享内容  
            SinaShareContent sinaContent = new SinaShareContent();
            UMImage umImage = new UMImage(callback.controller.activity, callback.controller.imageUrl);
            umImage.setTargetUrl(callback.controller.imageUrl);
            sinaContent.setShareContent(callback.controller.description);
            sinaContent.setTargetUrl(callback.controller.url);
            sinaContent.setTitle(callback.controller.content);
            sinaContent.setShareMedia(umImage);
            callback.controller.getSocialService().setShareMedia(sinaContent);
            callback.controller.postSinaShare();
        }
    }

}
