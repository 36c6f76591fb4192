/*
 * Sends HTTP calls through HttpHelper and turns their responses into typed results. Subclasses
 * supply getBizProtocol. The request methods add device params, wrap that protocol via
 * CompatParams and call the static execute; the typed variants then parse the body with a JSON
 * parser for one object or for a list. The many public names at the end only forward to
 * requestSimple, requestObject or requestObjectList, and the overload taking a protocol uses the
 * caller's protocol in place of the subclass one.
 */
package com.oblatia.framework.biz.manager;

import com.oblatia.framework.biz.http.CompatParams;
import com.oblatia.framework.biz.http.LingganJsonArrayParser;
import com.oblatia.framework.biz.http.LingganJsonParser;
import com.oblatia.sdk.common.exception.HttpException;
import com.oblatia.sdk.common.exception.ParseException;
import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResponseParser;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class VelmefenManager {
    /**
     * 使用对应的解析器请求HTTP
     */
    public <T, K> HttpResult<K>
    requestWithParser(
            HttpHelper httpHelper
            , String url
            , int method
            , RequestParams params
            , HttpResponseParser<T> parser)
            throws ParseException, IOException, HttpException{
        // Device params are added first, so wrapProtocol builds the protocol from the extended
        // params, which are also the ones sent.
        params = CompatParams.addDeviceParams(params, getBizProtocol());
        HttpResult httpResult = execute(httpHelper, url, method, CompatParams.wrapProtocol(params, getBizProtocol(), method), params);
        HttpResult<K> result = new HttpResult<K>();
        // A null response or null body returns an empty HttpResult with nothing copied, so callers
        // must check getResult for null.
        if (httpResult != null && httpResult.getResult() != null) {
            Object obj = null;
            // A String body is parsed directly, and a JSONObject or JSONArray body is turned back
            // into text first. Any other body type leaves the parsed value null while the raw
            // result is still copied.
            if (httpResult.getResult() instanceof String) {
                obj = parser.parse((String) httpResult.getResult());
            } else if (httpResult.getResult() instanceof JSONObject
                    || httpResult.getResult() instanceof JSONArray) {
                obj = parser.parse(httpResult.getResult().toString());
            }
            // setResult runs after copyFrom, so the parsed value is the body left in the returned
            // result.
            HttpResult.copyFrom(result, httpResult);
            result.setResult((K) obj);
        }
        return result;
    }

    public <T, K> HttpResult<List<T>>
    requestListWithParser(
            HttpHelper httpHelper
            , String url
            , int method
            , RequestParams params
            , HttpResponseParser<K> parser)
            throws ParseException, IOException, HttpException{
        params = CompatParams.addDeviceParams(params, getBizProtocol());
        // This is the same flow as requestWithParser, except that the parser's output is cast to a
        // List of T.
        HttpBizProtocol p = CompatParams.wrapProtocol(params, getBizProtocol(), method);
        HttpResult<List<T>> result = new HttpResult<List<T>>();
        HttpResult httpResult = execute(httpHelper, url, method, p, params);
        if (httpResult != null && httpResult.getResult() != null) {
            List<T> list = null;
            if (httpResult.getResult() instanceof String) {
                list = (List<T>)parser.parse((String)httpResult.getResult());
            } else if (httpResult.getResult() instanceof JSONObject
                    || httpResult.getResult() instanceof JSONArray) {
                list = (List<T>)parser.parse(httpResult.getResult().toString());
            }
            HttpResult.copyFrom(result, httpResult);
            result.setResult(list);
        }
        return result;
    }

    public static HttpResult execute(HttpHelper httpHelper
            , String url
            , int method
            , HttpBizProtocol p
            , RequestParams params)
            throws ParseException, IOException, HttpException {
        // Static so that RequestHelper can send a request without a manager instance or
        // getBizProtocol.
        return httpHelper.execute(url, method, p, params);
    }

    /**
     * Each instance request path without its own protocol calls this twice: once for
     * addDeviceParams and once for wrapProtocol.
     */
    public abstract HttpBizProtocol getBizProtocol() ;
    /**
     * request Object
     */
    public <T> HttpResult<T>
    requestObject(
            HttpHelper netHelper
            , String url
            , int method
            , RequestParams params
            , Class<T> clazz) throws ParseException, IOException, HttpException {
        // A new parser is built from clazz on every call; requestObjectList does the same with the
        // array parser.
        HttpResponseParser<T> parser = new LingganJsonParser<T>(clazz);
        return requestWithParser(netHelper, url, method, params, parser);
    }

    /**
     * 请求列表数据
     */
    public <T> HttpResult<List<T>>
    requestObjectList(
            HttpHelper netHelper
            , String url
            , int method
            , RequestParams params
            , Class<T> clazz) throws ParseException, IOException, HttpException {
        HttpResponseParser<T> parser = new LingganJsonArrayParser<T>(clazz);
        return requestListWithParser(netHelper, url, method, params, parser);
    }

    public HttpResult
    requestSimple(
            HttpHelper netHelper
            , String url
            , int method
            , RequestParams params
           ) throws ParseException, IOException, HttpException {
        params = CompatParams.addDeviceParams(params, getBizProtocol());
        // There is no parsing here: the HttpResult from HttpHelper is returned as is.
        return execute(netHelper, url, method, CompatParams.wrapProtocol(params, getBizProtocol(), method), params);
    }

    /**
     * The names the managers call: each is requestSimple (raw result), requestObject (one object)
     * or requestObjectList (a list).
     */
    public HttpResult request(HttpHelper netHelper, String url, int method, RequestParams params)
            throws ParseException, IOException, HttpException {
        return requestSimple(netHelper, url, method, params);
    }

    /**
     * Same as request: an unparsed result that uses the subclass protocol.
     */
    public HttpResult requestWithoutParse(HttpHelper netHelper, String url, int method, RequestParams params)
            throws ParseException, IOException, HttpException {
        return requestSimple(netHelper, url, method, params);
    }

    /**
     * A raw request with a protocol of the caller's own; a null protocol takes the manager's.
     */
    public HttpResult requestWithoutParse(HttpHelper netHelper, String url, int method, RequestParams params,
                                          HttpBizProtocol protocol)
            throws ParseException, IOException, HttpException {
        // With a null protocol this is exactly the four-argument requestWithoutParse. Otherwise
        // the caller's protocol gets both the device params and the wrapping, and getBizProtocol
        // is never called.
        if (protocol == null) {
            return requestSimple(netHelper, url, method, params);
        }
        params = CompatParams.addDeviceParams(params, protocol);
        return execute(netHelper, url, method, CompatParams.wrapProtocol(params, protocol, method), params);
    }

    public <T> HttpResult<T> requestWithParse(HttpHelper netHelper, String url, int method, RequestParams params,
                                             Class<T> clazz) throws ParseException, IOException, HttpException {
        // This method and the next three differ only in name; each parses one object of clazz
        // through requestObject.
        return requestObject(netHelper, url, method, params, clazz);
    }

    public <T> HttpResult<T> requestAs(HttpHelper netHelper, String url, int method, RequestParams params,
                                      Class<T> clazz) throws ParseException, IOException, HttpException {
        return requestObject(netHelper, url, method, params, clazz);
    }

    public <T> HttpResult<T> requestData(HttpHelper netHelper, String url, int method, RequestParams params,
                                        Class<T> clazz) throws ParseException, IOException, HttpException {
        return requestObject(netHelper, url, method, params, clazz);
    }

    public <T> HttpResult<T> requestWithinParseJson(HttpHelper netHelper, String url, int method,
                                                   RequestParams params, Class<T> clazz)
            throws ParseException, IOException, HttpException {
        return requestObject(netHelper, url, method, params, clazz);
    }

    public <T> HttpResult<List<T>> requestListWithParse(HttpHelper netHelper, String url, int method,
                                                       RequestParams params, Class<T> clazz)
            throws ParseException, IOException, HttpException {
        // This method and the next two return a parsed list of clazz through requestObjectList.
        return requestObjectList(netHelper, url, method, params, clazz);
    }

    public <T> HttpResult<List<T>> requestList(HttpHelper netHelper, String url, int method, RequestParams params,
                                              Class<T> clazz) throws ParseException, IOException, HttpException {
        return requestObjectList(netHelper, url, method, params, clazz);
    }

    public <T> HttpResult<List<T>> requestWithinParseJsonArray(HttpHelper netHelper, String url, int method,
                                                              RequestParams params, Class<T> clazz)
            throws ParseException, IOException, HttpException {
        return requestObjectList(netHelper, url, method, params, clazz);
    }
}
