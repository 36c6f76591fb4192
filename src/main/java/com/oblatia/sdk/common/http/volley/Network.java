package com.oblatia.sdk.common.http.volley;

/**
 * 执行一个请求的网络层
 */
public interface Network {

    /**
     * 2xx 和 304 返回响应；其他状态、超时和 IO 错误抛出 VolleyError
     */
    NetworkResponse performRequest(Request<?> request) throws VolleyError;
}
