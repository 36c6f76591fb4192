/*
 * Static string helpers: a null-to-empty converter, a URL-safe Base64 decoder that decodes with
 * the shared charset field, and null-tolerant checks for emptiness and equality that treat null as
 * blank.
 */
package com.oblatia.dilutions.utils;

import android.annotation.TargetApi;
import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * 布局解释器公共函数
 */
public class DilutionsUtil {

    /**
     * Public, static and not final, so changing it changes how decodeUrlSafeBase64 turns bytes
     * into text for every caller.
     */
    public static String charset = "UTF-8";

    /**
     * Null becomes ""; a String passes through String.valueOf, and any other object is returned as
     * it is.
     */
    public static Object nullToEmpty(Object obj) {
        if (obj == null) {
            obj = "";
        } else if (obj instanceof String) {
            obj = String.valueOf(obj);
        }
        return obj;
    }

    /**
     * 将 URL安全的base64的字符串解码成原始字符串
     *
     * @param encodevalue base64的字符串
     * @return 返回解码后的字符串
     */
    @TargetApi(8)
    public static String decodeUrlSafeBase64(String encodevalue) {
        // Maps the standard Base64 alphabet to the URL-safe one and strips padding, so either form
        // decodes with Base64.URL_SAFE; e.g. "a+b/==" becomes "a-b_". A null argument throws here.
        encodevalue = encodevalue.replace("/", "_");
        encodevalue = encodevalue.replace("+", "-");
        encodevalue = encodevalue.replace("=", "");

        //URL_SAFE解码
        byte[] result = Base64.decode(encodevalue, Base64.URL_SAFE);
        // Stays null and is returned as null if the charset name is not supported.
        String decodestr = null;
        try {
            decodestr = new String(result, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodestr;
    }
    /**
     * 判断是否为空值（null、空串、"null"、"[]"，或去空格后为空串、"null"），若是，则返回true，否则，返回false
     *
     * @param param 待判断的字符串
     * @return 是否为空值
     */
    public static boolean isEmptyValue(String param) {
        // Defaults to true, so a null argument reports empty.
        boolean isEmpty = true;
        if (param != null) {
            try {
                if (param == null || param.equals("") || param.equals("null") || param.equals("[]")) {
                    isEmpty = true;
                } else {
                    // Only this branch trims; e.g. "  null " trims to "null" and gives true, but "
                    // [] " gives false because the "[]" test above is not trimmed.
                    isEmpty = param.trim().equals("") || param.trim().equals("null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isEmpty;
    }

    /**
     * 判断两个字符串是否相等（相应如果为null，则为空字符串）
     *
     * @param str
     * @param otherStr
     * @return 是否相等
     */
    public static boolean equalsNullSafe(String str, String otherStr) {
        boolean isEquals = false;
        try {
            // Null is treated as "", so (null, "") compares equal and (null, null) does too.
            str = (str == null ? "" : str);
            otherStr = (otherStr == null ? "" : otherStr);
            isEquals = str.equals(otherStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isEquals;
    }


}
