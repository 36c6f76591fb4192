/*
 * Builds and rewrites the app's URLs. It appends device and user query parameters for certain
 * hosts, and turns image URLs into resized webp variants. It also reads a width and height encoded
 * in image file names. The thumbnail builders read saved display settings and the current wifi
 * state per call, then pass them to resizeImageUrl, which picks one of two rewrite schemes by
 * host: an imageView2 query string or an "@" suffix. Failures are caught and printed, and each
 * method then falls back to the unchanged URL, an empty string, null or zero.
 */
package com.oblatia.app.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.util.ChannelUtil;
import com.oblatia.framework.biz.util.PackageUtil;
import com.oblatia.sdk.core.DeviceUtils;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.NetWorkStatusUtil;
import com.oblatia.sdk.core.StringUtils;

import java.net.URLDecoder;
import java.util.Locale;

public class UrlUtil {
    private static final String TAG = "UrlUtil";

    /**
     * Returns only the suffix to append, not the full URL, so the caller must concatenate it. The
     * leading separator is "&" when the URL already has a "?" and "?" otherwise. Other hosts, and
     * any exception, give "".
     */
    public static String appendDeviceParams(Context context, String url, int mode) {
        String app;
        try {
            String device_id = DeviceUtils.getDeviceId(context);
            String version = PackageUtil.getVersionName(context);
            String channel = ChannelUtil.getChannel(context);
            // A real user id above zero wins; otherwise the virtual id is used. The value is only
            // sent on the prefix branch below.
            int userId = BeanManager.getUtilSaver().getUserId(context) > 0 ? BeanManager.getUtilSaver().getUserId(context) : BeanManager.getUtilSaver().getUserVirtualId(context);
            app = "device_id=" + device_id + "&platform=android&v=" + version + "&imei=" + DeviceUtils.getImei(context) + "&bundleid=" + channel + "&mode=" + mode + "&app_id=" + BeanManager.getUtilSaver().getPlatFormAppId();
            // Matched by host, so a subdomain such as "m.primary.example" also gets the
            // parameters.
            if (isHostOf(url, "primary.example") || isHostOf(url, "secondary.example")) {// 判断是否时seeyou的域名
                if (url.contains("?")) {
                    app = "&" + app;
                } else {
                    app = "?" + app;
                }
            } else if (url.startsWith("http://wx.apphost.example/api/")) {
                if (url.contains("?")) {
                    app = "&myuid=" + userId + "&tbuid=" + BeanManager.getUtilSaver().getTbUserId(context) + "&" + app;
                } else {
                    app = "?myuid=" + userId + "&tbuid=" + BeanManager.getUtilSaver().getTbUserId(context) + "&" + app;
                }
            } else {
                app = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            app = "";
        }
        return app;
    }

    /**
     * The dot in the suffix test makes "a.primary.example" match but not "xprimary.example". A URL
     * without a host, such as a relative path, gives false.
     */
    private static boolean isHostOf(String url, String domain) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /**
     * 从文件路径中，解析出宽度和高度,宽度和高度的文件名式为：width_height
     * width_height.jpg
     */
    public static int[] parseSizeFromName(String name) {
        // Needs at least three underscore parts so that some prefix comes before width and height,
        // which are the last two parts. "pic_640_480.jpg" gives {640, 480}, while "640_480.jpg"
        // gives null. A non-numeric part throws inside the try and also yields null.
        int[] sizes = null;
        try {
            if (name != null) {
                String[] sizeStrs = name.split("_");
                if (sizeStrs.length >= 3) {
                    // 截去更多的后缀
                    String urlWidth = sizeStrs[sizeStrs.length - 2];
                    String urlHeight = sizeStrs[sizeStrs.length - 1];

                    // Only a dot after the first character is cut off, so ".jpg" is kept and the
                    // parse then fails.
                    int index = urlHeight.indexOf(".");
                    if (index > 0) {
                        urlHeight = urlHeight.substring(0, index);
                    }

                    sizes = new int[]{Integer.parseInt(urlWidth), Integer.parseInt(urlHeight)};
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sizes;
    }

    /**
     * 从文件路径中，解析出宽度,宽度和高度的文件名式为：width_height
     * width_height.jpg
     */
    public static int parseWidthFromName(String name) {
        // Uses the same parsing as parseSizeFromName but returns only the width, or 0. The width
        // is assigned before the height is parsed, so a bad height still returns the parsed width.
        int width = 0;
        try {
            if (name != null) {
                String[] sizeStrs = name.split("_");
                if (sizeStrs.length >= 3) {
                    // 截去更多的后缀
                    String urlWidth = sizeStrs[sizeStrs.length - 2];
                    String urlHeight = sizeStrs[sizeStrs.length - 1];

                    int index = urlHeight.indexOf(".");
                    if (index > 0) {
                        urlHeight = urlHeight.substring(0, index);
                    }

                    width = Integer.parseInt(urlWidth);
                    int height = Integer.parseInt(urlHeight);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }


    /**
     * 解析Android资源文件的高度
     */
    public static int getResourceHeight(Context context, int resid) {
        // Decodes the whole bitmap just to read its height. A null decode result gives 0.
        Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), resid);
        int height = 0;
        if (bmp != null) {
            height = bmp.getHeight();
        }
        return height;
    }

    public static int[] parseImageSize(String src) {
        int[] sizes = null;
        try {
            String name = "";
            if (src.contains("img.jaecdn.com")) {
                name = URLDecoder.decode(src, "utf-8");
                int index = name.indexOf("@");
                if (index >= 0) {
                    name = name.substring(0, index);
                    sizes = parseSizeFromName(name);
                } else {
                    sizes = parseSizeFromName(src);
                }
            } else {
                sizes = parseSizeFromName(src);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return sizes;
    }

    @Deprecated
    public static String getThumbnailUrl(Context context, String url, int width, int height, int quality) {
        // The quality argument is not passed on.
        return buildThumbnailUrl(context, url, width, height);
    }

    /**
     * 获取url缩放图路径
     */
    @Deprecated
    public static String getThumbnailUrl(Context context, String url, int width, int height) {
        return buildThumbnailUrl(context, url, width, height);
    }

    /**
     * 获取url缩放图路径
     */
    public static String buildThumbnailUrl(Context context, String url, int width, int height) {
        // Settings and network state are read on every call, so changes take effect on the next
        // URL built.
        return resizeImageUrl(context, url, width, height, BeanManager.getUtilSaver().isThumbMode(context), BeanManager.getUtilSaver().getPictureQuality(context), NetWorkStatusUtil.isWifi(context));
    }

    /**
     * 生成带参数的高清图地址
     *
     * @param q   图片质量：1--100，越大图片越清晰，同样大小的图片文件越大
     */
    public static String appendWebpQualityParams(String url, int w, int h, int q) {
        return url + (url.contains("?") ? "&" : "?") + "imageView2/1/q/" + q + "/w/" + w + "/h/" + h + "/format/webp";
    }

    /**
     * 生成带参数的图片地址
     */
    public static String appendWebpSizeParams(String url, int w, int h) {
        return appendWebpSizeParams2(url, w, h);
    }

    /**
     * 生成带参数的非高清质量图片地址
     */
    public static String appendWebpSizeParams2(String url, int w, int h) {
        return url + (url.contains("?") ? "&" : "?") + "imageView2/1/w/" + w + "/h/" + h + "/format/webp";
    }

    /**
     * 获取url缩放图路径
     */
    public static String resizeImageUrl(Context context, String url, int w, int h, boolean mThumbMode, int mPictureQuality, boolean isWifi) {
        try {
            // This first scheme applies only to URLs containing one of the two prefixes, and only
            // when both w and h are nonzero.
            if (url.contains("http://sc.primary.example/") || url.contains("http://cdn.primary.example/")) {
                if (!StringUtils.isEmpty(url) && url.contains("http") && w != 0 && h != 0) {
                    // An existing processing query is removed by keeping the text before the first
                    // "?", so new parameters don't stack on old ones. If the split gives fewer
                    // than two parts, the URL is returned as is.
                    if (url.contains("?imageView2") || url.contains("?imageMogr2") || url.contains("?imageView")) {
                        String[] strings = url.split("\\?");
                        if (strings != null && strings.length >= 2) {
                            url = strings[0];
                        } else {
                            return url;
                        }

                    }

                    // Thumb mode off wifi adds the saved quality value; every other case adds size
                    // parameters only.
                    if (mThumbMode && !isWifi) {// 无图模式或者2G/3G网络，获取压缩过的图片
                        url = appendWebpQualityParams(url, w, h, mPictureQuality);//网络压缩图片，非高清质量
                    } else {
                        if (isWifi) {//wifi网络获取webp图片，高清质量
                            url = appendWebpSizeParams(url, w, h);
                        } else {// 非无图模式,2g/3g网络显示非高清地址图片，非高清质量
                            url = appendWebpSizeParams2(url, w, h);
                        }
                    }

                }

            } else {
                if (url.contains("img.jaecdn.com")) {
                    // Width and height must be positive. A URL already ending in "q" or "webp" is
                    // taken to carry a suffix and is left unchanged.
                    if (url != null && w > 0 && h > 0 && !url.endsWith("q") && !url.endsWith("webp")) {
                        String name = URLDecoder.decode(url, "utf-8");
                        int index = name.indexOf("@");
                        LogUtils.log(TAG, "TEA URL:" + url + "-->index:" + index);
                        LogUtils.log(TAG, "TEA URL decode :" + name);
                        // This branch reads quality from saved settings through the application
                        // context, not from the mPictureQuality argument.
                        int pictureQuality = BeanManager.getUtilSaver().getPictureQuality(context.getApplicationContext());
                        if (mThumbMode && !isWifi) {
                            if (index >= 0) {
                                name = name.substring(0, index);
                                LogUtils.log(TAG, "TEA URL urlOne :" + name);
                                // The decoded URL is rebuilt when an old suffix was cut off. When
                                // there is no "@", the original undecoded URL is kept.
                                url = name + "@" + w + "_" + h + "h_" + pictureQuality + "q.webp";
                            } else {
                                url = url + "@" + w + "_" + h + "h_" + pictureQuality + "q.webp";
                            }
                        } else {
                            if (index >= 0) {
                                name = name.substring(0, index);
                                LogUtils.log(TAG, "TEA URL urlOne :" + name);
                                url = name + "@" + w + "_" + h + "h_80q.webp";
                            } else {
                                url = url + "@" + w + "_" + h + "h_80q.webp";
                            }
                        }
                    }

                }
            }
        } catch (Exception e) {
            // Whatever URL value was assigned before the exception is returned.
            e.printStackTrace();
        }

        return url;
    }
}
