/*
 * Drives MainActivity through Robolectric, with RealTabHost shadows for the tab host, across three
 * tests: switching the five tabs, taking an invite code from a later intent, and switching tabs
 * from routed uris. Intents the app starts are picked up with awaitStarted and fed back in, either
 * to build a screen or through newIntent to the main screen already running. Each test therefore
 * checks how one instance reacts to new intents. Badge counts arrive as MsgCountEvent posts on the
 * default EventBus and are read from the tab views.
 */
package com.velmefen.baby;

import static com.velmefen.baby.StartTestEnv.app;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.velmefen.baby.common.event.MsgCountEvent;
import com.velmefen.baby.common.utils.BabyUriParseUtil;
import com.velmefen.baby.feeds.ui.BabyFeedsFragment;
import com.velmefen.baby.found.found.ui.HAWActivity;
import com.velmefen.baby.found.found.ui.yuer.FoundFragment;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisFragment;
import com.velmefen.baby.user.app.BabyUserJumpDispatcher;
import com.velmefen.baby.user.ui.MineFragment;
import com.velmefen.baby.user.ui.login.VerifyInviteCodeActivity;
import com.velmefen.seeyou.ui.activity.community.main.CommunityMainFragment;
import com.oblatia.framework.ui.widgets.tabhost.TabView;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import localserver.LocalServer;

/**
 * The main screen with its five tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class MainActivityTest {
    // Route tags in tab order, so TAGS[i] is tab i; FRAGMENTS holds the fragment class for the
    // same index.
    private static final String[] TAGS = {"/home", "/photos", "/circles", "/tools", "/mine"};
    private static final Class<?>[] FRAGMENTS = {BabyFeedsFragment.class, TimeAxisFragment.class,
            CommunityMainFragment.class, FoundFragment.class, MineFragment.class};

    @Before
    public void setUp() {
        LocalServer.start();
    }

    private static Fragment shown(MainActivity main, String tag) {
        // A tab's fragment is added under its route tag, so it can be found by that tag.
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static void idle() {
        // Runs the work queued on the main looper, so what selectTab posted is done before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fiveTabsSwitchOpenTheNamedOneFollowANotificationAndShowTheBadge() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(app(), "/mine")).setup();
        MainActivity main = controller.get();
        assertEquals(5, tabs(main).getTabCount());
        // The intent's route picks the tab shown first.
        assertEquals("/mine", main.tabHostWrapper.getCurrentTag());
        assertTrue(shown(main, "/mine") instanceof MineFragment);

        // Visits the tabs in order, each switch made from the tab before it.
        for (int i = 0; i < TAGS.length; i++) {
            main.selectTab(TAGS[i]);
            idle();
            assertEquals(TAGS[i], main.tabHostWrapper.getCurrentTag());
            assertTrue(TAGS[i], FRAGMENTS[i].isInstance(shown(main, TAGS[i])));
            // The chosen tab's fragment must also be visible, not just added.
            assertFalse(shown(main, TAGS[i]).isHidden());
        }

        EventBus.getDefault().post(new MsgCountEvent("/tools", 3L));
        // Tab 3 is /tools, so its count view shows the posted count.
        assertEquals("3", tab(main, 3).getCountView().getText().toString());

        // a reminder's notification comes through the main screen, which opens its screen
        Intent notify = new Intent(app(), MainActivity.class);
        notify.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notify.putExtra("intent_from_notify", true);
        notify.putExtra("class_name_for_notify", HAWActivity.class.getName());
        // newIntent hands the notification to the running screen, which starts the class named in
        // the extra.
        controller.newIntent(notify);
        assertNotNull(awaitStarted(HAWActivity.class));
    }

    @Test
    public void theInviteScreenTakesTheCodeOfTheLatestIntent() throws Exception {
        // the launcher hands on an invite link; with no baby yet the invite screen opens, no code known
        MainActivity.startWithUrl(app(), "/home", "oblatia.yuer:///invite/inputCode");
        // awaitStarted() with no class takes the main screen intent that startWithUrl started.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, awaitStarted()).setup();
        assertFalse(awaitStarted(VerifyInviteCodeActivity.class).hasExtra("invite_code"));
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("invite_code", "246810");
        BabyUriParseUtil.openUri("/home", params);
        // openUri started a new main screen intent carrying the code; handing it to the same
        // instance opens the invite screen again, this time with the code.
        controller.newIntent(awaitStarted(MainActivity.class));
        assertEquals("246810", awaitStarted(VerifyInviteCodeActivity.class).getStringExtra("invite_code"));
    }

    private static TabWidget tabs(MainActivity main) {
        // The tab widget belongs to the TabHost under the platform's tabhost id.
        return ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget();
    }

    private static TabView tab(MainActivity main, int index) {
        return (TabView) tabs(main).getChildTabViewAt(index);
    }

    @Test
    public void theUriRouterSwitchesTheTabOfAMainScreenTheGuideOpenedAndTheBadgeOfTheShownPhotosIsHidden() throws Exception {
        // the guide and the login open the main screen with the tab key "home"
        BabyUserJumpDispatcher.getInstance().openHome(app(), "home");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, awaitStarted()).setup();
        MainActivity main = controller.get();
        // The key "home" selects the /home tab.
        assertEquals("/home", main.tabHostWrapper.getCurrentTag());
        BabyUriParseUtil.openUri("/circles");
        // The router's intent switches the tab of this running instance.
        controller.newIntent(awaitStarted());
        assertEquals("/circles", main.tabHostWrapper.getCurrentTag());
        // the uri's path wins over a tab key it carries
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("tab_key", "/tools");
        BabyUriParseUtil.openUri("/photos", params);
        controller.newIntent(awaitStarted());
        assertEquals("/photos", main.tabHostWrapper.getCurrentTag());

        EventBus.getDefault().post(new MsgCountEvent("/photos", 4L));
        // A count for the tab being shown is not displayed.
        assertEquals(View.GONE, tab(main, 1).getCountView().getVisibility());
        // a count for /circles is a dot on the home tab
        EventBus.getDefault().post(new MsgCountEvent("/circles", 2L));
        assertEquals(View.VISIBLE, tab(main, 0).getPromptView().getVisibility());

        // back once warns with the app's own text
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_app_toast), ShadowToast.getTextOfLatestToast());
    }
}
