/*
 * Resizes image URLs through UrlUtil.resizeImageUrl, passing the given width and height and fixed
 * values for the other arguments; the short overload passes policy 0.
 */
package com.velmefen.baby.common.utils;

import android.content.Context;

import com.oblatia.app.common.util.UrlUtil;

public class BabyUrlUtil {
    public static String buildUrl(Context context, String url, int width, int height) {
        return buildUrl(context, url, width, height, 0);
    }

    public static String buildUrl(Context context, String url, int width, int height, int policy) {
        return UrlUtil.resizeImageUrl(context, url, width, height, false, 80, false);
    }
}
