/*
 * Thin static wrappers: every logging variant ends in LogUtils.d, either under the fixed tag
 * "seeyou" or under a tag the caller passes. The two toast methods hand a string or a resource id
 * to ToastUtils. getPreferenceSuffix builds a per-user key suffix from the user id held by the
 * registered UtilSaver.
 */
package com.velmefen.seeyou.util;

import android.content.Context;

import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.ToastUtils;
import com.velmefen.supportlib.BeanManager;

import java.util.Arrays;

/**
 * 日志和提示
 */
public class Use {

    private static final String TAG = "seeyou";

    public static void log(String msg) {
        LogUtils.d(TAG, msg);
    }

    public static void log(String tag, String msg) {
        LogUtils.d(tag, msg);
    }

    public static void logWithTag(String tag, String msg) {
        log(tag, msg);
    }

    public static void logMessage(String msg) {
        log(msg);
    }

    public static void printLog(String tag, String msg) {
        log(tag, msg);
    }

    public static void print(String msg) {
        log(msg);
    }

    public static void trace(Object[] objects) {
        // Arrays.toString renders the array as "[a, b]" and a null array as the text "null",
        // logged under the default tag.
        log(Arrays.toString(objects));
    }

    public static void showToast(Context context, String text) {
        ToastUtils.showToast(context, text);
    }

    public static void showToastRes(Context context, int resId) {
        ToastUtils.showToast(context, resId);
    }

    /**
     * 按用户区分的偏好键后缀
     */
    public static String getPreferenceSuffix(Context context) {
        // For user id 42 this returns "_42"; appending it to a preference key keeps each user's
        // values apart.
        return "_" + BeanManager.getUtilSaver().getUserId(context);
    }
}
