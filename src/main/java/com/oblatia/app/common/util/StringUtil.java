package com.oblatia.app.common.util;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

/**
 * String checks and conversions of the app layer.
 */
public class StringUtil {

    /**
     * True for null, "" and the text "null" (as a JSON null often arrives).
     */
    public static boolean isNull(String str) {
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * 0 when the text is not an integer.
     */
    public static int toInt(String str) {
        return parseInt(str);
    }

    public static int parseInt(String str) {
        if (isNull(str)) {
            return 0;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Sets the compound drawables (left, top, right, bottom) at their own bounds; null leaves a
     * side empty.
     */
    public static void setTextViewDrawables(TextView textView, Drawable left, Drawable top, Drawable right, Drawable bottom) {
        if (textView == null) {
            return;
        }
        textView.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
    }

    // ---- the legacy seeyou callers' helpers (JSON fields, signs, lengths) ----

    public static int getJsonInt(org.json.JSONObject json, String key) {
        return com.oblatia.sdk.core.StringUtils.getJsonInt(json, key);
    }

    public static String getJsonString(org.json.JSONObject json, String key) {
        return com.oblatia.sdk.core.StringUtils.getJsonString(json, key);
    }

    public static boolean getJsonBoolean(org.json.JSONObject json, String key) {
        return com.oblatia.sdk.core.StringUtils.getJsonBoolean(json, key);
    }

    public static org.json.JSONArray getJsonArray(org.json.JSONObject json, String key) {
        return com.oblatia.sdk.core.StringUtils.getJsonArray(json, key);
    }

    /**
     * The object under key; null when there is none.
     */
    public static org.json.JSONObject getJsonObject(org.json.JSONObject json, String key) {
        return json == null || key == null ? null : json.optJSONObject(key);
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static String getFileName(String path) {
        return com.oblatia.sdk.core.StringUtils.getFileName(path);
    }

    /**
     * The longest head of str whose half-width length (Helper.getHalfWidthLength: a wide
     * character 1, two narrow ones 1) is at most maxLength.
     */
    public static String cutByLength(String str, int maxLength) {
        if (str == null) {
            return null;
        }
        int halves = 0;
        for (int i = 0; i < str.length(); i++) {
            halves += str.charAt(i) > 0xff ? 2 : 1;
            if (halves > maxLength * 2) {
                return str.substring(0, i);
            }
        }
        return str;
    }

    /**
     * The sign of a text: MD5 of it.
     */
    public static String getSign(String content) {
        return MD5Utils.getMD5(content == null ? "" : content);
    }

    /**
     * The sign of a post: MD5 of its text followed by its images.
     */
    public static String getSign(String content, String images) {
        return getSign((content == null ? "" : content) + (images == null ? "" : images));
    }

    public static String getContentSign(String content) {
        return getSign(content);
    }

    /**
     * The app's name (its label), "" before the app context is set.
     */
    public static String getAppName() {
        android.content.Context context = com.velmefen.supportlib.BeanManager.getUtilSaver().getContext();
        if (context == null) {
            return "";
        }
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }
}
