/*
 * Builds names for uploaded images and turns relative file paths into full URLs. A name joins a
 * prefix, the CRC32 of a caller string, the current time in milliseconds and, when a bitmap is
 * given, its size scaled to at most MAX_WIDTH wide.
 */
package com.velmefen.baby.common.utils;

import android.graphics.Bitmap;

import com.oblatia.sdk.core.StringUtils;

import java.util.Calendar;
import java.util.zip.CRC32;

/**
 * 七牛URL链接
 */
public class BabyQiniuUrl {

    private final static String TAG = BabyQiniuUrl.class.getName();

    private static final String BABY_PREFIX = "baby_";
    private static final String BASE_URL = "http://files.example/";

    private static int MAX_WIDTH = 540;


    /**
     * 生成上传文件名
     */
    public static String generateFileName(String str, String fromFun, Bitmap bitmap) {

        CRC32 crc32 = new CRC32();
        long value = 0;
        if (!StringUtils.isNull(str)) {
            crc32.update(str.getBytes());
            // When StringUtils.isNull holds for str, value stays 0, so the name still carries a
            // numeric field.
            value = crc32.getValue();
        }
        String retName = null;
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            if (width > MAX_WIDTH) {
                // The aspect ratio is kept and the height truncated: 1080x1920 gives f = 2.0, so
                // the name records 540x960.
                float f = width / (float) MAX_WIDTH;
                height = (int) (height / f);
                width = MAX_WIDTH;
            }

            retName = BABY_PREFIX + "android_" + value + "_" + Calendar.getInstance().getTimeInMillis() + "_" + width + "_" + height
                    + ".jpg";
        } else {
            retName = BABY_PREFIX + "android_" + value + "_" + Calendar.getInstance().getTimeInMillis() + ".jpg";
        }
        return retName;
    }

    /**
     * 把相对路径转绝对路径
     */
    public static String toFullUrl(String url) {
        if (!url.contains("http://") && !url.contains("https://")) {
            return BASE_URL + url;
        }
        return url;
    }
}
