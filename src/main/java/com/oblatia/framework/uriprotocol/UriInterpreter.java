/*
 * Base for interpreters that turn an app uri into an action. handleUri URL-decodes the string and
 * parses it. It calls the subclass's action only when thisType finds the app scheme and finds the
 * path as a key in actionsMap, which subclasses fill. getParamMap is the shared helper that turns
 * the query into a map and decodes the base64 "params" value.
 */
package com.oblatia.framework.uriprotocol;

import android.content.Context;
import android.net.Uri;

import com.oblatia.dilutions.utils.DilutionsUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * uri 解释器：actionsMap 登记本解释器认识的路径，handleUri 对认识的 uri 调用 action。
 */
public abstract class UriInterpreter {

    /**
     * 本应用的 uri scheme；网页里以这些开头的链接要由应用打开
     */
    public static List<String> appOutScheme = new ArrayList<String>();

    static {
        appOutScheme.add(UIInterpreterParam.SCHEME);
    }

    protected Context context;

    /**
     * 路径 -> 动作（界面类名或方法名）
     */
    protected Map<String, String> actionsMap = new HashMap<String, String>();

    public UriInterpreter(Context context) {
        this.context = context;
    }

    /**
     * 执行 uri 对应的动作
     */
    public abstract void action(Uri uri);

    /**
     * 是否是本解释器处理的 uri：应用自己的 scheme，且路径已登记
     */
    public boolean thisType(Uri uri) {
        if (uri == null || uri.getScheme() == null) {
            return false;
        }
        boolean appScheme = false;
        for (String scheme : appOutScheme) {
            if (scheme.startsWith(uri.getScheme() + ":")) {
                appScheme = true;
                break;
            }
        }
        return appScheme && actionsMap != null && actionsMap.containsKey(uri.getPath());
    }

    /**
     * 处理一个 uri 字符串；不是本解释器的 uri 时返回 false
     */
    public boolean handleUri(String uriString) {
        try {
            // A link that arrives percent-encoded is decoded once before parsing.
            uriString = URLDecoder.decode(uriString, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Uri uri = Uri.parse(uriString);
        if (thisType(uri)) {
            action(uri);
            return true;
        }
        return false;
    }

    /**
     * uri 的查询参数；params 是 URL 安全的 base64 编码的 json，这里解码成 json 字符串
     */
    public static HashMap<String, String> getParamMap(Uri uri) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Opaque uris such as "mailto:x" have no query parameters, and Uri.getQueryParameterNames
        // throws on them.
        if (uri == null || uri.isOpaque()) {
            return map;
        }
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if (UIInterpreterParam.PARAMS.equals(name) && !DilutionsUtil.isEmptyValue(value)) {
                try {
                    // The decoded text is the json, for example {"id":"7"}, stored under "params"
                    // in place of the base64 text.
                    value = DilutionsUtil.decodeUrlSafeBase64(value);
                } catch (IllegalArgumentException e) {
                    // not base64: the json itself
                    e.printStackTrace();
                }
            }
            // A name repeated in the query keeps only the value that getQueryParameter returns,
            // the first one.
            map.put(name, value);
        }
        return map;
    }
}
