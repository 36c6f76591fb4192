/*
 * Runs HTTP requests synchronously through one static HttpContext, which init must create before
 * any HttpHelper is constructed. execute passes the call through each registered interceptor's
 * beforeExecute, which may replace the URL, method, protocol or params. buildRequest then picks a
 * request class from the params' request type, and SyncNetworkPerformer runs it. The response is
 * copied into an HttpResult that each interceptor's afterExecute sees before it is returned.
 * Interceptors are static, shared by all instances and keyed by name, while each instance keeps
 * its last built request so cancel can stop it.
 */
package com.oblatia.sdk.common.http;

import android.content.Context;

import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.http.Interceptor.HttpInterceptor;
import com.oblatia.sdk.common.http.volley.HttpContext;
import com.oblatia.sdk.common.http.volley.Request;
import com.oblatia.sdk.common.http.volley.Response;
import com.oblatia.sdk.common.http.volley.SyncNetworkPerformer;
import com.oblatia.sdk.common.http.volley.toolbox.FileExRequest;
import com.oblatia.sdk.common.http.volley.toolbox.HttpUtils;
import com.oblatia.sdk.common.http.volley.toolbox.JsonArrayExtRequest;
import com.oblatia.sdk.common.http.volley.toolbox.JsonExtRequest;
import com.oblatia.sdk.common.http.volley.toolbox.StringExtRequest;
import com.oblatia.sdk.core.LogUtils;
import com.oblatia.sdk.core.StringUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;

/**
 * 最基本的http请求
 * <p/>
 * 调用时需先调用init()
 */
public class HttpHelper implements Cancelable {

    private static final String TAG = "HttpHelper";

    /**
     * Created only by the first init call; later init calls are ignored, even with a different
     * test mode or user agent.
     */
    private static HttpContext httpContext;

    /**
     * LinkedHashMap keeps registration order, so interceptors run in the order they were added.
     * Adding a second interceptor with the same name replaces the first but keeps its original
     * position.
     */
    private static Map<String, HttpInterceptor> interceptors = new LinkedHashMap<>();


    /**
     * Overwritten by every performRequest, so cancel acts on the most recent request of this
     * instance.
     */
    private Request<?> request;
    private SyncNetworkPerformer performer;

    public static void init(Context context, boolean isTestMode, String userAgent) {
        if (httpContext == null) {
            httpContext = new HttpContext(context, isTestMode, userAgent);
        }
    }

    /**
     * Same as init(context, false, userAgent).
     */
    public static void init(Context context, String userAgent) {
        init(context, false, userAgent);
    }

    public static HttpInterceptor getInterceptor(String name) {
        return interceptors.get(name);
    }

    /**
     * 添加拦截器
     *
     * @param httpInterceptor
     */
    public static void addInterceptor(HttpInterceptor httpInterceptor) {
        // A null interceptor is ignored silently, but one with an empty name throws.
        if (httpInterceptor != null) {
            if (StringUtils.isNotEmpty(httpInterceptor.getName())) {
                interceptors.put(httpInterceptor.getName(), httpInterceptor);
                return;
            }
            throw new RuntimeException("httpInterceptor name is empty!");
        }
    }

    public static void removeInterceptor(String name) {
        interceptors.remove(name);
    }

    public HttpHelper() {
        if (httpContext == null) {
            // Precondition: the constructor needs the network and cache from HttpContext, so init
            // must run first.
            throw new RuntimeException("call init before this method!");
        }
        performer = new SyncNetworkPerformer(httpContext.getNetwork(), httpContext.getCache());
    }

    /**
     * Values passed as the method argument of execute and request and forwarded to the request
     * classes.
     */
    public interface HttpMethod {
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

    private <T> HttpResult<T> applyResultInterceptors(HttpInterceptor.InterceptorData interceptorData, HttpResult<T> result) {
        // An exception from any interceptor ends the loop, so the interceptors after it are
        // skipped; it is only logged, and the result is returned either way.
        try {
            if (HttpHelper.interceptors != null) {
                for (HttpInterceptor httpInterceptor : HttpHelper.interceptors.values()) {
                    httpInterceptor.afterExecute(interceptorData, result);
                }
            }
        } catch (Exception e) {
            LogUtils.d(TAG, e.getLocalizedMessage());
        }
        return result;
    }

