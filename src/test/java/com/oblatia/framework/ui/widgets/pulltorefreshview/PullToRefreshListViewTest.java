/*
 * Checks the pull-to-refresh list by feeding it synthetic drags: a pull down from the top triggers
 * a refresh, a pull up from the end loads more, and a touch while a refresh is running starts no
 * second one. The drag helper turns a list of heights into one touch gesture.
 */
package com.oblatia.framework.ui.widgets.pulltorefreshview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

    /** a finger pressed on the view, moved through the given heights and lifted */
    public static void drag(View view, float... ys) {
        // All events of one gesture share this down time and are 16 ms apart, so the view sees
        // them as one continuous touch.
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            // The first height is the press and the last the lift; with a single height only
            // ACTION_DOWN is sent.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 16, action, 100, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void pullDownRefreshesAndPullUpLoadsMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PullToRefreshListView view = new PullToRefreshListView(activity, PullToRefreshBase.MODE_BOTH);
        activity.setContentView(view);
        // Attaching the view and idling the looper lets it be laid out before any touch arrives.
        ShadowLooper.idleMainLooper();
        final List<String> calls = new ArrayList<String>();
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls.add(view.isPullingFromEnd() ? "more" : "refresh");
            }
        });

        drag(view, 100, 130, 400, 400);
        assertTrue(view.isRefreshing());
        // The first refresh is cleared before the pull from the end, which the listener tells
        // apart through isPullingFromEnd.
        view.resetState();

        drag(view, 400, 370, 200, 10, 10);
        view.onRefreshComplete();
        assertEquals(Arrays.asList("refresh", "more"), calls);
    }

    @Test
    public void aTouchDuringARefreshStartsNoSecondOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final PullToRefreshListView view = new PullToRefreshListView(activity, PullToRefreshBase.MODE_PULL_FROM_START);
        activity.setContentView(view);
        ShadowLooper.idleMainLooper();
        final List<String> calls = new ArrayList<String>();
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }
        });

        drag(view, 100, 130, 400, 400);
        // A press and lift at one height during the refresh leaves the refresh running.
        drag(view, 200, 200);
        assertTrue(view.isRefreshing());
        // A full pull while still refreshing does not call onRefresh again.
        drag(view, 100, 130, 400, 400);
        assertEquals(Arrays.asList("refresh"), calls);
    }
}
