/*
 * CmpTask whose body is an HttpRunnable.
 */
package com.oblatia.sdk.common.task.task;

import com.oblatia.sdk.common.http.HttpHelper;

/**
 * 网络请求任务。给了HttpHelper时，HttpRunnable.getHttpHelper给出的就是它。
 */
public class NetworkTask extends CmpTask {

    public NetworkTask(String name, String group, HttpRunnable runnable) {
        super(name, group, runnable);
    }

    /**
     * Always ungrouped. The helper is injected only when both arguments are non-null; otherwise
     * the runnable creates its own on demand.
     */
    public NetworkTask(String name, HttpHelper httpHelper, HttpRunnable runnable) {
        super(name, null, runnable);
        if (runnable != null && httpHelper != null) {
            runnable.httpHelper = httpHelper;
        }
    }
}
