package com.velmefen.baby.user.ui.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J02: the first-run guide pages through its pictures; "log in now" opens the login screen, the
 * start button marks the guide as seen and leaves it for home.
 */
@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {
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
    public void guidePagesThroughAndLeadsToLoginOrHome() {
        Intent intent = new Intent(env.app, UserGuideActivity.class);
        intent.putExtra(UserGuideActivity.welcomeTypeKey, UserGuideActivity.TYPE_NEW_USER);
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, intent).setup().get();

        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        assertEquals(4, pager.getAdapter().getCount());
        for (int page = 1; page < 4; page++) {
            pager.setCurrentItem(page, false);
            assertEquals(page, pager.getCurrentItem());
        }

        View loginNow = guide.findViewById(R.id.tv_login_now);
        assertEquals(View.VISIBLE, loginNow.getVisibility());
        loginNow.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        assertFalse(FileStoreProxy.getBoolean("jump_welcome", false));
        guide.findViewById(R.id.iv_start).performClick();
        assertTrue(FileStoreProxy.getBoolean("jump_welcome", false));
        Intent home = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("/home", home.getStringExtra(UIInterpreterParam.URI_CALL_PATH));
        assertFalse(FileStoreProxy.getBoolean("jump_update_welcome", false));
        assertTrue(guide.isFinishing());
    }
}
