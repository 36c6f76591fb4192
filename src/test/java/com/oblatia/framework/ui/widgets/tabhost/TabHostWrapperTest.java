/*
 * Opens the main screen on its /home tab with the tab host shadows from RealTabHost, taps the
 * fifth tab and checks that /mine becomes current with its fragment shown and the /home fragment
 * hidden. It then posts message counts for /tools on the default EventBus and checks that tab's
 * count view.
 */
package com.oblatia.framework.ui.widgets.tabhost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.RealTabHost;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.event.MsgCountEvent;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The main screen's tab bar as a user taps it: a tapped tab shows its page and hides the one
 * before; a tab's count shows "99+" above 99 and goes when it falls to 0.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class TabHostWrapperTest {

    @Test
    public void aTappedTabShowsItsPageAndCountsAreCapped() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(StartTestEnv.app(), "/home")).setup().get();
        TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
        TabView mine = (TabView) tabHost.getTabWidget().getChildTabViewAt(4);
        mine.performClick();
        // The fragment switch from the tap runs through the main looper, so it is idled before
        // tabs and fragments are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("/mine", tabHost.getCurrentTabTag());
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("/home");
        // The previous page stays in the fragment manager and is only hidden, so it can still be
        // found by tag.
        assertTrue(home.isHidden());
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("/mine").isHidden());

        TabView tools = (TabView) tabHost.getTabWidget().getChildTabViewAt(3);
        EventBus.getDefault().post(new MsgCountEvent("/tools", 120L));
        // The check follows the post with no idling, so the count view is updated during the post;
        // 120 is over 99 and shows as 99+.
        assertEquals("99+", tools.getCountView().getText().toString());
        EventBus.getDefault().post(new MsgCountEvent("/tools", 0L));
        assertEquals(View.GONE, tools.getCountView().getVisibility());
    }
}
