package com.oblatia.sdk.common.taskold;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.FutureTask;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 任务队列
 */
public class TaskServer {


    private SeeyouThreadPoolExecutor executor;

    /**
     * 初始化ThreadPoolExecutor
     *
     * @param corePoolSize    核心线程数
     * @param maxPoolSize     最大线程数
     * @param keepAliveTime   闲置线程等待新任务的最长时间
     * @param unit            keepAliveTime的单位
     * @param queue           队列
     * @param threadFactory   线程工厂
     * @param rejectedHandler 任务数满后的拒绝策略
     */
    public TaskServer(int corePoolSize, int maxPoolSize,
            long keepAliveTime, TimeUnit unit,
            BlockingQueue<Runnable> queue, ThreadFactory threadFactory,
            RejectedExecutionHandler rejectedHandler) {
        // The queue, thread factory and rejection policy are passed through as given, so servers
        // built with the same queue draw tasks from it together.
        executor = new SeeyouThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
                unit, queue, threadFactory, rejectedHandler);
    }

    /**
     * 提交至任务池，按默认ExecutorService执行策略来运行任务
     *
     * @param futureTask
     */
    public void execute(FutureTask futureTask) {
        executor.execute(futureTask);
    }
}
