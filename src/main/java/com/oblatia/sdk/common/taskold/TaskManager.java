/*
 * Runs asynchronous tasks on thread pools chosen by task type: types 0 and 1 go to a per-group
 * pool looked up by the task's group id, types 2 and 3 go to one shared pool, and other types are
 * dropped. Group pools are created lazily in a concurrent map and capped at MAX_GROUPS. Past the
 * cap, unseen groups share a single overflow pool. All pools share one thread factory and one
 * rejection handler, and the class is reached only through the lazily created singleton.
 */
package com.oblatia.sdk.common.taskold;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 任务管理
 */
public class TaskManager {
    /**
     * 日志
     */
    private static final String TAG = "TaskManager";
    /**
     * 最大Group数目
     */
    private static final int MAX_GROUPS = 8;
    /**
     * Group最大数超出的情况下任务都走这个为key的Group运行
     */
    private static final String TOO_MANY_GROUP_KEY = "too-many";
    /**
     * 最小线程数
     */
    private static final int MIN_POOL_SIZE = 1;
    /**
     * CPU的个数
     */
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * 核心线程数，会一直存活，即使没有任务，线程池也会维持线程的最少数量
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    /**
     * 线程池最大线程数
     */
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;
    /**
     * ThreadFactory
     */
    private final ThreadFactory threadFactory = new ThreadFactory() {
        // Shared by every pool, so thread numbers keep rising across the normal and group pools,
        // starting at 1.
        private final AtomicInteger threadNumber = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            return new Thread(r, "SeeyouAsyncTask #" + threadNumber.getAndIncrement());
        }
    };
    /**
     * 普通 TaskServer使用的Queue
     */
    private final BlockingQueue<Runnable> normalQueue = new LinkedBlockingQueue<Runnable>(256);
    /**
     * Group的拒绝策略
     */
    private final RejectedExecutionHandler rejectedHandler = new RejectedExecutionHandler() {
        @Override
        public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
            // When a pool is full, the oldest queued task is removed and cancelled without
            // interrupting it, then the new task is retried; after shutdown the rejected task is
            // simply dropped.
            if (!executor.isShutdown()) {
                Runnable oldest = executor.getQueue().poll();
                if (oldest instanceof Future) {
                    ((Future<?>) oldest).cancel(false);
                }
                // This retry can be rejected again, which re-enters this handler and evicts the
                // next oldest queued task.
                executor.execute(r);
            }
        }
    };
    /**
     * key为Group的名称，value为ThreadPoolExeceutor
     */
    private ConcurrentHashMap<String, TaskServer> groups = new ConcurrentHashMap<String, TaskServer>();
    private TaskServer normalServer;

    {
        // With 4 CPUs this is core 10 and max 16 threads, with extra idle threads kept for 2
        // seconds, all drawing on the 256-slot normalQueue.
        normalServer = new TaskServer(CORE_POOL_SIZE * 2, CPU_COUNT * 4, 2L,
                TimeUnit.SECONDS, normalQueue, threadFactory, rejectedHandler);
    }

    private TaskManager() {
    }

    /**
     * 创建GroupServer
     *
     * @return TaskServer
     */
    private TaskServer createGroupServer() {
        // With 4 CPUs this gives core 5 and max 9, and extra idle threads are kept for 1 second.
        // Each group server gets its own queue.
        return new TaskServer(CORE_POOL_SIZE, MAX_POOL_SIZE, 1L,
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(128), threadFactory, rejectedHandler);
    }

    /**
     * 返回单例
     *
     * @return
     */
    public static TaskManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 提交到任务池
     *
     * @param futureTask
     */
    private void submitToGroup(String group, FutureTask futureTask) {
        TaskServer server = groups.get(group);
        if (null == server) {
            // The overflow key counts toward this size once created: with groups a to h present (8
            // entries), a task for group i creates the too-many pool as a ninth entry, and a later
            // group j also lands there.
            if (groups.keySet().size() >= MAX_GROUPS) {
                Log.e(TAG, "Too many group!!!!------");
                submitToTooManyGroup(futureTask);
                return;
            }
            TaskServer newServer = createGroupServer();
            // If another thread registered the group first, its server is used and newServer is
            // discarded.
            server = groups.putIfAbsent(group, newServer);
            if (server == null) {
                server = newServer;
            }
        }
        server.execute(futureTask);
    }

    /**
     * 太多Group的情况下提交的任务Group
     *
     * @param futureTask
     */
    private void submitToTooManyGroup(FutureTask futureTask) {
        // Same get-or-create steps as submitToGroup, but with no cap, since this is the pool used
        // once the cap is hit.
        TaskServer server = groups.get(TOO_MANY_GROUP_KEY);
        if (null == server) {
            TaskServer newServer = createGroupServer();
            server = groups.putIfAbsent(TOO_MANY_GROUP_KEY, newServer);
            if (server == null) {
                server = newServer;
            }
        }
        server.execute(futureTask);
    }

    /**
     * 提交任务
     *
     * @param asyncTask
     */
    public void submit(SeeyouAsyncTask asyncTask) {
        String group = asyncTask.getGroupId();
        switch (asyncTask.getTaskType()) {
            // UI任务，按Group提交
            case 0:
            case 1:
                // The group id selects the pool, so tasks of one group share its threads and
                // queue.
                submitToGroup(group, asyncTask.getFutureTask());
                Log.d(TAG, "UITask submit!" + asyncTask.getGroupId() + " " + asyncTask.getTaskName());
                break;
            // 普通任务
            case 2:
            case 3:
                // The group id is ignored here except in the log line.
                normalServer.execute(asyncTask.getFutureTask());
                Log.d(TAG, "NormalTask submit!" + asyncTask.getGroupId() + " " + asyncTask.getTaskName());
                break;
            // Unknown task types are never submitted and no error is raised.
            default:
                break;
        }

    }

    /**
     * Holder
     */
    static class Holder {
        /**
         * Created on first access to Holder, which happens in getInstance, so class initialization
         * builds it once, on first use.
         */
        static TaskManager INSTANCE = new TaskManager();
    }
}
