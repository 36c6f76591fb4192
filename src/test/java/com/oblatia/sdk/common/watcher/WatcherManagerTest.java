package com.oblatia.sdk.common.watcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Activity events reach each registered watcher's method of that name with the given arguments, a
 * failing watcher does not keep the event from the next one, and a watcher is found by its name
 * (as PushMsgProcessor finds "activity-stack").
 */
@RunWith(RobolectricTestRunner.class)
public class WatcherManagerTest {

    @Test
    public void dispatchesEventsByNameToEveryWatcher() {
        final List<String> log = new ArrayList<String>();
        WatcherManager manager = WatcherManager.getInstance();
        ActivityWatcher failing = new ActivityWatcher() {
            @Override
            public void onResume(WatchParam param) {
                throw new IllegalStateException("broken watcher");
            }
        };
        ActivityWatcher stack = new ActivityWatcher() {
            @Override
            public void onResume(WatchParam param) {
                log.add("resume " + param.args[0]);
            }

            @Override
            public void onPause(WatchParam param) {
                log.add("pause " + (param.args == null));
            }

            @Override
            public boolean onActivityResult(WatchParam param) {
                log.add("result " + param.args[1]);
                return true;
            }
        };
        manager.addWatcher("test-failing", failing);
        manager.addWatcher("test-stack", stack);

        manager.notifyEvent("onResume", "MainActivity");
        manager.notifyEvent("onPause", (Object[]) null);
        assertTrue(manager.notifyEvent("onActivityResult", null, 7, 0, null));
        assertFalse(manager.notifyEvent("onStop", "MainActivity"));

        assertEquals(Arrays.asList("resume MainActivity", "pause true", "result 7"), log);
        assertSame(stack, manager.getWatcher("test-stack"));
        assertNull(manager.getWatcher("test-none"));
    }
}
