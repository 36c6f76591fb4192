/*
 * Describes one HTTP call and how to turn its reply into a typed result. The network layer reads
 * the method, URL, headers, body and cache entry from it, streams a 2xx body through readBody, and
 * the performer then hands the NetworkResponse to parseNetworkResponse. Cancellation is shared
 * state: cancel sets a flag and calls whatever Cancelable the network layer registered through
 * setCanceler. A canceler registered after cancel is run at once. The cache entry must be set
 * before sending, because the network layer builds conditional headers from it.
 */
package com.oblatia.sdk.common.http.volley;

import com.oblatia.sdk.common.http.Cancelable;
import com.oblatia.sdk.common.http.volley.toolbox.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.Map;

/**
 * 一个 HTTP 请求：方法、地址、头、参数，以及如何把响应变成结果
 */
public abstract class Request<T> implements Cancelable {

    /**
     * 与 HttpHelper.HttpMethod 相同的取值
     */
    public interface Method {
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    public static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    private final int method;
    private final String url;
    private final Map<String, String> headers;
    private final Map<String, ?> params;
    private final String paramsEncoding;

    /**
     * Both fields are volatile, so a cancel on one thread and setCanceler on the performing thread
     * see each other's writes.
     */
    private volatile boolean canceled;
    private volatile Cancelable canceler;
    private Cache.Entry cacheEntry;

    /**
     * @param paramsEncoding 参数编码，空时用 UTF-8
     */
    protected Request(int method, String url, Map<String, String> headers, Map<String, ?> params, String paramsEncoding) {
        this.method = method;
        this.url = url;
        this.headers = headers == null ? Collections.<String, String>emptyMap() : headers;
        this.params = params == null ? Collections.<String, Object>emptyMap() : params;
        // A null or empty encoding falls back to UTF-8, so getBody and getBodyContentType always
        // have a charset name.
        this.paramsEncoding = paramsEncoding == null || paramsEncoding.length() == 0 ? DEFAULT_PARAMS_ENCODING : paramsEncoding;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public Map<String, ?> getParams() {
        return params;
    }

    public String getParamsEncoding() {
        return paramsEncoding;
    }

    public String getCacheKey() {
        return url;
    }

    /**
     * 只缓存 GET 的响应
     */
    public boolean shouldCache() {
        return method == Method.GET;
    }

    public Cache.Entry getCacheEntry() {
        return cacheEntry;
    }

    /**
     * 有缓存时网络层据此发出条件请求（If-None-Match / If-Modified-Since）
     */
    public void setCacheEntry(Cache.Entry cacheEntry) {
        this.cacheEntry = cacheEntry;
    }

    /**
     * 请求体：默认是表单编码的参数，没有参数时为 null。只在 POST、PUT、PATCH 等带体的方法上发送。
     */
    public byte[] getBody() throws UnsupportedEncodingException {
        if (params.isEmpty()) {
            return null;
        }
        // The params are form-encoded to text and then turned into bytes in the same charset. For
        // example, a map iterating a=1 then b="x y" gives "a=1&b=x+y".
        return HttpUtils.encodeParameters(params, paramsEncoding).getBytes(paramsEncoding);
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + paramsEncoding;
    }

    /**
     * 读取成功响应的内容，默认全部读入内存
     */
    public byte[] readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        // Reads in 4 KB chunks until end of stream, so the whole body ends up in memory;
        // FileExRequest overrides this to write to disk instead.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /**
     * 网络层在发出请求时设置，用来中断进行中的请求
     */
    public void setCanceler(Cancelable canceler) {
        this.canceler = canceler;
        // Covers the case where cancel ran before the network layer registered its canceler: the
        // new canceler is triggered immediately, so the call is aborted as soon as it is set up.
        if (canceled && canceler != null) {
            canceler.cancel();
        }
    }

    @Override
    public boolean cancel() {
        canceled = true;
        // The volatile field is read once into a local, so a concurrent setCanceler cannot null it
        // between the check and the call.
        Cancelable c = canceler;
        if (c != null) {
            c.cancel();
        }
        return true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
