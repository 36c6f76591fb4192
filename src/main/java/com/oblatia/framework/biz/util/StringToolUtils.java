package com.oblatia.framework.biz.util;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import com.oblatia.sdk.core.DeviceUtils;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.Map;

/**
 * String helpers of the app: emptiness, joining, signing and cleaning server text.
 */
public class StringToolUtils {
    public static final int PASSWORD_MIN = 6;
    public static final int PASSWORD_MAX = 16;

    /**
     * Null, "" or only blanks.
     */
    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * Empty, or the text "null" that a missing JSON value gives.
     */
    public static boolean isNull(String s) {
        return isEmpty(s) || "null".equalsIgnoreCase(s.trim());
    }

    /**
     * Equal, a null equal to null only.
     */
    public static boolean isEqual(String s1, String s2) {
        return s1 == null ? s2 == null : s1.equals(s2);
    }

    /**
     * The parts joined, each by String.valueOf.
     */
    public static String buildString(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public static String concat(Object... parts) {
        return buildString(parts);
    }

    /**
     * Fills a text's placeholders: "{device_id}", and "{user}" with the user's value (or "" when
     * none is given). mode 1 also URL-encodes the values.
     */
    public static String fillPlaceholders(Context context, String text, Object user, int mode) {
        if (text == null) {
            return "";
        }
        String deviceId = DeviceUtils.getDeviceId(context);
        String userValue = user == null ? "" : String.valueOf(user);
        if (mode == 1) {
            try {
                deviceId = java.net.URLEncoder.encode(deviceId, "UTF-8");
                userValue = java.net.URLEncoder.encode(userValue, "UTF-8");
            } catch (Exception e) {
                // keep as is
            }
        }
        return text.replace("{device_id}", deviceId == null ? "" : deviceId).replace("{user}", userValue);
    }

    /**
     * The request signature of a text: its MD5, hex.
     */
    public static String makeSign(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getSign(String text) {
        return makeSign(text);
    }

    public static String encodeBytes(byte[] bytes) {
        return bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static String mapToJson(Map<String, String> map) {
        return map == null ? "{}" : new JSONObject(map).toString();
    }

    /**
     * The text with its html tags and entities removed.
     */
    public static String filterText(String text) {
        if (text == null) {
            return null;
        }
        return text.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<")
                .replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }

    /**
     * filterText, trimmed: for sharing.
     */
    public static String formatText(String text) {
        String s = filterText(text);
        return s == null ? "" : s.trim();
    }

    /**
     * Search results mark the words found with &lt;em&gt;; they are shown in the app's red.
     */
    public static String formatSearchText(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("<em>", "<font color=\"#ff5073\">").replace("</em>", "</font>");
    }

    /**
     * A password of 6 to 16 characters without blanks; otherwise false, with a toast when
     * showToast.
     */
    public static boolean checkPassword(Context context, String password, boolean showToast) {
        String message = null;
        if (isEmpty(password)) {
            message = "请输入密码";
        } else if (password.contains(" ")) {
            message = "密码不能包含空格";
        } else if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
            message = "密码长度为6-16位";
        }
        if (message != null) {
            if (showToast && context != null) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        return true;
    }
}
