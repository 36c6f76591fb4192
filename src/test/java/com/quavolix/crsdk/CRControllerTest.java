/*
 * Puts one ad on the local server for the community home page and creates a server account. It
 * then starts the launcher's splash screen and the main screen on its circles tab, and logs in
 * through the login screen. It waits for the server to record a show of that ad, then checks the
 * page id of the last ad request and the banner's page count. The local server is shared across
 * tests, so tearDown takes the ad off again.
 */
package com.quavolix.crsdk;

import static com.velmefen.baby.StartTestEnv.app;
import static com.velmefen.baby.StartTestEnv.await;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.quavolix.crsdk.model.ACTION;
import com.quavolix.crsdk.model.CR_ID;
import com.quavolix.crsdk.view.AutoScrollViewPager;
import com.velmefen.baby.MainActivity;
import com.velmefen.baby.SplashActivity;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.utils.BabyUriParseUtil;
import com.velmefen.baby.user.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Map;

import localserver.LocalServer;

/**
 * The app's own ads from its ad server: the app starts the ad SDK, and the circles show their
 * banner once the user has logged in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CRControllerTest {

    @After
    public void tearDown() {
        // Runs after each test, whether it passed or failed.
        CRTestEnv.removeAds();
    }

    @Test
    public void theCirclesShowTheServersAdsAfterLogin() throws Exception {
        LocalServer server = CRTestEnv.server();
        // Page and position are both the community home id, with ordinal 1, and the server's ad
        // tables were cleared just before.
        CRTestEnv.ad(server, "b1", CR_ID.COMUNITY_HOME.value(), CR_ID.COMUNITY_HOME.value(), 1, "圈子广告");
        Map<String, Object> user = StartTestEnv.newServerAccount("豆豆妈");

        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();

        // the circles, and the user logs in on the login screen
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(app(), "/circles")).setup().get();
        BabyUriParseUtil.openUri("/login");
        // awaitStarted returns the intent that openUri started, and the login screen is built from
        // it.
        Activity login = Robolectric.buildActivity(LoginActivity.class, awaitStarted(LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(com.velmefen.baby.user.R.id.et_username)).setText((String) user.get("phone"));
        ((EditText) login.findViewById(com.velmefen.baby.user.R.id.et_password)).setText((String) user.get("password"));
        login.findViewById(com.velmefen.baby.user.R.id.btn_login).performClick();

        await(() -> CRTestEnv.hasStatistics(server, "b1", ACTION.SHOW.value()));
        // The request sends the page id as text.
        assertEquals(String.valueOf(CR_ID.COMUNITY_HOME.value()), server.store().lastCall("/getad").params.get("pageid"));
        AutoScrollViewPager banner = (AutoScrollViewPager) main.findViewById(R.id.galleryHeader);
        // One ad on the server gives one banner page.
        assertEquals(1, banner.getPagerAdapter().getCount());
    }
}
