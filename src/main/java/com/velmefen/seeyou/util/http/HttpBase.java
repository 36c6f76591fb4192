/*
 * Sends HTTP requests with HttpURLConnection. Each public verb method builds a URL and an optional
 * body and passes them to request. request rewrites the URL through HostConfig.toServer, adds the
 * user token as an Authorization header when there is one, writes the body, reads the response and
 * fills an HttpResult. The GET and DELETE methods pass a null body, so they send no body and no
 * Content-Type. The POST and PUT methods turn a null body into an empty one. Non-2xx responses go
 * through handleError. Network failures do not throw to the caller; they come back as results
 * carrying the XiuStatusCode timeout or connection-failed code.
 */
package com.velmefen.seeyou.util.http;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.app.common.httpold.HttpHandler;
import com.oblatia.app.common.httpold.XiuStatusCode;
import com.oblatia.framework.biz.http.host.HostConfig;
import com.velmefen.supportlib.BeanManager;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

/**
 * 旧版（seeyou）请求：HttpURLConnection，带用户 token（Authorization: XDS token）。
 * 地址都经 HostConfig.toServer，配置了服务器时请求发往该服务器（路径和参数不变）。
 */
public class HttpBase {
    /**
     * In milliseconds, and used for both the connect timeout and the read timeout.
     */
    private static final int TIMEOUT = 15000;
    private static final String FORM = "application/x-www-form-urlencoded";
    private static final String JSON = "application/json";

    /** GET url?query */
    public HttpResult doGet(Context context, String url, String query) {
        return request(context, "GET", withQuery(url, query), null, null);
    }

    /** POST，body 为表单文本 */
    public HttpResult doPost(Context context, String url, String body) {
        return request(context, "POST", url, body == null ? "" : body, FORM);
    }

    public HttpResult post(Context context, String url, String body) {
        return doPost(context, url, body);
    }

    /** POST，body 为 JSON 文本 */
    public HttpResult doPostJson(Context context, String url, String json) {
        return request(context, "POST", url, json == null ? "" : json, JSON);
    }

    /** POST 表单 */
    public HttpResult doPostForm(Context context, String url, List<BasicNameValuePair> pairs) {
        // Names and values are both URL-encoded, so pairs a="x y" and b="&" give a=x+y&b=%26. A
        // null list posts an empty form.
        StringBuilder sb = new StringBuilder();
        if (pairs != null) {
            for (BasicNameValuePair pair : pairs) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(encode(pair.getName())).append("=").append(encode(pair.getValue()));
            }
        }
        return request(context, "POST", url, sb.toString(), FORM);
    }

    /** PUT，body 原样发出 */
    public HttpResult doPut(Context context, String url, String body) {
        return request(context, "PUT", url, body == null ? "" : body, FORM);
    }

    /** DELETE url?query */
    public HttpResult doDelete(Context context, String url, String query) {
        return request(context, "DELETE", withQuery(url, query), null, null);
    }

    /** DELETE url/path */
    public HttpResult doDeleteWithPath(Context context, String url, String path) {
        String full = url;
        if (!TextUtils.isEmpty(path)) {
            full = url.endsWith("/") ? url + path : url + "/" + path;
        }
        return request(context, "DELETE", full, null, null);
    }

    /**
     * key=value 用 & 连接，值做 url 编码，按 map 的顺序
     */
    public String buildQueryString(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("&");
                }
                // Only values are encoded here, and keys go in as they are: {q: "a b"} becomes
                // q=a+b. A null map gives "".
                sb.append(entry.getKey()).append("=").append(encode(entry.getValue()));
            }
        }
        return sb.toString();
    }

    private static String withQuery(String url, String query) {
        if (TextUtils.isEmpty(query)) {
            return url;
        }
        // Joins with & when the URL already has a query, so ("/list?p=1", "n=2") gives
        // /list?p=1&n=2. An empty or null query leaves the URL unchanged.
        return url + (url.contains("?") ? "&" : "?") + query;
    }

    private static String encode(String value) {
        try {
            // Null encodes as an empty value; the catch returns "" should the charset be rejected.
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    protected HttpResult request(Context context, String method, String url, String body, String contentType) {
        HttpResult result = new HttpResult();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(HostConfig.toServer(url)).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // The token is looked up on every request, so a login or logout takes effect on the
            // next call without rebuilding this object.
            String token = getToken(context);
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty("Authorization", "XDS " + token);
            }
            // Only a non-null body turns on output and sets Content-Type with a utf-8 charset.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType + ";charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // getResponseCode completes the exchange. A timeout here or while writing the body
            // lands in the SocketTimeoutException branch.
            int status = connection.getResponseCode();
            result.setStatusCode(status);
            // For 4xx and 5xx the body comes from the error stream, so a 404 with a JSON error
            // body still fills content for handleError. When that stream is null, content is null.
            InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
            result.setBody(in == null ? null : readAll(in));
            // Only 2xx counts as success. A 3xx status that reaches here reads the normal stream
            // but still goes through handleError.
            result.setSuccess(status >= 200 && status < 300);
            if (!result.isSuccess()) {
                handleError(result);
            }
        } catch (SocketTimeoutException e) {
            // Timeouts and connection failures are marked unhandled, so the caller must tell the
            // user itself.
            result.setStatusCode(XiuStatusCode.CODE_TIMEOUT);
            result.setError(XiuStatusCode.CODE_TIMEOUT, e.getMessage(), false);
        } catch (Exception e) {
            e.printStackTrace();
            result.setStatusCode(XiuStatusCode.CODE_CONNECT_FAILED);
            result.setError(XiuStatusCode.CODE_CONNECT_FAILED, e.getMessage(), false);
        } finally {
            if (connection != null) {
                // Runs on every path, including after an exception, so the connection is released
                // either way.
                connection.disconnect();
            }
        }
        return result;
    }

    /**
     * 错误体 {"code":..,"message":..}；code 为 11、16、401、405、500 时交给 HttpHandler 提示用户
     */
    private static void handleError(HttpResult result) {
        // Starts from the HTTP status and raw body and lets the JSON fields override them. A 401
        // whose body is {"code":16,"message":"expired"} ends with code 16 and message expired. A
        // body that is not JSON, or is null, keeps the status and the raw text.
        int code = result.statusCode;
        String message = result.content;
        try {
            JSONObject json = new JSONObject(result.content);
            code = json.optInt("code", code);
            message = json.optString("message", message);
        } catch (Exception e) {
            // 不是 JSON
        }
        boolean handled = false;
        // The message goes to HttpHandler only when a handler is set and the resolved code is one
        // of the listed values. Otherwise handled stays false.
        if (HttpHandler.getHandler() != null
                && (code == 11 || code == 16 || code == 401 || code == 405 || code == 500)) {
            HttpHandler.sendMessage(code, message);
            handled = true;
        }
        result.setError(code, message, handled);
    }

    private static String getToken(Context context) {
        try {
            // Falls back to the virtual token when the user token is empty. Any failure in the
            // lookup yields null, and the request then goes out without an Authorization header.
            String token = BeanManager.getUtilSaver().getUserToken(context);
            if (TextUtils.isEmpty(token)) {
                token = BeanManager.getUtilSaver().getUserVirtualToken(context);
            }
            return token;
        } catch (Exception e) {
            return null;
        }
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // The whole body is collected before it is decoded as UTF-8 once, so a multi-byte
        // character split across two buffers is not broken.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
