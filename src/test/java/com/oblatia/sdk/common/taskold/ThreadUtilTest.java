/*
 * Starts two tasks through ThreadUtil: an io task that returns a string, and a background network
 * task whose onExcute throws. It then pumps the main looper until both onFinish callbacks have
 * reported. The io task logs whether its onExcute and its onFinish ran on the main looper, so the
 * log can show that work left the main thread and that the result came back to it. Both callbacks
 * add to one results list, so the test checks the two outcomes together and not their order.
 */
package com.oblatia.sdk.common.taskold;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * ThreadUtil's tasks (SeeyouAsyncTask on the old TaskManager): onExcute runs off the main thread,
 * onFinish gets its result on the main thread, and an exception in onExcute reaches onFinish as
 * null; both the group route (background network) and the normal route (io) finish.
 */
@RunWith(RobolectricTestRunner.class)
public class ThreadUtilTest {

    @Test
    public void resultReachesOnFinishOnMainThreadAndFailureGivesNull() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Synchronized because entries are added from worker threads as well as from the test
        // thread.
        final List<String> log = Collections.synchronizedList(new ArrayList<String>());
        final List<Object> results = Collections.synchronizedList(new ArrayList<Object>());

        ThreadUtil.runIoTask(context, "", new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                log.add("io on main: " + (Looper.myLooper() == Looper.getMainLooper()));
                return "saved";
            }

            @Override
            public void onFinish(Object result) {
                log.add("finish on main: " + (Looper.myLooper() == Looper.getMainLooper()));
                results.add(result);
            }
        });
        ThreadUtil.runBackgroundNetworkTask(context, new ThreadUtil.ITasker() {
            @Override
            public Object onExcute() {
                throw new IllegalStateException("no network");
            }

            @Override
            public void onFinish(Object result) {
                results.add(result);
            }
        });

        long deadline = System.currentTimeMillis() + 5000;
        // Each pass idles the main looper so any queued onFinish runs, then sleeps 10 ms so the
        // workers can progress; after 5 s the loop gives up and the size check fails.
        while (results.size() < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, results.size());
        // The null comes from the task that throws; order is not checked because the two tasks
        // take different routes.
        assertTrue(results.containsAll(Arrays.asList("saved", null)));
        assertTrue(log.contains("io on main: false"));
        assertTrue(log.contains("finish on main: true"));
        assertFalse(log.contains("finish on main: false"));
    }
}
