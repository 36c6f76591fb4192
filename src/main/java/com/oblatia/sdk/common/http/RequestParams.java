package com.oblatia.sdk.common.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数。默认拼到 URL 上（{@link #isAppendToUrl()}）；setFlag(false) 后不再拼到 URL，
 * 普通请求在 POST/PUT/PATCH 时以表单形式放进请求体。
 */
public class RequestParams {

    /**
     * 参数表，HttpHelper 直接读取。构造时传 null 则是一个空表。
     */
    public Map<String, Object> params;

    private boolean appendToUrl = true;

    @SuppressWarnings("unchecked")
    public RequestParams(Map<String, ?> params) {
        this.params = params == null ? new LinkedHashMap<String, Object>() : (Map<String, Object>) params;
    }

    /**
     * 可修改的参数表
     */
    public Map<String, Object> getParamMap() {
        return params;
    }

    /**
     * 附加信息（拦截器读取），与参数表是同一个 Map
     */
    public Map<String, Object> getExtras() {
        return params;
    }

    /**
     * @param appendToUrl 参数是否拼到 URL 上
     */
    public void setFlag(boolean appendToUrl) {
        this.appendToUrl = appendToUrl;
    }

    public boolean isAppendToUrl() {
        return appendToUrl;
    }

    /**
     * 请求体中的 json，普通参数没有
     */
    public String getJson() {
        return null;
    }

    /**
     * 0 普通请求，1 json，2 json 数组，3 文件
     */
    public int getRequestType() {
        return 0;
    }
}
