/*
 * Builds app uris for screens and reads their parameters back on the opened screen. getUri joins
 * the scheme with the path string from pathMap. When there are parameters, it appends them as
 * URL-safe base64 json under "params". UriInterpreter.getParamMap decodes that value,
 * UIInterpreter stores the resulting map as json in the "uri-call-param" extra, and getParam
 * parses it again. The other same-result methods delegate to getUri, isFromUri, hasParam or
 * getParam.
 */
package com.oblatia.framework.uriprotocol;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.oblatia.dilutions.utils.DilutionsUtil;

import java.io.UnsupportedEncodingException;
import java.util.EnumMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * uri 协议的参数：生成 "oblatia.yuer://路径?params=编码后的json"，并从 UIInterpreter 打开界面时
 * 放进 Intent 的 extra（"uri-call-path" 为路径，"uri-call-param" 为参数 json）里读出参数。
 */
public class UIInterpreterParam {

    public static final String SCHEME = "oblatia.yuer://";
    public static final String URI_CALL_PATH = "uri-call-path";
    public static final String URI_CALL_PARAM = "uri-call-param";
    public static final String PARAMS = "params";

    public static final Map<UIPath, String> pathMap = new EnumMap<UIPath, String>(UIPath.class);

    static {
        pathMap.put(UIPath.LOGIN, "/login");
        pathMap.put(UIPath.MY_INFO, "/user/myInfo");
        pathMap.put(UIPath.UCOIN_TASK, "/user/ucoinTask");
        pathMap.put(UIPath.RECEIVING_ADDRESS, "/user/address");
        pathMap.put(UIPath.HOME_RECORD, "/photos");
        pathMap.put(UIPath.TREASURE, "/user/treasure");
        pathMap.put(UIPath.HOME_CIRCLES, "/circles");
        pathMap.put(UIPath.BIND_PHONE, "/user/bindPhone");
        pathMap.put(UIPath.BIND_UI, "/user/binding");
        pathMap.put(UIPath.CIRCLES_GROUP_TOPIC, "/circles/group/topic");
        pathMap.put(UIPath.PERSONAL_HOMEPAGE, "/circles/homepage");
        pathMap.put(UIPath.TAE_ITEM_DETAIL, "/tae/item/detail");
        pathMap.put(UIPath.TAE_ORDER_POST, "/tae/order/post");
        pathMap.put(UIPath.WEBVIEW, "/web");
        pathMap.put(UIPath.COMMUNITY_SPECIAL_TOPIC, "/circles/specialTopic");
    }

    public static String getParamKey(UIParam param) {
        return param.getKey();
    }

    /**
     * 参数 json 编码成 URL 安全的 base64（DilutionsUtil.decodeUrlSafeBase64 解码）
     */
    public static String encode(String json) {
        try {
            // URL_SAFE uses '-' and '_' in place of '+' and '/', and NO_PADDING and NO_WRAP drop
            // '=' and line breaks. The value then needs no escaping in a query and passes
            // unchanged through the URLDecoder call in UriInterpreter.handleUri, which would turn
            // '+' into a space.
            return Base64.encodeToString(json.getBytes(DilutionsUtil.charset),
                    Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // On failure the value is empty, and getParamMap leaves an empty value undecoded.
            return "";
        }
    }

    /**
     * 界面的 uri；参数为空时不带 params
     */
    public static String getUri(UIPath path, JSONObject params) {
        String uri = SCHEME + pathMap.get(path);
        if (params != null && params.length() > 0) {
            uri += "?" + PARAMS + "=" + encode(params.toString());
        }
        return uri;
    }

    public static String buildUri(UIPath path, JSONObject params) {
        return getUri(path, params);
    }

    /**
     * 是否由 uri 协议打开
     */
    public static boolean isFromUri(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        // UIInterpreter.action always puts this path extra, so a non-empty value marks a screen
        // opened through the uri protocol.
        return extras != null && !DilutionsUtil.isEmptyValue(extras.getString(URI_CALL_PATH));
    }

    public static boolean isUriProtocol(Intent intent) {
        return isFromUri(intent);
    }

    /**
     * 是否带有 uri 参数
     */
    public static boolean hasParam(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        return extras != null && !DilutionsUtil.isEmptyValue(extras.getString(URI_CALL_PARAM));
    }

    public static boolean hasParams(Intent intent) {
        return hasParam(intent);
    }

    public static boolean hasUriParams(Intent intent) {
        return hasParam(intent);
    }

    /**
     * 取参数值：先找 params 里的 json，没有 params 时找参数本身；没有这个参数时返回 null
     */
    public static String getParam(UIParam param, Intent intent) {
        if (!hasParam(intent)) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(intent.getExtras().getString(URI_CALL_PARAM));
            // The extra holds the whole query map, for example {"params":"{\"id\":\"7\"}"}; the
            // inner json is parsed, so getParam(UIParam.ID, intent) returns "7". Without "params",
            // the key is looked up among the plain query parameters.
            if (object.has(PARAMS)) {
                object = new JSONObject(object.getString(PARAMS));
            }
            String key = getParamKey(param);
            // A key that is present with a json null gives null rather than the text "null".
            if (object.has(key) && !object.isNull(key)) {
                return object.getString(key);
            }
        } catch (Exception e) {
            // Malformed json in either layer is printed and ends in null, the same result as a
            // missing key.
            e.printStackTrace();
        }
        return null;
    }

    public static String getValue(UIParam param, Intent intent) {
        return getParam(param, intent);
    }

    public static String getString(UIParam param, Intent intent) {
        return getParam(param, intent);
    }

    public static String getParamValue(UIParam param, Intent intent) {
        return getParam(param, intent);
    }
}
