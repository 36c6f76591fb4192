/*
 * ThreadPoolExecutor subclass that adds no behaviour. Its constructor forwards every argument
 * unchanged, so queueing, thread creation and rejection follow the supplied queue, factory and
 * handler.
 */
package com.oblatia.sdk.common.taskold;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * TaskServer使用的线程池
 */
public class SeeyouThreadPoolExecutor extends ThreadPoolExecutor {

    public SeeyouThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime,
            TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory,
            RejectedExecutionHandler handler) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory, handler);
    }
}
