package com.velmefen.baby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.velmefen.baby.common.controller.BaByUriController;

import de.greenrobot.event.EventBus;

import org.robolectric.RuntimeEnvironment;

import com.oblatia.sdk.common.task.TaskManager;

import java.lang.reflect.Field;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * What the start tests share. The manifest's Application (BabyTinkerApplication hosting BabyApp)
 * has booted before each test, so the app's graph, listeners and dispatchers are wired; the tests
 * start the local server and wait on the main looper for the app's background work.
 */
public final class StartTestEnv {
    private StartTestEnv() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The uri controller is made once with the context of the Application it first meets; each test
     * has an Application of its own, so a test that opens uris starts the controller afresh.
     */
    public static void freshUriController() throws Exception {
        Field instance = BaByUriController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * A new default EventBus for a test: the old one's main-thread poster may still wait for a
     * message the previous test's looper dropped, and it holds that test's subscribers.
     */
    public static void freshEventBus() {
        try {
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static Application lastApp;

    /**
     * The default EventBus lives as long as the JVM, and the main looper drops its messages
     * between tests: a message of the bus's main-thread poster dropped so leaves the poster
     * waiting for it, and no event reaches the main thread any more. This frees it (a second
     * message finds the queue empty and does nothing); the first call of a test also drops the
     * events an earlier test left queued, which would reach that test's screens.
     */
    public static void freeMainPoster() throws Exception {
        Field field = EventBus.class.getDeclaredField("mainThreadPoster");
        field.setAccessible(true);
        Object poster = field.get(EventBus.getDefault());
        if (lastApp != app()) {
            lastApp = app();
            Field queueField = poster.getClass().getDeclaredField("queue");
            queueField.setAccessible(true);
            Object queue = queueField.get(poster);
            synchronized (queue) {
                for (String end : new String[]{"head", "tail"}) {
                    Field f = queue.getClass().getDeclaredField(end);
                    f.setAccessible(true);
                    f.set(queue, null);
                }
            }
        }
        Field active = poster.getClass().getDeclaredField("handlerActive");
        active.setAccessible(true);
        active.set(poster, false);
    }

    /**
     * runs the main looper until the condition holds (15 s at most); its clock moves on 100 ms a
     * round, so that delayed steps (the launcher screen waits 2.5 s) come due
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        freeMainPoster();
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** the next Activity the app starts, waiting for it (15 s at most) */
    public static Intent awaitStarted() throws Exception {
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(app()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** the next started Activity that is of the given class, skipping others */
    public static Intent awaitStarted(final Class<?> activity) throws Exception {
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                        started[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        return started[0];
    }

    /**
     * Waits (10 s at most) for the app's tasks that an earlier test (or an earlier start in this
     * test) left running, so that none of them lands in this one.
     */
    public static void settleTasks() throws Exception {
        Field field = TaskManager.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) field.get(TaskManager.getInstance());
        long end = System.currentTimeMillis() + 10000;
        while ((tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
