/*
 * Static helpers for strings: emptiness checks, lenient number and boolean parsing, display-length
 * counting, truncation, format checks by precompiled patterns, URL host checks, MD5 keys, reading
 * a file as Base64, copying to the clipboard, and reading JSON fields. Number parsing goes through
 * the private toInt, which parseInt, parseValue and the JSON getInt share, so they agree on
 * defaults. The JSON getters treat a null object, a missing key or a JSON null as absent and
 * return "", 0, false or the given default instead of throwing. Many public methods are plain
 * aliases of a neighbouring one.
 */
package com.oblatia.sdk.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 字符串、数字和JSON取值的工具
 */
public class StringUtils {

    /**
     * Exactly eleven digits: a 1, then a digit from 3 to 9, then nine more digits.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    /**
     * Five to twelve digits with no leading zero.
     */
    private static final Pattern QQ = Pattern.compile("^[1-9]\\d{4,11}$");
    /**
     * INTEGER and NUMBER both allow one leading sign; NUMBER also allows a fraction, but it needs
     * digits on both sides of the point, so "1." and ".5" are rejected.
     */
    private static final Pattern INTEGER = Pattern.compile("^[-+]?\\d+$");
    private static final Pattern NUMBER = Pattern.compile("^[-+]?\\d+(\\.\\d+)?$");
    /**
     * Java's \d matches only ASCII 0 to 9 by default, so isNumeric rejects digits that
     * NumberUtils.isNumber accepts.
     */
    private static final Pattern DIGITS = Pattern.compile("^\\d+$");

    /**
     * null或者空串
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * null、空串、只有空白或者"null"
     */
    public static boolean isNull(String str) {
        // Trims before testing, so "  NULL " counts as null; toInt and parseBoolean use this check
        // to reject their input.
        return str == null || str.trim().length() == 0 || "null".equalsIgnoreCase(str.trim());
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean contains(String str, String part) {
        return str != null && part != null && str.contains(part);
    }

    public static String replace(String str, String target, String replacement) {
        // An empty target is refused because String.replace with "" would insert the replacement
        // between every pair of characters.
        if (str == null || isEmpty(target) || replacement == null) {
            return str;
        }
        return str.replace(target, replacement);
    }

    public static String safeString(String str) {
        return str == null ? "" : str;
    }

    public static String toSafeString(String str) {
        return safeString(str);
    }

    public static String valueOf(int value) {
        return String.valueOf(value);
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static String getString(int value) {
        return String.valueOf(value);
    }

    // ---------------- 数字 ----------------

    public static boolean isInteger(String str) {
        // isInteger, isNumber, isPhone, isEmail and isQQNumber trim first, so surrounding spaces
        // are allowed; isNumeric does not trim.
        return str != null && INTEGER.matcher(str.trim()).matches();
    }

    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str.trim()).matches();
    }

    /**
     * 只含数字字符
     */
    public static boolean isNumeric(String str) {
        return str != null && DIGITS.matcher(str).matches();
    }

    /**
     * 转int，不能转换时为0
     */
    public static int toInt(String str) {
        return toInt(str, 0);
    }

