/*
 * Decodes the whole body with the Content-Type charset, or UTF-8 when none is given, and builds a
 * cache entry from the same reply. A 304 whose data was taken from the cache therefore yields the
 * cached text.
 */
package com.oblatia.sdk.common.http.volley.toolbox;

import com.oblatia.sdk.common.http.volley.NetworkResponse;
import com.oblatia.sdk.common.http.volley.Request;
import com.oblatia.sdk.common.http.volley.Response;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 结果是响应体文本的请求；POST、PUT、PATCH 时参数以表单放在请求体中
 */
public class StringExtRequest extends Request<String> {

    public StringExtRequest(int method, String url, Map<String, String> headers, Map<String, ?> params, String paramsEncoding) {
        super(method, url, headers, params, paramsEncoding);
    }

    @Override
    public Response<String> parseNetworkResponse(NetworkResponse response) {
        String text;
        try {
            // An unsupported charset name falls back to the platform default decoding.
            text = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            text = new String(response.data);
        }
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response), response.statusCode);
    }
}
