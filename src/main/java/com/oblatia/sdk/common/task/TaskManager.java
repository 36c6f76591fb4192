/*
 * Runs CmpTask work on one shared thread pool whose queue orders jobs by priority, then by
 * submission order. Tasks without a group go straight to the pool. Grouped tasks pass through a
 * per-group gate, so only one job of a group is handed to the pool at a time while the rest wait
 * in that group's own priority queue. Every submit overload ends in submit(CmpTask). When a
 * grouped job finishes, its finally block releases the next waiting job or drops the group.
 */
package com.oblatia.sdk.common.task;

import com.oblatia.sdk.common.task.task.CmpTask;
import com.oblatia.sdk.core.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 任务管理：在一个线程池里执行任务。没有组的任务并行执行；同一组的任务一个接一个执行，
 * 等待中的按优先级(数大的先)再按提交的先后执行。
 */
public class TaskManager {

    private static final String TAG = "TaskManager";

    /**
     * submit(name, group, runnable, true)给的优先级
     */
    public static final int PRIORITY_URGENT = 100;

    /**
     * Example: 4 processors give 4*2+1 = 9 threads; 1 processor gives 3, which is raised to the
     * floor of 4. Core and maximum sizes are equal because with an unbounded queue the pool never
     * grows past core size anyway.
     */
    private static final int POOL_SIZE = Math.max(4, Runtime.getRuntime().availableProcessors() * 2 + 1);

    /**
     * Shared by all callers of createTaskKey, unlike the per-instance sequence below.
     */
    private static final AtomicLong KEY_SEQUENCE = new AtomicLong();

    /**
     * Tie-breaker for equal priorities: each Job takes the next value, so earlier submissions sort
     * first.
     */
    private final AtomicLong sequence = new AtomicLong();
    private final ThreadPoolExecutor executor;
    /**
     * 组名到这个组等待中的任务；组里有任务在执行时running为true
     */
    private final Map<String, Group> groups = new HashMap<String, Group>();

    private TaskManager() {
        ThreadFactory factory = new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, "TaskManager #" + count.getAndIncrement());
            }
        };
        // The priority queue only reorders jobs that actually wait: while fewer than POOL_SIZE
        // threads exist, execute hands a job straight to a new thread. Queue entries must be
        // Comparable, which Job is.
        executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30L, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), factory);
        // Lets idle threads, core ones included, exit after 30 seconds, so an idle pool ends up
        // holding no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static TaskManager getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * 由name生成一个不会重复的任务名
     */
    public static String createTaskKey(String name) {
        // Example: "load" gives "load_1", then "load_2"; the counter is process-wide, so a later
        // "img" gives "img_3".
        return name + "_" + KEY_SEQUENCE.incrementAndGet();
    }

    /**
     * 单独执行，不等任何组
     */
    public void submit(String name, Runnable runnable) {
        submit(new CmpTask(name, null, runnable));
    }

    /**
     * 在组group里执行
     */
    public void submit(String name, String group, Runnable runnable) {
        submit(new CmpTask(name, group, runnable));
    }

    public void submitToGroup(String name, String group, Runnable runnable) {
        submit(name, group, runnable);
    }

    /**
     * 在组group里执行；urgent为true时排在组里等待中的其它任务前面
     */
    public void submit(String name, String group, Runnable runnable, boolean urgent) {
        CmpTask task = new CmpTask(name, group, runnable);
        // Urgency only reorders the group's waiting jobs: if the group is idle, the task starts at
        // once anyway. Without a group it still outranks priority-0 jobs that are waiting in the
        // pool queue.
        if (urgent) {
            task.setPriority(PRIORITY_URGENT);
        }
        submit(task);
    }

    public void addTask(CmpTask task) {
        submit(task);
    }

    /**
     * Null tasks are ignored. The group decision is made under the groups lock, but execute runs
     * outside it, so pool work never waits on that lock.
     */
    public void submit(CmpTask task) {
        if (task == null) {
            return;
        }
        Job job = new Job(task, sequence.incrementAndGet());
        String group = task.getGroup();
        if (group == null) {
            executor.execute(job);
            return;
        }
        synchronized (groups) {
            Group g = groups.get(group);
            if (g == null) {
                g = new Group();
                groups.put(group, g);
            }
            // Another job of this group is still running; park this one until onGroupJobDone
            // releases it.
            if (g.running) {
                g.waiting.add(job);
                return;
            }
            // The first job of an idle group runs immediately, whatever its priority.
            g.running = true;
        }
        executor.execute(job);
    }

    /**
     * 组里的一个任务完成：执行组里下一个，组空了就去掉
     */
    private void onGroupJobDone(String group) {
        // The group's running flag stays true while a successor exists. Only removing the entry
        // clears it, so the next submit for this name starts a fresh Group.
        Job next;
        synchronized (groups) {
            Group g = groups.get(group);
            if (g == null) {
                return;
            }
            next = g.waiting.poll();
            if (next == null) {
                groups.remove(group);
                return;
            }
        }
        executor.execute(next);
    }

    private static class Group {
        boolean running;
        /**
         * Ordered by Job.compareTo: higher priority first, then lower sequence.
         */
        final PriorityQueue<Job> waiting = new PriorityQueue<Job>();
    }

    /**
     * 线程池队列里的一项：优先级大的在前，相同时先提交的在前
     */
    private class Job implements Runnable, Comparable<Job> {
        /**
         * The sequence is fixed at submission, so a parked job keeps its place among jobs of equal
         * priority.
         */
        final CmpTask task;
        final long seq;

        Job(CmpTask task, long seq) {
            this.task = task;
            this.seq = seq;
        }

        @Override
        public void run() {
            try {
                LogUtils.d(TAG, "run " + task.getName());
                task.run();
            } finally {
                // In finally so the group advances even if run throws; otherwise the group would
                // stay running and its waiting jobs would never start.
                if (task.getGroup() != null) {
                    onGroupJobDone(task.getGroup());
                }
            }
        }

        @Override
        public int compareTo(Job other) {
            // Example: priorities 100 and 0 give -1 for the urgent job; with equal priorities, seq
            // 5 sorts before seq 7.
            if (task.getPriority() != other.task.getPriority()) {
                return task.getPriority() > other.task.getPriority() ? -1 : 1;
            }
            return seq < other.seq ? -1 : (seq == other.seq ? 0 : 1);
        }
    }

    private static class Holder {
        /**
         * Created on the first getInstance call, under the JVM's class-initialization rules,
         * without explicit locking.
         */
        static final TaskManager INSTANCE = new TaskManager();
    }
}
