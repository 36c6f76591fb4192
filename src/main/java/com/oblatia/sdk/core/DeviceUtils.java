/*
 * Static helpers for display metrics, device identifiers, carrier codes, installed packages and
 * the soft keyboard. init stores the application context; helpers that go through app() fall back
 * to it when passed null, so init must run before such calls. Identifier lookups swallow failures
 * and return an empty string. getDeviceId prefers ANDROID_ID and otherwise generates a random id
 * and keeps it in private preferences.
 */
package com.oblatia.sdk.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimeZone;
import java.util.UUID;

/**
 * 设备信息、屏幕尺寸换算和软键盘
 */
public class DeviceUtils {

    private static final String PREF_NAME = "device_utils";
    /**
     * Key under which getDeviceId keeps its generated fallback id.
     */
    private static final String KEY_UUID = "device_uuid";

    /**
     * Set only by init; read by app() when a caller passes null.
     */
    private static Context sContext;

    /**
     * 记下应用Context；应用可调试时打开日志
     */
    public static void init(Context context) {
        if (context == null) {
            return;
        }
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Turns LogUtils on exactly when the application is debuggable.
        LogUtils.setEnabled((sContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    private static Context app(Context context) {
        // If both are null this returns null, and the caller's next call on it throws
        // NullPointerException.
        return context != null ? context : sContext;
    }

    // ---------------- 屏幕 ----------------

    private static DisplayMetrics metrics(Context context) {
        return app(context).getResources().getDisplayMetrics();
    }

    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    public static float getScreenDensity(Context context) {
        return getDensity(context);
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds positive values: density 2.75 and 10 dp give 27.5
        // + 0.5 = 28 pixels.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    /**
     * Aliases of dip2px that give the same result.
     */
    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dipToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return metrics(context).heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Context c = app(context);
        // Looks up the platform's status_bar_height dimension; an id of 0 means it was not found.
        int id = c.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            return c.getResources().getDimensionPixelSize(id);
        }
        // Fallback of 25 dp, for example 75 px at density 3.
        return dip2px(c, 25);
    }

    /**
     * 0 平板，1 手机
     */
    public static int getDeviceType(Context context) {
        // The mask keeps only the size class: small, normal, large or xlarge, with undefined as 0.
        int size = app(context).getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Large and xlarge count as tablet (0); small, normal and undefined count as phone (1).
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 0 : 1;
    }

    // ---------------- 设备信息 ----------------

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static String getAndroidId(Context context) {
        try {
            // A null id or any exception yields an empty string rather than null.
            String id = Settings.Secure.getString(app(context).getContentResolver(), Settings.Secure.ANDROID_ID);
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 设备标识：ANDROID_ID，拿不到时为一个保存下来的随机UUID
     */
    public static String getDeviceId(Context context) {
        Context c = app(context);
        String id = getAndroidId(c);
        // StringUtils.isNull decides whether ANDROID_ID is usable; otherwise the stored UUID is
        // used.
        if (!StringUtils.isNull(id)) {
            return id;
        }
        SharedPreferences sp = c.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The lock makes concurrent first calls in this process agree on one generated value.
        synchronized (DeviceUtils.class) {
            String uuid = sp.getString(KEY_UUID, null);
            if (uuid == null) {
                // A random UUID without hyphens: 32 hex characters.
                uuid = UUID.randomUUID().toString().replace("-", "");
                // commit writes synchronously, so the value is stored before it is returned.
                sp.edit().putString(KEY_UUID, uuid).commit();
            }
            return uuid;
        }
    }

    public static String getUniqueId(Context context) {
        return getDeviceId(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) app(context).getSystemService(Context.TELEPHONY_SERVICE);
            // If the call throws, for example because a permission is missing, the catch returns
            // an empty string.
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddress(Context context) {
        try {
            // Uses the application context to get the Wi-Fi service; a null manager, connection
            // info or address gives an empty string.
            WifiManager wm = (WifiManager) app(context).getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            return mac == null ? "" : mac;
        } catch (Exception e) {
            return "";
        }
    }

    private static String networkOperator(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) app(context).getSystemService(Context.TELEPHONY_SERVICE);
            String op = tm == null ? null : tm.getNetworkOperator();
            // An empty string stands for an unavailable operator code.
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 移动国家码，运营商编码的前3位
     */
    public static String getMcc(Context context) {
        String op = networkOperator(context);
        // Example: operator "12345" gives MCC "123"; anything shorter than 3 characters gives an
        // empty string.
        return op.length() >= 3 ? op.substring(0, 3) : "";
    }

    /**
     * 移动网络码，运营商编码第3位以后
     */
    public static String getMnc(Context context) {
        String op = networkOperator(context);
        // Example: "12345" gives MNC "45"; exactly 3 characters gives an empty string.
        return op.length() > 3 ? op.substring(3) : "";
    }

    /**
     * 渠道，取manifest里的UMENG_CHANNEL
     */
    public static String getChannel(Context context) {
        try {
            Context c = app(context);
            // GET_META_DATA is needed for metaData to be filled in.
            ApplicationInfo ai = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                Object channel = ai.metaData.get("UMENG_CHANNEL");
                if (channel != null) {
                    // String.valueOf also handles values the manifest parser stored as numbers.
                    return String.valueOf(channel);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        // Unlike the other helpers, a null context here does not fall back to the stored one.
        if (context == null || StringUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    // ---------------- 软键盘 ----------------

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        // Without a focused view, the decor view's window token still identifies the window.
        View view = activity.getCurrentFocus();
        if (view == null && activity.getWindow() != null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = imm(activity);
        if (view != null && imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideKeyboard(activity);
    }

    public static void showKeyboard(Context context, EditText editText) {
        if (context == null || editText == null) {
            return;
        }
        // Focusability is forced first because showSoftInput needs a focused view.
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        InputMethodManager imm = imm(context);
        if (imm != null) {
            imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * An EditText goes through the full focus setup; other views only request focus.
     */
    public static void showKeyboard(View view, Context context) {
        if (view instanceof EditText) {
            showKeyboard(context, (EditText) view);
        } else if (view != null && context != null) {
            view.requestFocus();
            InputMethodManager imm = imm(context);
            if (imm != null) {
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            }
        }
    }

    public static void showSoftKeyboard(Context context, EditText editText) {
        showKeyboard(context, editText);
    }

    public static boolean isKeyboardShowing(Context context) {
        InputMethodManager imm = context == null ? null : imm(context);
        // Reports whether an input connection is active and accepting text; it does not measure
        // the keyboard on screen.
        return imm != null && imm.isActive() && imm.isAcceptingText();
    }

    /**
     * 软键盘是否占住了窗口的下部(可见区域比根视图矮了四分之一以上)
     */
    public static boolean isKeyboardVisible(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View root = activity.getWindow().getDecorView();
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = root.getRootView().getHeight();
        // Example: root height 2000 and visible bottom 1200 give 800 > 500, so true; a bottom of
        // 1900 gives 100, so false. A height of zero, before layout, gives false.
        return height > 0 && height - visible.bottom > height / 4;
    }
}
