/*
 * Runs a first launch from the package's launcher intent, follows it to the guide, then checks the
 * pager and both ways out. The login link is tried first, while the guide is still open. The start
 * button then writes the seen flag and finishes the guide. Each start is read through awaitStarted
 * or the activity's shadow rather than by running the next screen.
 */
package com.velmefen.baby.user.ui.guide;

import static com.velmefen.baby.StartTestEnv.app;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.SplashActivity;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.oblatia.framework.uriprotocol.UIInterpreterParam;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalServer;

/**
 * On the first run the launcher leads to the guide, which pages through its pictures; "log in
 * now" opens the login screen, the start button marks the guide as seen and leaves it for home.
 */
@RunWith(RobolectricTestRunner.class)
public class UserGuideActivityTest {

    @Test
    public void theFirstRunsGuideLeadsToLoginOrHome() throws Exception {
        LocalServer.start();
        // The splash screen is built from the real launcher intent, as the system would start the
        // app.
        Robolectric.buildActivity(SplashActivity.class,
                app().getPackageManager().getLaunchIntentForPackage(app().getPackageName())).setup();
        Intent opened = awaitStarted(UserGuideActivity.class);
        UserGuideActivity guide = Robolectric.buildActivity(UserGuideActivity.class, opened).setup().get();

        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        // There are four pages, indexed 0 to 3. Jumping straight to the last one without animation
        // must land there.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3, false);
        assertEquals(3, pager.getCurrentItem());

        guide.findViewById(R.id.tv_login_now).performClick();
        // Robolectric records the started intent instead of launching it, so the next started
        // activity names the target.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

        guide.findViewById(R.id.iv_start).performClick();
        // The default of false means this fails if the flag was never written.
        assertTrue(FileStoreProxy.getBoolean("jump_welcome", false));
        Intent home = awaitStarted(MainActivity.class);
        // Home is reached as MainActivity with /home as the call path in its extras.
        assertEquals("/home", home.getStringExtra(UIInterpreterParam.URI_CALL_PATH));
        assertTrue(guide.isFinishing());
    }
}
