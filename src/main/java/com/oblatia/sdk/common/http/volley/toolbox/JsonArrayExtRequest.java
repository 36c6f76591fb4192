/*
 * Behaves exactly like JsonExtRequest: the JSON text is sent unchanged as the body, whatever its
 * top-level shape.
 */
package com.oblatia.sdk.common.http.volley.toolbox;

import java.util.Map;

/**
 * 请求体是 json 数组文本的请求
 */
public class JsonArrayExtRequest extends JsonExtRequest {

    public JsonArrayExtRequest(int method, String url, Map<String, String> headers, Map<String, ?> params, String json, String paramsEncoding) {
        super(method, url, headers, params, json, paramsEncoding);
    }
}
