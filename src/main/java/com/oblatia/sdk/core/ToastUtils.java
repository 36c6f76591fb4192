/*
 * Shows short toasts from any thread. Every public method forwards either a string to showOnMain
 * or a resource id to showResOnMain, which resolves the text and then also ends in showOnMain.
 * showOnMain shows the toast at once when it is already on the main thread. Otherwise it posts the
 * toast to a single Handler bound to the main looper, which is created lazily and shared by all
 * calls. A null context, null or empty text, or resource id 0 is dropped silently.
 */
package com.oblatia.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 短时间的Toast提示，可以在任何线程调用，总在主线程显示。
 */
public class ToastUtils {

    /**
     * Created on first use by handler(). It is bound to the main looper, so runnables posted to it
     * run on the UI thread whatever thread posted them.
     */
    private static Handler sHandler;

    /**
     * Synchronized so that two threads posting their first toast at the same time cannot each
     * create a Handler.
     */
    private static synchronized Handler handler() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
        return sHandler;
    }

    private static void showOnMain(final Context context, final CharSequence text) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        // The application context is used when there is one, so a toast posted from a background
        // thread keeps only the application context alive until it runs, not the caller's
        // Activity.
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Comparing loopers tells whether the caller is on the main thread. There the toast is
        // shown directly, with no post and no wait for the queue.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
        } else {
            handler().post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(appContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    private static void showResOnMain(Context context, int resId) {
        // Id 0 is treated as no resource. The text is read with getText, so styled resource text
        // keeps its spans; an empty resource string is then dropped by showOnMain.
        if (context == null || resId == 0) {
            return;
        }
        showOnMain(context, context.getResources().getText(resId));
    }

    /**
     * Every String overload in this class forwards unchanged to showOnMain, and every int overload
     * forwards to showResOnMain, so all the names behave identically.
     */
    public static void show(Context context, String text) {
        showOnMain(context, text);
    }

    public static void show(Context context, int resId) {
        showResOnMain(context, resId);
    }

    public static void showById(Context context, String text) {
        showOnMain(context, text);
    }

    public static void showById(Context context, int resId) {
        showResOnMain(context, resId);
    }

    public static void showMessage(Context context, String text) {
        showOnMain(context, text);
    }

    public static void showMessage(Context context, int resId) {
        showResOnMain(context, resId);
    }

    public static void showRes(Context context, String text) {
        showOnMain(context, text);
    }

    public static void showRes(Context context, int resId) {
        showResOnMain(context, resId);
    }

    public static void showResText(Context context, String text) {
        showOnMain(context, text);
    }

    public static void showResText(Context context, int resId) {
        showResOnMain(context, resId);
    }

    public static void showResToast(Context context, String text) {
        showOnMain(context, text);
    }

    public static void showResToast(Context context, int resId) {
        showResOnMain(context, resId);
    }

    public static void showResource(Context context, String text) {
        showOnMain(context, text);
    }

    public static void showResource(Context context, int resId) {
        showResOnMain(context, resId);
    }

    public static void showText(Context context, String text) {
        showOnMain(context, text);
    }

    public static void showText(Context context, int resId) {
        showResOnMain(context, resId);
    }

    public static void showTextRes(Context context, String text) {
        showOnMain(context, text);
    }

    public static void showTextRes(Context context, int resId) {
        showResOnMain(context, resId);
    }

    public static void showToast(Context context, String text) {
        showOnMain(context, text);
    }

    public static void showToast(Context context, int resId) {
        showResOnMain(context, resId);
    }

    public static void showToastById(Context context, String text) {
        showOnMain(context, text);
    }

    public static void showToastById(Context context, int resId) {
        showResOnMain(context, resId);
    }

    public static void showToastByRes(Context context, String text) {
        showOnMain(context, text);
    }

    public static void showToastByRes(Context context, int resId) {
        showResOnMain(context, resId);
    }

    public static void showToastMessage(Context context, String text) {
        showOnMain(context, text);
    }

    public static void showToastMessage(Context context, int resId) {
        showResOnMain(context, resId);
    }

    public static void showToastRes(Context context, String text) {
        showOnMain(context, text);
    }

    public static void showToastRes(Context context, int resId) {
        showResOnMain(context, resId);
    }
}
