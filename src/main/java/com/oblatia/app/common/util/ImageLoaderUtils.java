package com.oblatia.app.common.util;

import android.net.Uri;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * Questions about the image cache of the app's image loader (Fresco).
 */
public class ImageLoaderUtils {

    /**
     * True when the image of the url is in the disk cache; false before Fresco is set up.
     */
    public static boolean isCached(String url) {
        try {
            if (url == null || !Fresco.hasBeenInitialized()) {
                return false;
            }
            return Fresco.getImagePipeline().isInDiskCacheSync(Uri.parse(url));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
