/*
 * Reports whether the device is online and over which kind of network, based on the active network
 * returned by the system ConnectivityManager. Every public query goes through queryNetWork and
 * treats a null result, or a network that is not connected, as offline. It then maps the network's
 * type or subtype to its own kind of result: a boolean, one of the NETWORK_ constants, the raw
 * type, or a short name.
 */
package com.oblatia.sdk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态，来自ConnectivityManager
 */
public class NetWorkStatusUtil {

    /**
     * getNetworkType的返回值
     */
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_NONE = 2;

    /**
     * 当前活动的网络，没有时为null
     */
    public static NetworkInfo queryNetWork(Context context) {
        if (context == null) {
            return null;
        }
        try {
            // The service is looked up on the application context; any exception from the lookup
            // or the query is caught and reported as no network.
            ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = queryNetWork(context);
        return info != null && info.isConnected();
    }

    /**
     * isConnected and isNetworkConnected only forward to isNetworkAvailable, so all three always
     * agree.
     */
    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isWifi(Context context) {
        NetworkInfo info = queryNetWork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * NETWORK_WIFI、NETWORK_NONE或者NETWORK_MOBILE
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = queryNetWork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi, such as Ethernet, is reported as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    /**
     * ConnectivityManager的网络类型(TYPE_WIFI、TYPE_MOBILE...)，没有网络时为-1
     */
    public static int getApnType(Context context) {
        NetworkInfo info = queryNetWork(context);
        if (info == null || !info.isConnected()) {
            // -1 marks that no network is connected; otherwise the raw ConnectivityManager type is
            // returned unchanged.
            return -1;
        }
        return info.getType();
    }

    /**
     * "wifi"、"2g"、"3g"、"4g"、"mobile"或者"none"
     */
    public static String getNetworkTypeName(Context context) {
        NetworkInfo info = queryNetWork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Networks other than Wi-Fi are named by their TelephonyManager subtype; a subtype that is
        // not listed here, including one reported by a network that is not mobile, gives "mobile".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "mobile";
        }
    }
}
