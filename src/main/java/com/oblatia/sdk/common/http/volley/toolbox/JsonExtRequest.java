/*
 * Changes only the body. The JSON string replaces the form-encoded params, which are still kept on
 * the request but never encoded into the body here. The reply is still decoded to text by
 * StringExtRequest.
 */
package com.oblatia.sdk.common.http.volley.toolbox;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 请求体是 json 文本的请求，结果是响应体文本。参数不放进请求体。
 */
public class JsonExtRequest extends StringExtRequest {

    private final String json;

    public JsonExtRequest(int method, String url, Map<String, String> headers, Map<String, ?> params, String json, String paramsEncoding) {
        super(method, url, headers, params, paramsEncoding);
        this.json = json;
    }

    @Override
    public byte[] getBody() throws UnsupportedEncodingException {
        // Always UTF-8 to match the content type, whatever paramsEncoding is. A null json gives no
        // body, so a POST then goes out with an empty JSON-typed body.
        return json == null ? null : json.getBytes("UTF-8");
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }
}
