/*
 * Base for request bodies that carry an HttpHelper, either injected by NetworkTask or created on
 * the first getHttpHelper call.
 */
package com.oblatia.sdk.common.task.task;

import com.oblatia.sdk.common.http.HttpHelper;

/**
 * 网络请求任务的主体。getHttpHelper给出这个任务请求用的HttpHelper：NetworkTask带来的那个，
 * 没有时第一次用到时新建一个。
 */
public abstract class HttpRunnable implements Runnable {

    HttpHelper httpHelper;

    public HttpHelper getHttpHelper() {
        if (httpHelper == null) {
            httpHelper = new HttpHelper();
        }
        return httpHelper;
    }
}
