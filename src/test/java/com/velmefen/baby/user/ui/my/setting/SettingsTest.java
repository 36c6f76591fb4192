/*
 * Drives the settings screens end to end under Robolectric against the local test server. The test
 * signs in a fresh server account and opens settings from the mine tab. It flips the push switch
 * and checks that pausing the notify page posts the flipped value for this user. It then checks
 * the version twice from the about page, once as the server's list stands and once after adding a
 * newer row. That row is added to the live "versions" table and removed again in a finally block.
 */
package com.velmefen.baby.user.ui.my.setting;

import static com.velmefen.baby.StartTestEnv.await;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static com.velmefen.baby.user.ui.MineFragmentTest.mineTab;
import static com.velmefen.baby.user.ui.MineFragmentTest.open;
import static org.junit.Assert.assertEquals;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;
import com.velmefen.baby.user.ui.BabyVersionUpdateActivity;
import com.oblatia.framework.ui.widgets.switchbutton.SwitchNewButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import localserver.Call;

/**
 * The /mine tab's settings row opens the settings; the notification settings go to the server
 * when their page is left; "about" checks the version: the current one is the newest until the
 * server has a newer one, which opens the update page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Built anew for each test by setUp, so every test starts from its own started environment and
     * signed-in account.
     */
    private UserTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = UserTestEnv.start();
    }

    @Test
    public void notifySettingsAndVersionCheck() throws Exception {
        // A new phone number gives each run its own server account; its "user_id" is matched later
        // against the call the notify page sends.
        final Map<String, Object> user = env.serverAccount(env.newPhone(), "setting1", "设置妈");
        env.signIn(user);
        SetActivity settings = open(mineTab().findViewById(R.id.my_rl_set), SetActivity.class);

        settings.findViewById(R.id.tv_notification).performClick();
        // The click only records the started intent; building the activity from that intent and
        // calling setup runs its create, start and resume, so its views exist.
        ActivityController<NotifySettingActivity> notify = Robolectric.buildActivity(NotifySettingActivity.class,
                awaitStarted(NotifySettingActivity.class)).setup();
        SwitchNewButton push = (SwitchNewButton) notify.get().findViewById(R.id.switch_btn_notify);
        // Recording the state before the click keeps the assertion right whichever way the switch
        // starts.
        boolean wasOn = push.isChecked();
        push.performClick();
        // Leaving the page is what sends the settings, so without the pause no call would reach
        // the server.
        notify.pause();
        // The wait only ends on a call that carries this user's id, not on any earlier call to the
        // same path.
        await(() -> {
            Call sent = env.server.store().lastCall("/post_client_info_to_server");
            return sent != null && String.valueOf(user.get("user_id")).equals(sent.param("userID", ""));
        });
        // For example, a switch that was on is turned off by the click, so "isPush" must be "0".
        assertEquals(wasOn ? "0" : "1", env.server.store().lastCall("/post_client_info_to_server").param("isPush", ""));

        final AboutActivity about = open(settings.findViewById(R.id.rl_about), AboutActivity.class);
        about.findViewById(R.id.ll_check_version).performClick();
        // With the server's version list as it stands, the check ends in the toast saying the app
        // is up to date.
        await(() -> "您当前已经是最新版本了哦~".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, Object> newer = new LinkedHashMap<String, Object>();
        newer.put("version", "99.0.0");
        newer.put("whats_new", "新增相册故事");
        newer.put("download_url", env.server.url() + "/download/baby-99.apk");
        List<Map<String, Object>> versions = env.server.store().table("versions");
        // Adding to the live table list is what makes the next check see a newer version.
        versions.add(newer);
        try {
            about.findViewById(R.id.ll_check_version).performClick();
            awaitStarted(BabyVersionUpdateActivity.class);
            // Zero is View.VISIBLE, so the found-new-version label must be showing.
            assertEquals(0, about.findViewById(R.id.tv_find_new_version).getVisibility());
        } finally {
            // The finally block restores the table even when an assertion above fails.
            versions.remove(newer);
        }
    }
}
