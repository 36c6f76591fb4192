/*
 * Hashes the UTF-8 bytes of a text with MD5 and writes each byte as two hex digits; a null text or
 * a failing digest gives "".
 */
package com.oblatia.app.common.util;

import java.security.MessageDigest;

/**
 * MD5 of a text as 32 lowercase hex digits.
 */
public class MD5Utils {
    public static String getMD5(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // The mask turns a byte such as -1 into 255, printed "ff".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