    private static int toInt(String str, int defValue) {
        if (isNull(str)) {
            return defValue;
        }
        String s = str.trim();
        try {
            // Tries an exact int first, then falls back to a double truncated toward zero: "3.9"
            // gives 3 and "1e3" gives 1000, while "3000000000" overflows parseInt and the cast
            // clamps it to Integer.MAX_VALUE. Text such as "abc" gives defValue.
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return defValue;
            }
        }
    }

    public static int parseInt(String str) {
        return toInt(str);
    }

    public static int parseValue(String str) {
        return toInt(str);
    }

    public static boolean parseBoolean(String str) {
        if (isNull(str)) {
            return false;
        }
        String s = str.trim();
        // Only "true" in any case, or exactly "1", counts as true; "yes" or "2" gives false.
        return "true".equalsIgnoreCase(s) || "1".equals(s);
    }

    // ---------------- 长度 ----------------

    /**
     * 字数：汉字等全角字符算2，其它算1
     */
    public static int getCharCount(String str) {
        if (str == null) {
            return 0;
        }
        int count = 0;
        for (int k = 0; k < str.length(); k++) {
            // Any char above 0xFF counts 2, so "ab中" gives 4 while "é" counts 1; an emoji counts 4
            // because both halves of its surrogate pair are above 0xFF.
            count += str.charAt(k) > 0xFF ? 2 : 1;
        }
        return count;
    }

    public static int getCharLength(String str) {
        return getCharCount(str);
    }

    public static int getTextLength(String str) {
        return getCharCount(str);
    }

    /**
     * 截取前maxLength个字符
     */
    public static String cutString(String str, int maxLength) {
        if (str == null || maxLength < 0 || str.length() <= maxLength) {
            return str;
        }
        return str.substring(0, maxLength);
    }

    /**
     * 截取前maxLength个字符，不拆开代理对
     */
    public static String truncate(String str, int maxLength) {
        if (str == null || maxLength < 0 || str.length() <= maxLength) {
            return str;
        }
        int end = maxLength;
        // Steps back one char when the cut would leave a lone high surrogate: "ab" plus an emoji
        // plus "c" with maxLength 3 gives "ab" rather than three chars.
        if (end > 0 && Character.isHighSurrogate(str.charAt(end - 1))) {
            end--;
        }
        return str.substring(0, end);
    }

    public static String join(List<?> list, String separator) {
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < list.size(); k++) {
            if (k > 0) {
                sb.append(separator);
            }
            // Null elements are appended as "null" by StringBuilder; an empty list gives "".
            sb.append(list.get(k));
        }
        return sb.toString();
    }

    // ---------------- 校验 ----------------

    public static boolean isPhone(String str) {
        return str != null && PHONE.matcher(str.trim()).matches();
    }

    public static boolean isPhoneNumber(String str) {
        return isPhone(str);
    }

    public static boolean isEmail(String str) {
        return str != null && EMAIL.matcher(str.trim()).matches();
    }

    public static boolean isQQNumber(String str) {
        return str != null && QQ.matcher(str.trim()).matches();
    }

    public static boolean isTaobaoItemUrl(String url) {
        return url != null && (url.contains("item.taobao.com") || url.contains("h5.m.taobao.com/awp/core/detail"));
    }

    public static boolean isTmallItemUrl(String url) {
        return url != null && (url.contains("detail.tmall.com") || url.contains("detail.m.tmall.com"));
    }

    /**
     * 淘宝、天猫的其它页面不显示分享
     */
    public static boolean isHideShareUrl(String url) {
        // This is a plain substring match on the two domains, so it is also true for every URL
        // that the two item checks accept.
        return url != null && (url.contains("taobao.com") || url.contains("tmall.com"));
    }

    // ---------------- 文件名、摘要 ----------------

    /**
     * 路径或者URL最后一个"/"后面的部分，去掉参数
     */
    public static String getFileName(String path) {
        if (path == null) {
            return null;
        }
        String s = path;
        // The query is dropped before the search for '/', so a slash inside the parameters is not
        // taken as a separator: "a/b/c.png?x=1/2" gives "c.png", and a path ending in '/' gives
        // "".
        int q = s.indexOf('?');
        if (q >= 0) {
            s = s.substring(0, q);
        }
        int slash = s.lastIndexOf('/');
        return slash >= 0 ? s.substring(slash + 1) : s;
    }

    public static String hashString(String str) {
        if (str == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Each byte of the MD5 digest of the UTF-8 bytes is written as two lowercase hex
            // digits, giving a 32-char key.
            byte[] bytes = digest.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            // If the digest or the encoding is unavailable, the key falls back to String.hashCode
            // in decimal, which has a different length and format.
            return String.valueOf(str.hashCode());
        }
    }

    public static String getUrlKey(String url) {
        return hashString(url);
    }

    /**
     * 图片文件的Base64内容，读不到时为空串
     */
    public static String toImageData(String path) {
        if (isNull(path)) {
            return "";
        }
        InputStream in = null;
        try {
            in = new FileInputStream(new File(path));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // The whole file is buffered in memory first; NO_WRAP keeps the Base64 text on a
            // single line.
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static boolean copyToClipboard(Context context, String text) {
        if (context == null || text == null) {
            return false;
        }
        try {
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (cm == null) {
                return false;
            }
            // Only the text is set, as a plain-text clip whose label is null.
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    // ---------------- JSON ----------------

    public static String getJsonString(JSONObject json, String key) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return "";
        }
        // optString converts values that are not strings, so a number 5 comes back as "5".
        return json.optString(key, "");
    }

    public static String getString(JSONObject json, String key) {
        return getJsonString(json, key);
    }

    public static int getJsonInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    public static int getInt(JSONObject json, String key) {
        return getInt(json, key, 0);
    }

    /**
     * 数字或者数字串都可以，没有或者不能转换时为defValue
     */
    public static int getInt(JSONObject json, String key, int defValue) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return defValue;
        }
        // A Number is cut by intValue, so 3.7 gives 3; a string such as "12" or "3.9" goes through
        // toInt, and text that cannot be parsed gives defValue.
        Object value = json.opt(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return toInt(String.valueOf(value), defValue);
    }

    public static int getIntOrDefault(JSONObject json, String key, int defValue) {
        return getInt(json, key, defValue);
    }

    public static boolean getJsonBoolean(JSONObject json, String key) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return false;
        }
        // A Boolean is used as is, any nonzero Number is true, and strings go through
        // parseBoolean, so the number 2 is true but the string "2" is false.
        Object value = json.opt(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        return parseBoolean(String.valueOf(value));
    }

    public static boolean getBoolean(JSONObject json, String key) {
        return getJsonBoolean(json, key);
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        if (json == null || key == null) {
            return null;
        }
        // Returns null when the key is missing or its value is not an array.
        return json.optJSONArray(key);
    }

    /**
     * Map转JSONObject，值原样放入
     */
    public static JSONObject mapToJson(Map<String, ?> map) {
        JSONObject json = new JSONObject();
        if (map == null) {
            return json;
        }
        Iterator<? extends Map.Entry<String, ?>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, ?> entry = it.next();
            try {
                // An entry whose put throws is logged and skipped, so the remaining entries are
                // still copied.
                json.put(entry.getKey(), entry.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return json;
    }
}
