/*
 * Base class for hooks that can rewrite a request before it is sent, the result after it comes
 * back, and an image URL. Subclasses override only what they need, and the base methods return
 * their input unchanged.
 */
package com.oblatia.sdk.common.http.Interceptor;

import com.oblatia.sdk.common.http.HttpBizProtocol;
import com.oblatia.sdk.common.http.HttpResult;
import com.oblatia.sdk.common.http.RequestParams;

/**
 * 请求拦截器：HttpHelper 在发请求前调用 beforeExecute，拿到结果后调用 afterExecute；
 * ImageLoader 对图片地址调用 intercept。默认实现都原样返回。
 */
public abstract class HttpInterceptor {

    /**
     * 拦截器名字，同名的后加入者替换先加入者
     */
    public abstract String getName();

    public int getPriority() {
        return 0;
    }

    public InterceptorData beforeExecute(InterceptorData data) {
        return data;
    }

    public HttpResult afterExecute(InterceptorData data, HttpResult httpResult) {
        return httpResult;
    }

    public InterceptorData intercept(InterceptorData interceptorData) {
        return interceptorData;
    }

    /**
     * 一次请求的数据，拦截器可以直接修改其字段
     */
    public static class InterceptorData {
        /**
         * The fields are public and mutable, so beforeExecute may change them in place and return
         * the same object, or return a new one.
         */
        public String url;
        public int method;
        public HttpBizProtocol protocol;
        public RequestParams requestParams;

        public InterceptorData(String url, int method, HttpBizProtocol protocol, RequestParams requestParams) {
            this.url = url;
            this.method = method;
            this.protocol = protocol;
            this.requestParams = requestParams;
        }
    }
}
