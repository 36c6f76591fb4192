/*
 * Drives the shared TaskManager with latches. The first test keeps a group busy with a task that
 * waits on a latch, queues two normal tasks and one urgent task behind it, and checks that an
 * ungrouped task still runs meanwhile. After the release, the group runs the urgent task before
 * the normal ones and never more than one at a time. The second test checks that a NetworkTask
 * hands its HttpHelper to its HttpRunnable, and that an extension's onStart and onFinish run
 * around a task that throws.
 */
package com.oblatia.sdk.common.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.task.task.CmpTask;
import com.oblatia.sdk.common.task.task.HttpRunnable;
import com.oblatia.sdk.common.task.task.NetworkTask;
import com.oblatia.sdk.common.task.task.TaskBuilder;
import com.oblatia.sdk.common.task.task.TaskMiniExt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The rules the controllers' tasks rest on: a group (a controller's taskGroup, "kucun_ad_group")
 * runs one task at a time, urgent ones first; tasks without a group do not wait for each other;
 * a NetworkTask hands its HttpHelper to the HttpRunnable; a task's callbacks run even when it
 * throws.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskManagerTest {

    /**
     * getInstance gives one manager for both tests, and each test uses its own names and groups.
     */
    private final TaskManager manager = TaskManager.getInstance();

    @Test
    public void groupRunsOneAtATimeUrgentFirstWhileUngroupedRunAlongside() throws Exception {
        // Synchronized because the tasks add to it from worker threads.
        final List<String> order = Collections.synchronizedList(new ArrayList<String>());
        final AtomicInteger running = new AtomicInteger();
        // Highest number of group-a steps seen running at once; any overlap would push it above 1.
        final AtomicInteger maxRunning = new AtomicInteger();
        final CountDownLatch release = new CountDownLatch(1);
        // Four group-a tasks count down here: first, n1, n2 and u.
        final CountDownLatch done = new CountDownLatch(4);
        final CountDownLatch loose = new CountDownLatch(1);

        manager.submit("first", "group-a", new Runnable() {
            @Override
            public void run() {
                order.add("first");
                try {
                    // Keeps group-a busy until release, for up to five seconds, so the other tasks
                    // queue behind it.
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                done.countDown();
            }
        });
        for (final String name : new String[]{"n1", "n2"}) {
            manager.submit(name, "group-a", step(name, order, running, maxRunning, done));
        }
        // The extra true marks u as urgent; it is queued after n1 and n2 yet runs before them.
        manager.submit("u", "group-a", step("u", order, running, maxRunning, done), true);
        // not held back by the busy group
        manager.submit("loose", new Runnable() {
            @Override
            public void run() {
                loose.countDown();
            }
        });
        // loose has no group, so it runs while first is still waiting on release.
        assertTrue(loose.await(5, TimeUnit.SECONDS));

        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // first ran while the others queued, then u, then n1 and n2 in the order they were
        // submitted.
        assertEquals(Arrays.asList("first", "u", "n1", "n2"), order);
        assertEquals(1, maxRunning.get());
    }

    private static Runnable step(final String name, final List<String> order,
            final AtomicInteger running, final AtomicInteger maxRunning, final CountDownLatch done) {
        return new Runnable() {
            @Override
            public void run() {
                // Counts the steps running at this moment and keeps the maximum; while the group
                // runs one at a time it stays 1.
                int now = running.incrementAndGet();
                maxRunning.set(Math.max(maxRunning.get(), now));
                order.add(name);
                running.decrementAndGet();
                done.countDown();
            }
        };
    }

    @Test
    public void networkTaskGivesItsHelperAndCallbacksRunWhenTheTaskThrows() throws Exception {
        final HttpHelper helper = new HttpHelper();
        final HttpHelper[] seen = new HttpHelper[1];
        final CountDownLatch ran = new CountDownLatch(1);
        manager.addTask(new NetworkTask("req", helper, new HttpRunnable() {
            @Override
            public void run() {
                // Inside the runnable, getHttpHelper returns the very helper given to the
                // NetworkTask, as assertSame checks.
                seen[0] = getHttpHelper();
                ran.countDown();
            }
        }).setPriority(1));
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        assertSame(helper, seen[0]);

        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch finished = new CountDownLatch(1);
        // The task's name is "fails", which onStart reads back through getName.
        manager.submit(new TaskBuilder("community", "fails", new Runnable() {
            @Override
            public void run() {
                calls.add("run");
                // The exception ends the runnable, yet onFinish still runs and counts down
                // finished.
                throw new IllegalStateException("boom");
            }
        }).addExt(new TaskMiniExt() {
            @Override
            public void onStart(CmpTask task) {
                calls.add("start " + task.getName());
            }

            @Override
            public void onFinish(CmpTask task) {
                calls.add("finish");
                finished.countDown();
            }
        }).build());
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        // The calls come in this order: onStart with the name "fails", then the runnable, then
        // onFinish.
        assertEquals(Arrays.asList("start fails", "run", "finish"), calls);
    }
}
