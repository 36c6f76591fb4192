package com.oblatia.app.common.util;

import android.content.Context;
import android.text.Html;

import com.oblatia.app.common.httpold.sig.Hmac;

/**
 * Request signing of the old http layer, and the plain text of content the server sends as
 * HTML.
 */
public class KeyUtil {
    private static final String SIGN_KEY = "YOUR_HMAC_KEY";

    /**
     * HMAC-SHA1 of the text as 40 lowercase hex digits, sent as the "sign" parameter.
     */
    public static String sign(String text) {
        byte[] bytes = Hmac.sign(text == null ? "" : text, SIGN_KEY);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /**
     * The text of an HTML content (tags dropped, entities resolved), e.g. for a share summary.
     */
    public static String decode(Context context, String content) {
        if (content == null) {
            return "";
        }
        return Html.fromHtml(content).toString().trim();
    }
}
