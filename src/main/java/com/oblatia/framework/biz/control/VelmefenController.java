package com.oblatia.framework.biz.control;

import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.task.TaskManager;
import com.oblatia.sdk.common.task.task.HttpRunnable;

/**
 * Base of the controllers: runs their work on the shared TaskManager, each controller's tasks in a
 * group of its own, and holds the HttpHelper its requests use.
 */
public class VelmefenController {
    protected TaskManager taskManager = TaskManager.getInstance();
    protected HttpHelper httpHelper;
    /** the group of this controller's tasks */
    protected String taskGroup = getClass().getName();

    /**
     * The controller's HttpHelper, made on first use (HttpHelper.init must have run).
     */
    public HttpHelper getHttpHelper() {
        if (httpHelper == null) {
            httpHelper = new HttpHelper();
        }
        return httpHelper;
    }

    /**
     * Runs the work in this controller's group.
     */
    public void submitTask(String name, Runnable runnable) {
        taskManager.submit(name, taskGroup, runnable);
    }

    /**
     * Runs the work in this controller's group, or on its own when inGroup is false.
     */
    public void submitTask(String name, boolean inGroup, Runnable runnable) {
        if (inGroup) {
            submitTask(name, runnable);
        } else {
            taskManager.submit(name, runnable);
        }
    }

    public void submitNetworkTask(String name, Runnable runnable) {
        submitTask(name, runnable);
    }

    public void submitNetworkRequest(String name, Runnable runnable) {
        submitTask(name, runnable);
    }

    public void submitLocalTask(String name, Runnable runnable) {
        submitTask(name, runnable);
    }

    public void executeTask(String name, HttpRunnable runnable) {
        submitTask(name, runnable);
    }

    public void executeTask(String name, Runnable runnable) {
        submitTask(name, runnable);
    }
}
