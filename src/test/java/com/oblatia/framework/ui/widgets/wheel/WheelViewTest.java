/*
 * Checks how WheelView moves between items: out-of-range indices are ignored unless the wheel is
 * cyclic, where they wrap, change listeners hear only real changes, and a slow drag up by two item
 * heights lands two items later.
 */
package com.oblatia.framework.ui.widgets.wheel;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void indexRulesFollowCyclic() {
        WheelView wheel = new WheelView(Robolectric.buildActivity(Activity.class).get());
        wheel.setAdapter(new String[]{"a", "b", "c"});
        final List<String> changes = new ArrayList<String>();
        wheel.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        });
        // Index 5 is past the end of three items on a non-cyclic wheel, so nothing changes and no
        // event fires; the repeated 2 fires none either.
        wheel.setCurrentItem(5);
        wheel.setCurrentItem(2);
        wheel.setCurrentItem(2);
        wheel.setCyclic(true);
        // Once cyclic, 4 wraps to 4 mod 3 = 1, reported as 2>1.
        wheel.setCurrentItem(4);
        assertEquals(Arrays.asList("0>2", "2>1"), changes);
        wheel.setAdapter(new String[]{"x"});
        // A new one-item adapter leaves the current index at 0, its only valid value.
        assertEquals(0, wheel.getCurrentItem());
    }

    @Test
    public void draggingUpMovesToLaterItemsAndStopsAtTheEnd() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WheelView wheel = new WheelView(activity);
        wheel.setAdapter(new String[]{"0", "1", "2", "3", "4", "5"});
        activity.setContentView(wheel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        ShadowLooper.idleMainLooper();
        // One item's height in pixels: the laid-out wheel's height split over the default count of
        // visible items.
        int step = wheel.getHeight() / WheelView.DEFAULT_VISIBLE_ITEMS;
        long t = SystemClock.uptimeMillis();
        float[] ys = {400, 390, 390 - step, 390 - 2 * step, 390 - 2 * step, 390 - 2 * step};
        // the finger rests before it lifts, so there is no fling
        long[] times = {0, 100, 200, 300, 1000, 1010};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(t, t + times[i], action, 50, ys[i], 0);
            wheel.dispatchTouchEvent(event);
            event.recycle();
        }
        // Idled so the scroll that settles the wheel after the lift is done before the index is
        // read.
        ShadowLooper.idleMainLooper();
        assertEquals(2, wheel.getCurrentItem());

        wheel.setCurrentItem(5);
        // 6 is past the last index 5, so the wheel stays at 5.
        wheel.setCurrentItem(6);
        assertEquals(5, wheel.getCurrentItem());
    }
}