    private HttpInterceptor.InterceptorData applyRequestInterceptors(String uri, int method, HttpBizProtocol biz, RequestParams requestParams) {
        HttpInterceptor.InterceptorData data = new HttpInterceptor.InterceptorData(uri, method, biz, requestParams);
        try {
            if (HttpHelper.interceptors != null) {
                // Interceptors are chained: each one receives the data returned by the previous
                // one, and a null return keeps the previous data. An exception stops the chain but
                // keeps whatever data was reached so far.
                for (HttpInterceptor interceptor : HttpHelper.interceptors.values()) {
                    HttpInterceptor.InterceptorData data2 = interceptor.beforeExecute(data);
                    if (data2 != null) {
                        data = data2;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.d(TAG, e.getLocalizedMessage());
        }
        return data;
    }

    /**
     * The name the upload token fetches call: the same as execute.
     */
    public <T> HttpResult<T> request(String uri, int method, HttpBizProtocol biz, RequestParams requestParams)
            throws HttpException, IOException {
        return execute(uri, method, biz, requestParams);
    }

    public <T> HttpResult<T> execute(String uri, int method, HttpBizProtocol biz, RequestParams requestParams)
            throws HttpException, IOException {
        HttpInterceptor.InterceptorData data = applyRequestInterceptors(uri, method, biz, requestParams);
        if (data != null) {
            // An empty URL, null protocol or null params from the interceptors keep the caller's
            // values, but the method is always taken from data.
            if (StringUtils.isNotEmpty(data.url)) {
                uri = data.url;
            }
            method = data.method;
            if (data.protocol != null) {
                biz = data.protocol;
            }
            if (data.requestParams != null) {
                requestParams = data.requestParams;
            }
        }
        // An IOException from here leaves execute before the result interceptors run.
        Response<T> response = performRequest(uri, method, biz, requestParams);
        HttpResult<T> result = new HttpResult<T>();
        // On success, the status, cache entry and parsed result are copied. On failure, the error,
        // its message and the entry are copied, and the status stays -1 so
        // HttpResult.getStatusCode derives it later. A null response leaves a default,
        // unsuccessful result.
        if (response != null && response.isSuccess()) {
            result.setSuccess(true);
            result.setStatusCode(response.statusCode);
            result.setEntry(response.cacheEntry);
            result.setResult(response.result);
        } else if (response != null) {
            result.setVolleyError(response.error);
            if (response.error != null) {
                result.setErrorMsg(response.error.getErrorMsg());
            }
            result.setEntry(response.cacheEntry);
        }
        result = applyResultInterceptors(data, result);
        return result;
    }


    private <T> Response<T> performRequest(String uri, int method, HttpBizProtocol biz, RequestParams requestParams)
            throws IOException {
        // Storing the request in the field lets cancel on another thread reach it while perform
        // blocks.
        request = HttpHelper.buildRequest(uri, method, biz, requestParams);
        Response<T> response = performer.perform(request);
        return response;
    }

    private static Request<?> buildRequest(String uri, int method, HttpBizProtocol biz,
                                           RequestParams requestParams) throws IOException {

        if (requestParams == null) {
            // Missing params default to an empty StringRequestParams, so the switch below always
            // has a request type to read.
            requestParams = new StringRequestParams(new HashMap<String, String>());
        }
        if (biz == null) {
            LogUtils.d(TAG,"request has no biz protocol!!");
            // A missing protocol is replaced by one that returns a new mutable map, because a
            // header is added to it below.
            biz = new HttpBizProtocol() {
                @Override
                public Map<String, String> getHeaders() {
                    return new HashMap<String, String>();
                }
            };
        }
        String ua = HttpHelper.httpContext.getUserAgent();
        String finalUrl = uri;
        if (requestParams.isAppendToUrl()) {
            // Params are put into the query string, encoded with the charset given to init.
            finalUrl = HttpUtils.buildUrl(uri, requestParams.params, ua);
        }
        Map<String, String> mReqHeader = biz.getHeaders();
        // Asks for gzip unless the protocol already set Accept-Encoding; the map from getHeaders
        // must accept put.
        if (!mReqHeader.containsKey(HttpContext.CONTENT_TYPE_ACCEPT_ENCODING)) {
            mReqHeader.put(HttpContext.CONTENT_TYPE_ACCEPT_ENCODING, HttpContext.CONTENT_ENCODING_GZIP);
        }
        Request<?> request = null;
        // Type codes: 0 is a string request, 1 a JSON object, 2 a JSON array and 3 a file upload;
        // any other value throws.
        switch (requestParams.getRequestType()) {
            case 0:
                // 默认是String。
                request = new StringExtRequest(method, finalUrl, mReqHeader, requestParams.params, ua);
                break;
            case 1:
                request = new JsonExtRequest(method, finalUrl, mReqHeader, requestParams.params, requestParams.getJson(), ua);
                break;
            case 2:
                request = new JsonArrayExtRequest(method, finalUrl, mReqHeader, requestParams.params, requestParams.getJson(), ua);
                break;
            case 3:
                // Type 3 is expected only from FileRequestParams; any other class returning 3
                // fails this cast with ClassCastException.
                FileRequestParams fileParams = (FileRequestParams) requestParams;
                request = new FileExRequest(method, finalUrl, fileParams.getFile(), mReqHeader, requestParams.params, ua);
                break;
            default:
                throw new RuntimeException("  request params is invalid !");
        }
        return request;
    }

    private String unwrapJsonArray(String data_str) {
        if (StringUtils.isEmpty(data_str)) {
            return data_str;
        }
        try {
            JSONArray jsonArray = new JSONArray(data_str);
            Object data = jsonArray.opt(0);
            data_str = data.toString();
        } catch (Exception e) {
            LogUtils.d(TAG, e.getLocalizedMessage());
        }
        return data_str;
    }


    /**
     * 以URL和HTTP请求类型封装的数据
     */
    public static class UrlWrapper {
        public String url;
        public int type;

        public UrlWrapper(String url, int type) {
            this.url = url;
            this.type = type;
        }
    }

    @Override
    public boolean cancel() {
        // Cancels the last built request and the performer; the returned value comes from
        // performer.cancel, or is true when there is no performer.
        if (request != null) {
            request.cancel();
        }
        return performer == null ? true : performer.cancel();
    }
}
