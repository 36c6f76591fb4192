/*
 * Builds form-encoded strings for query strings and request bodies. buildUrl appends the output of
 * encodeParameters, which Request.getBody also uses for form bodies.
 */
package com.oblatia.sdk.common.http.volley.toolbox;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 参数编码
 */
public class HttpUtils {

    /**
     * 把参数按 encoding 编码后接到 url 上，url 已有查询串时用 "&" 连接。参数为空时原样返回。
     */
    public static String buildUrl(String url, Map<String, ?> params, String encoding) {
        String query = encodeParameters(params, encoding);
        if (query.length() == 0) {
            return url;
        }
        // For example, "a?x=1" with {y=2} gives "a?x=1&y=2", and "a" with the same params gives
        // "a?y=2".
        return url + (url.indexOf('?') >= 0 ? "&" : "?") + query;
    }

    /**
     * k1=v1&k2=v2，null 的值写成空串，null 的键跳过
     */
    public static String encodeParameters(Map<String, ?> params, String encoding) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        // An empty or null encoding falls back to UTF-8, the same default Request uses.
        String charset = encoding == null || encoding.length() == 0 ? "UTF-8" : encoding;
        try {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // Skipped keys add no separator, because "&" is added only once the builder
                // already holds a pair.
                if (entry.getKey() == null) {
                    continue;
                }
                if (builder.length() > 0) {
                    builder.append('&');
                }
                Object value = entry.getValue();
                // URLEncoder writes a space as "+" and escapes "&" and "=", so keys and values
                // cannot break the pair structure. Non-string values go through String.valueOf.
                builder.append(URLEncoder.encode(entry.getKey(), charset))
                        .append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), charset));
            }
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset is rethrown unchecked, so buildUrl callers need no checked
            // handling.
            throw new RuntimeException("Encoding not supported: " + charset, e);
        }
        return builder.toString();
    }
}
