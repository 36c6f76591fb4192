/*
 * Builds request parameters for the user search and follow calls and sends both through one shared
 * path, send, which calls requestSimple from SeeyouManager. Search sends a map of q, page and
 * size, while follow sends a JSON body with fuid and source. send turns a thrown exception into an
 * HttpResult holding the exception message and a null reply into a fresh HttpResult. Callers
 * therefore get a non-null result either way.
 */
package com.velmefen.seeyou.ui.activity.community.manager;

import android.content.Context;

import com.oblatia.app.common.imanager.SeeyouManager;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.JsonRequestParams;
import com.oblatia.sdk.common.http.RequestParams;
import com.velmefen.seeyou.ui.activity.community.api.API;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 搜索用户和关注用户的请求。同步执行，从不返回 null：失败时 isSuccess() 为 false，带着服务器的错误内容
 */
public class SearchHttpManager extends SeeyouManager {

    public SearchHttpManager(Context context) {
        super(context);
    }

    /**
     * 按昵称搜索用户，原文为用户的 JSON 数组
     */
    public HttpResult searchFriends(HttpHelper httpHelper, String keyword, int page, int pageSize) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("q", keyword);
        params.put("page", page);
        params.put("size", pageSize);
        return send(httpHelper, API.METHOD_SEARCH_FRIEND, new RequestParams(params));
    }

    /**
     * 关注一个用户；source 为关注的来源
     */
    public HttpResult followFriend(HttpHelper httpHelper, int userId, int source) {
        JSONObject json = new JSONObject();
        try {
            json.put("fuid", userId);
            json.put("source", source);
        } catch (Exception e) {
            // The keys are fixed literals, so put is not expected to throw here; if it did, the
            // request would still go out with only the fields added so far.
            e.printStackTrace();
        }
        return send(httpHelper, API.METHOD_ADD_FRIEND, new JsonRequestParams(json.toString(), null));
    }

    private HttpResult send(HttpHelper httpHelper, API api, RequestParams params) {
        try {
            HttpResult result = requestSimple(httpHelper, api.getUrl(), api.getMethod(), params);
            if (result != null) {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            HttpResult failed = new HttpResult();
            // String.valueOf turns a null exception message into the text "null" rather than
            // passing null to setErrorMsg.
            failed.setErrorMsg(String.valueOf(e.getMessage()));
            return failed;
        }
        // Reached only when requestSimple returned null; a fresh HttpResult is returned so the
        // caller never has to check for null.
        return new HttpResult();
    }
}
