package com.velmefen.baby.user.ui.my.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;
import com.velmefen.baby.user.ui.BabyVersionUpdateActivity;
import com.oblatia.framework.ui.widgets.switchbutton.SwitchNewButton;

import org.junit.After;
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
 * J40: the notification settings go to the server when the page is left; "about" checks the
 * version: the current one is the newest until the server has a newer one, which opens the update
 * page.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private UserTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = UserTestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        env.finish();
    }

    @Test
    public void notifySettingsAndVersionCheck() throws Exception {
        final Map<String, Object> user = env.serverAccount(env.newPhone(), "setting1", "设置妈");
        env.signIn(user);

        ActivityController<NotifySettingActivity> notify = Robolectric.buildActivity(NotifySettingActivity.class,
                new Intent(env.app, NotifySettingActivity.class)).setup();
        SwitchNewButton push = (SwitchNewButton) notify.get().findViewById(R.id.switch_btn_notify);
        boolean wasOn = push.isChecked();
        push.performClick();
        notify.pause();
        UserTestEnv.await(() -> {
            Call sent = env.server.store().lastCall("/post_client_info_to_server");
            return sent != null && String.valueOf(user.get("user_id")).equals(sent.param("userID", ""));
        });
        assertEquals(wasOn ? "0" : "1", env.server.store().lastCall("/post_client_info_to_server").param("isPush", ""));

        final AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                new Intent(env.app, AboutActivity.class)).setup().get();
        about.findViewById(R.id.ll_check_version).performClick();
        UserTestEnv.await(() -> "您当前已经是最新版本了哦~".equals(ShadowToast.getTextOfLatestToast()));

        Map<String, Object> newer = new LinkedHashMap<String, Object>();
        newer.put("version", "99.0.0");
        newer.put("whats_new", "新增相册故事");
        newer.put("download_url", "/download/baby-99.apk");
        List<Map<String, Object>> versions = env.server.store().table("versions");
        versions.add(newer);
        try {
            about.findViewById(R.id.ll_check_version).performClick();
            final Intent[] next = new Intent[1];
            UserTestEnv.await(() -> (next[0] = shadowOf(about).getNextStartedActivity()) != null);
            assertEquals(BabyVersionUpdateActivity.class.getName(), next[0].getComponent().getClassName());
            assertEquals(0, about.findViewById(R.id.tv_find_new_version).getVisibility());
        } finally {
            versions.remove(newer);
        }
    }
}
