/*
 * Wraps Android's Base64 with NO_WRAP, so encoded output is one line without line breaks.
 */
package com.oblatia.framework.biz.util;

import android.util.Base64;

public class Base64Encoder {
    /**
     * Standard Base64 with no line breaks.
     */
    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.NO_WRAP);
    }
}
