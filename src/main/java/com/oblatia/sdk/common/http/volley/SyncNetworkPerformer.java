/*
 * Drives one request end to end on the calling thread. It looks up a cached entry and stores it on
 * the request so the network layer can send conditional headers, then runs the network call and
 * substitutes the cached bytes on a 304. It then parses the reply and stores a new entry when that
 * entry carries a validator. current holds the last request started, so cancel from another thread
 * can reach it.
 */
package com.oblatia.sdk.common.http.volley;

import com.oblatia.sdk.common.http.Cancelable;
import com.oblatia.sdk.common.http.volley.toolbox.HttpHeaderParser;

import java.util.Map;
import java.util.TreeMap;

/**
 * 在调用线程上同步执行请求：先查缓存以便发条件请求，再走网络，304 时用缓存的内容
 */
public class SyncNetworkPerformer implements Cancelable {

    private final Network network;
    private final Cache cache;
    private volatile Request<?> current;

    public SyncNetworkPerformer(Network network, Cache cache) {
        this.network = network;
        this.cache = cache;
    }

    /**
     * 不抛异常：失败都放在返回的 Response 的 error 里
     */
    @SuppressWarnings("unchecked")
    public <T> Response<T> perform(Request<?> req) {
        Request<T> request = (Request<T>) req;
        // current is set before the cancel check, so a cancel arriving from now on targets this
        // request.
        current = request;
        if (request.isCanceled()) {
            return Response.error(new VolleyError("request canceled"), null);
        }
        Cache.Entry cached = null;
        // When no cache lookup happens, the request keeps whatever entry it already had, and the
        // network layer still builds conditional headers from it.
        if (cache != null && request.shouldCache()) {
            cached = cache.get(request.getCacheKey());
            request.setCacheEntry(cached);
        }
        try {
            NetworkResponse networkResponse = network.performRequest(request);
            if (networkResponse.notModified && cached != null) {
                // On a 304 the cached body is reused, and the headers are merged
                // case-insensitively with the fresh ones written last. For example, a new Date
                // header replaces the cached one, while a cached ETag the server did not resend is
                // kept.
                Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                headers.putAll(cached.responseHeaders);
                headers.putAll(networkResponse.headers);
                networkResponse = new NetworkResponse(networkResponse.statusCode, cached.data, headers, true);
            }
            Response<T> response = request.parseNetworkResponse(networkResponse);
            Cache.Entry entry = response.cacheEntry;
            // Only entries with an ETag or a Last-Modified can be revalidated later, so entries
            // with neither are not stored.
            if (response.isSuccess() && cache != null && request.shouldCache() && entry != null
                    && (entry.etag != null || entry.lastModified > 0)) {
                cache.put(request.getCacheKey(), entry);
            }
            return response;
        } catch (VolleyError error) {
            // A server error reply keeps its headers and body as a cache entry on the error
            // Response; a network failure has no reply, so the entry is null.
            Cache.Entry entry = error.networkResponse == null ? null : HttpHeaderParser.parseCacheHeaders(error.networkResponse);
            return Response.error(error, entry);
        }
    }

    /**
     * 中断正在执行（或最近执行）的请求；还没执行过请求时返回 false
     */
    @Override
    public boolean cancel() {
        Request<?> request = current;
        return request != null && request.cancel();
    }
}
