/*
 * Sends blocking GET and POST requests through HttpURLConnection and packs the outcome into an
 * HttpResult. The public request methods only build the url or body and the content type, then
 * share request. request rewrites the url through HostConfig.toServer, attaches the user's or the
 * virtual token, writes any body and reads the reply. For a non-2xx status it also reports the
 * server's message to HttpHandler. Network failures don't throw; they come back as XiuStatusCode
 * codes with the exception message.
 */
package com.oblatia.app.common.httpold;

import android.content.Context;
import android.text.TextUtils;

import com.oblatia.framework.biz.http.host.HostConfig;
import com.velmefen.supportlib.BeanManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * The old http layer: plain HttpURLConnection requests with the user's token in the
 * Authorization header. Every url goes through HostConfig.toServer, so when the app's config
 * names a server the request goes there with the same path and query.
 */
public class HttpBase {
    /**
     * Milliseconds, applied separately to connecting and to reading.
     */
    private static final int TIMEOUT = 15000;

    /**
     * GET url?params (params as built by buildParams, without the "?").
     */
    public HttpResult requestWithParams(Context context, String url, String params) {
        String full = url;
        if (!TextUtils.isEmpty(params)) {
            full = url + (url.contains("?") ? "&" : "?") + params;
        }
        return request(context, "GET", full, null, null);
    }

    /**
     * POST with the body as sent, as a JSON text.
     */
    public HttpResult requestWithBody(Context context, String url, String body) {
        return request(context, "POST", url, body, "application/json");
    }

    /**
     * POST with the pairs as a form body.
     */
    public HttpResult requestWithPairs(Context context, String url, List<BasicNameValuePair> pairs) {
        StringBuilder sb = new StringBuilder();
        try {
            // A null list still sends a POST, with an empty body.
            if (pairs != null) {
                for (BasicNameValuePair pair : pairs) {
                    if (sb.length() > 0) {
                        sb.append("&");
                    }
                    // Names and values are both encoded, and a null value is sent as "name=".
                    sb.append(URLEncoder.encode(pair.getName(), "UTF-8")).append("=")
                            .append(URLEncoder.encode(pair.getValue() == null ? "" : pair.getValue(), "UTF-8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request(context, "POST", url, sb.toString(), "application/x-www-form-urlencoded");
    }

    /**
     * key=value pairs joined with "&", values url-encoded, in the map's order.
     */
    public String buildParams(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        // A TreeMap iterates in ascending key order, so the output is sorted by key.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append("&");
            }
            try {
                // Only the value is encoded; keys go out as given.
                sb.append(entry.getKey()).append("=").append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    protected HttpResult request(Context context, String method, String url, String body, String contentType) {
        HttpResult result = new HttpResult();
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(HostConfig.toServer(url)).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            // Without any token the request goes out with no Authorization header.
            String token = getToken(context);
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty("Authorization", "XDS " + token);
            }
            // A null body means no output stream is opened, which is how requestWithParams issues
            // a GET.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", contentType + ";charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            result.statusCode = connection.getResponseCode();
            // Statuses of 400 and up keep their body in the error stream, which may be null,
            // leaving response null.
            InputStream in = result.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            result.response = in == null ? null : readAll(in);
            // Only 2xx counts as success; any 3xx that reaches here is a failure too.
            result.setSuccess(result.statusCode >= 200 && result.statusCode < 300);
            if (!result.isSuccess()) {
                result.errorMessage = messageOf(result.response);
                // Only http-level failures reach the handler; the timeouts and connection errors
                // caught below are returned without a message.
                HttpHandler.sendMessage(result.statusCode, result.errorMessage);
            }
        } catch (SocketTimeoutException e) {
            // Caught before the general Exception so a timeout gets its own code rather than
            // CODE_CONNECT_FAILED.
            result.statusCode = XiuStatusCode.CODE_TIMEOUT;
            result.errorMessage = e.getMessage();
        } catch (Exception e) {
            e.printStackTrace();
            result.statusCode = XiuStatusCode.CODE_CONNECT_FAILED;
            result.errorMessage = e.getMessage();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
    }

    private String getToken(Context context) {
        try {
            String token = BeanManager.getUtilSaver().getUserToken(context);
            if (TextUtils.isEmpty(token)) {
                // Falls back to the virtual token when no user token is stored. Any exception
                // yields null, so no header is sent.
                token = BeanManager.getUtilSaver().getUserVirtualToken(context);
            }
            return token;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The "message" of a JSON error body, else the body itself.
     */
    private static String messageOf(String response) {
        if (response == null) {
            return null;
        }
        try {
            // optString falls back to the whole body when the JSON has no "message"; text that
            // isn't JSON is returned as it is.
            return new JSONObject(response).optString("message", response);
        } catch (Exception e) {
            return response;
        }
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        // Decodes as UTF-8 whatever charset the response declares.
        return out.toString("UTF-8");
    }
}
