/*
 * Lets ad code load an image by URL through the app's shared FrescoPainter instance, which reports
 * to the given callback.
 */
package com.quavolix.crsdk.manager;

import com.quavolix.frescopainter.FrescoPainter;
import com.quavolix.frescopainter.PainterCallBack;

/**
 * 交给有道广告SDK的图片加载器：广告的图片由本应用的图片库加载
 */
public class YoudaoMultiNativeImageLoader {

    public void loadImage(String url, PainterCallBack callBack) {
        FrescoPainter.getInstance().loadImage(url, callBack);
    }
}
