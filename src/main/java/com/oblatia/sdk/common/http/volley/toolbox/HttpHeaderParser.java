/*
 * Static helpers that read response headers. They build cache entries from the body, ETag, Date
 * and Last-Modified, find the charset in Content-Type, and format or parse RFC 1123 dates in GMT.
 * A new SimpleDateFormat is made for each call, since SimpleDateFormat is not thread-safe.
 */
package com.oblatia.sdk.common.http.volley.toolbox;

import com.oblatia.sdk.common.http.volley.Cache;
import com.oblatia.sdk.common.http.volley.NetworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * 从响应头取字符集和缓存信息
 */
public class HttpHeaderParser {

    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        Cache.Entry entry = new Cache.Entry();
        entry.data = response.data;
        entry.etag = response.headers.get("ETag");
        entry.serverDate = parseDate(response.headers.get("Date"));
        // A missing or unparseable date becomes 0, which BasicNetwork and SyncNetworkPerformer
        // treat as having no Last-Modified.
        entry.lastModified = parseDate(response.headers.get("Last-Modified"));
        entry.responseHeaders = response.headers;
        return entry;
    }

    /**
     * Content-Type 中的 charset，没有时为 UTF-8
     */
    public static String parseCharset(Map<String, String> headers) {
        String contentType = headers.get("Content-Type");
        if (contentType != null) {
            // Each ";" part is trimmed and split on "=", and the name match on charset ignores
            // case. For example, "text/html; charset=GBK" yields "GBK", returned exactly as
            // written.
            for (String param : contentType.split(";")) {
                String[] pair = param.trim().split("=");
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1];
                }
            }
        }
        return "UTF-8";
    }

    /**
     * HTTP 日期（RFC 1123），如 If-Modified-Since 头的值
     */
    public static String formatDate(long time) {
        return newDateFormat().format(new Date(time));
    }

    private static long parseDate(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return newDateFormat().parse(value).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    private static SimpleDateFormat newDateFormat() {
        // Locale.US keeps day and month names in English whatever the device locale, and the GMT
        // zone matches what HTTP date headers use.
        SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }
}
