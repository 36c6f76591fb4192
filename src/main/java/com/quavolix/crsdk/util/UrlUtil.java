/*
 * Reads ad image URLs and links: the image size from the file name, and single query parameters.
 */
package com.quavolix.crsdk.util;

import android.net.Uri;

import com.oblatia.sdk.common.image.beans.ImageSize;
import com.oblatia.sdk.core.StringUtils;

/**
 * 广告中图片地址和链接的解析
 */
public class UrlUtil {

    /**
     * 从图片地址的文件名（xxx_宽_高.jpg）解析出图片的宽高，解析不出时返回null
     */
    public static ImageSize getImageSize(String url) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        String name = url;
        // The query and the path are cut off first, so only the bare file name reaches the size
        // parser; for example, ".../a/pic.jpg?x=1" becomes "pic.jpg".
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        int slash = name.lastIndexOf('/');
        if (slash >= 0) {
            name = name.substring(slash + 1);
        }
        int[] sizes = com.oblatia.app.common.util.UrlUtil.parseSizeFromName(name);
        // Any width or height that is null or not positive counts as no size.
        if (sizes == null || sizes[0] <= 0 || sizes[1] <= 0) {
            return null;
        }
        return new ImageSize(sizes[0], sizes[1]);
    }

    /**
     * 取链接中某个参数的值，没有时返回null
     */
    public static String getParameter(String url, String name) {
        try {
            if (StringUtils.isEmpty(url) || StringUtils.isEmpty(name)) {
                return null;
            }
            // Android's Uri gives null when the parameter is absent and decodes the value when it
            // is present.
            return Uri.parse(url).getQueryParameter(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
