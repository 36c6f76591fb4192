/*
 * Percent-encodes only the non-ASCII characters and spaces of a URL and leaves every ASCII
 * character, reserved or not, as it is. For example, "a b/é" becomes "a%20b/%C3%A9" with UTF-8.
 */
package com.oblatia.sdk.core;

import java.net.URLEncoder;

/**
 * 只编码URL里的非ASCII字符和空格，URL本身的结构(: / ? & =)保持不变
 */
public class URLEncoderUtils {

    public static String encode(String url, String charset) {
        if (url == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < url.length(); i++) {
            char ch = url.charAt(i);
            if (ch == ' ') {
                sb.append("%20");
            } else if (ch < 0x80) {
                sb.append(ch);
            } else {
                int end = i + 1;
                // A surrogate pair is encoded as one code point. i is then set to end - 1 because
                // the loop adds one.
                if (Character.isHighSurrogate(ch) && end < url.length()) {
                    end++;
                }
                try {
                    sb.append(URLEncoder.encode(url.substring(i, end), charset));
                } catch (Exception e) {
                    sb.append(url, i, end);
                }
                i = end - 1;
            }
        }
        return sb.toString();
    }
}
