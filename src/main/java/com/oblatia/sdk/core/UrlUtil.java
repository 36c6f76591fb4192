/*
 * Small URL helpers built on android.net.Uri: a check for http or https URLs that have a host, and
 * reading query parameters into a map.
 */
package com.oblatia.sdk.core;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * URL工具
 */
public class UrlUtil {

    /**
     * http或https开头并且有主机名
     */
    public static boolean isValidUrl(String url) {
        if (StringUtils.isNull(url)) {
            return false;
        }
        try {
            Uri uri = Uri.parse(url.trim());
            String scheme = uri.getScheme();
            return ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))
                    && !StringUtils.isEmpty(uri.getHost());
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 查询参数，同名时取第一个
     */
    public static Map<String, String> getQueryParams(Uri uri) {
        Map<String, String> params = new HashMap<String, String>();
        // Opaque URIs such as "mailto:a@b" return an empty map first, because
        // Uri.getQueryParameterNames throws for them. getQueryParameter gives the first decoded
        // value of each name.
        if (uri == null || uri.isOpaque()) {
            return params;
        }
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        return params;
    }

    public static String getParameter(String url, String name) {
        if (url == null || name == null) {
            return null;
        }
        try {
            // Returns null when the parameter is absent or parsing fails.
            return getQueryParams(Uri.parse(url)).get(name);
        } catch (Exception e) {
            return null;
        }
    }
}
