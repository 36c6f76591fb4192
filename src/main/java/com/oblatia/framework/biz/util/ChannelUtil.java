package com.oblatia.framework.biz.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.oblatia.sdk.core.StringUtils;

/**
 * The app's distribution channel (the manifest meta-data "UMENG_CHANNEL") and the client ids the
 * requests carry.
 */
public class ChannelUtil {
    public static final String DEFAULT_CHANNEL = "velmefen";
    private static final String CHANNEL_KEY = "UMENG_CHANNEL";
    private static String channel;

    /**
     * Reads and keeps the channel.
     */
    public static String loadChannel(Context context) {
        channel = null;
        return getChannel(context);
    }

    public static synchronized String getChannel(Context context) {
        if (channel == null) {
            String value = null;
            try {
                ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);
                if (info.metaData != null && info.metaData.get(CHANNEL_KEY) != null) {
                    value = String.valueOf(info.metaData.get(CHANNEL_KEY));
                }
            } catch (Exception e) {
                // no meta-data
            }
            channel = StringUtils.isEmpty(value) ? DEFAULT_CHANNEL : value;
        }
        return channel;
    }

    public static String getChannelId(Context context) {
        return getChannel(context);
    }

    /**
     * The client the requests name: the package and the channel.
     */
    public static String getMyClient(Context context) {
        return context.getPackageName() + "-" + getChannel(context);
    }

    public static String getBundleId(Context context) {
        return context.getPackageName();
    }

    /**
     * Statistics info: system version, device model and channel.
     */
    public static String getStatInfo(Context context) {
        return "android;" + Build.VERSION.RELEASE + ";" + Build.MODEL + ";" + getChannel(context);
    }
}
