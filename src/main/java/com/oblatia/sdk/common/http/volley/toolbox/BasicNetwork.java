/*
 * Runs a Request over one OkHttp client and turns the reply into a NetworkResponse or a
 * VolleyError. buildRequest copies the headers, adds conditional headers from the request's cache
 * entry, and picks a body per method. performRequest registers a canceler on the request, copies
 * the reply headers into a case-insensitive map, and maps a 304 to an empty not-modified response.
 * A non-2xx reply becomes a VolleyError carrying its body, while the request itself reads a 2xx
 * body. openBody decodes gzip only when Content-Encoding says so, since OkHttp leaves the body
 * compressed when the caller set Accept-Encoding itself.
 */
package com.oblatia.sdk.common.http.volley.toolbox;

import com.oblatia.sdk.common.http.Cancelable;
import com.oblatia.sdk.common.http.volley.Cache;
import com.oblatia.sdk.common.http.volley.Network;
import com.oblatia.sdk.common.http.volley.NetworkResponse;
import com.oblatia.sdk.common.http.volley.Request;
import com.oblatia.sdk.common.http.volley.TimeoutError;
import com.oblatia.sdk.common.http.volley.VolleyError;
import com.oblatia.sdk.core.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

/**
 * 用 OkHttp 执行请求。请求头里有 Accept-Encoding: gzip 时由这里解压响应。
 */
public class BasicNetwork implements Network {

    private static final String TAG = "BasicNetwork";

    /**
     * Each BasicNetwork builds its own client with a 15 s connect timeout and 20 s read and write
     * timeouts. Exceeding them raises SocketTimeoutException, which is reported as TimeoutError.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(20, TimeUnit.SECONDS)
            .writeTimeout(20, TimeUnit.SECONDS)
            .build();
    private final boolean logRequests;

    public BasicNetwork(boolean logRequests) {
        this.logRequests = logRequests;
    }

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        final Call call;
        try {
            // buildRequest throws an IOException when the params charset is unsupported, and
            // IllegalArgumentException for a malformed URL or an unknown method. Both become plain
            // VolleyErrors before any network traffic.
            call = client.newCall(buildRequest(request));
        } catch (IOException e) {
            throw new VolleyError(e);
        } catch (IllegalArgumentException e) {
            throw new VolleyError(e);
        }
        // The canceler is registered before execute so Request.cancel can abort the OkHttp call
        // mid-flight. If the request was already canceled, setCanceler cancels this call at once,
        // and execute then fails with an IOException that is reported as a VolleyError.
        request.setCanceler(new Cancelable() {
            @Override
            public boolean cancel() {
                call.cancel();
                return true;
            }
        });
        okhttp3.Response response = null;
        try {
            response = call.execute();
            // Names are stored case-insensitively so lookups like "Content-Encoding" match
            // whatever case the server sent. A header repeated in the reply keeps only the last
            // value that response.header returns.
            Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
            for (String name : response.headers().names()) {
                headers.put(name, response.header(name));
            }
            int statusCode = response.code();
            // The method is logged as its int code, so a POST shows as "1 <url> -> 200".
            if (logRequests) {
                LogUtils.d(TAG, request.getMethod() + " " + request.getUrl() + " -> " + statusCode);
            }
            // A 304 has no body to read; SyncNetworkPerformer replaces the empty data with the
            // cached bytes.
            if (statusCode == 304) {
                return new NetworkResponse(statusCode, null, headers, true);
            }
            InputStream in = openBody(response.body(), "gzip".equalsIgnoreCase(headers.get("Content-Encoding")));
            // Any status outside 200 to 299 other than 304, such as 404, 500 or a 1xx, throws with
            // the reply attached.
            if (statusCode < 200 || statusCode > 299) {
                // 错误状态的响应体留在内存里，作为错误信息
                throw new VolleyError(new NetworkResponse(statusCode, readAll(in), headers, false));
            }
            // The request decides how the stream is consumed: in memory by default, or into a file
            // for FileExRequest.
            return new NetworkResponse(statusCode, request.readBody(in), headers, false);
        } catch (SocketTimeoutException e) {
            throw new TimeoutError(e);
        } catch (IOException e) {
            throw new VolleyError(e);
        } finally {
            // Closing releases the connection even when the body was not fully read or an error
            // was thrown.
            if (response != null) {
                response.close();
            }
        }
    }

    private okhttp3.Request buildRequest(Request<?> request) throws IOException {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            if (header.getKey() != null && header.getValue() != null) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        // With a cached entry, the server can answer 304 when the resource is unchanged; a
        // lastModified of 0 means none was parsed.
        Cache.Entry entry = request.getCacheEntry();
        if (entry != null) {
            if (entry.etag != null) {
                builder.header("If-None-Match", entry.etag);
            }
            if (entry.lastModified > 0) {
                builder.header("If-Modified-Since", HttpHeaderParser.formatDate(entry.lastModified));
            }
        }
        byte[] body = request.getBody();
        RequestBody requestBody = body == null ? null
                : RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
        // OkHttp rejects POST, PUT and PATCH without a body, so an empty body with the form
        // content type is used when getBody returns null.
        RequestBody bodyOrEmpty = requestBody != null ? requestBody
                : RequestBody.create(MediaType.parse(request.getBodyContentType()), new byte[0]);
        switch (request.getMethod()) {
            // For this legacy code, the request is a GET when there is no body and a POST with the
            // body otherwise.
            case Request.Method.DEPRECATED_GET_OR_POST:
                if (requestBody == null) {
                    builder.get();
                } else {
                    builder.post(requestBody);
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.POST:
                builder.post(bodyOrEmpty);
                break;
            case Request.Method.PUT:
                builder.put(bodyOrEmpty);
                break;
            case Request.Method.DELETE:
                // DELETE sends a body only when getBody produced one; a null body gives a DELETE
                // without a body.
                builder.delete(requestBody);
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE are sent without a body even when params exist.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(bodyOrEmpty);
                break;
            default:
                // Thrown during buildRequest and caught in performRequest, where it becomes a
                // VolleyError.
                throw new IllegalArgumentException("Unknown method type: " + request.getMethod());
        }
        return builder.build();
    }

    /**
     * 空的 gzip 响应体（如 HEAD、204）不解压
     */
    private static InputStream openBody(ResponseBody body, boolean gzip) throws IOException {
        // Buffering is needed because the gzip check below marks and resets the stream.
        InputStream in = new BufferedInputStream(body.byteStream());
        if (!gzip) {
            return in;
        }
        // Peeks one byte. An empty body labelled gzip, such as a HEAD or 204 reply, would make
        // GZIPInputStream fail reading its header, so it is returned as is; otherwise reset
        // rewinds to the first byte.
        in.mark(1);
        if (in.read() == -1) {
            return in;
        }
        in.reset();
        return new GZIPInputStream(in);
    }

    /**
     * Error bodies are read here rather than through the request's readBody, so a download request
     * never writes an error page into its file.
     */
    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
