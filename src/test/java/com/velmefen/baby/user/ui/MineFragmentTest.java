/*
 * Walks the mine tab from signed out to signed in against the local server. A fresh MainActivity
 * opened on /mine is inspected first while logged out, then again after signing in an account with
 * 12 coins and a local baby. The two public static helpers build the tab and follow a row's click
 * into the screen it started, and other tests can use them too. The last step opens the photo safe
 * row's WebView screen and fetches its URL from the server to check the page's content.
 */
package com.velmefen.baby.user.ui;

import static com.velmefen.baby.StartTestEnv.app;
import static com.velmefen.baby.StartTestEnv.await;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.velmefen.baby.MainActivity;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;
import com.velmefen.baby.user.ui.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * The /mine tab of the main screen. Logged out it offers the login; logged in it shows the
 * account's name instead, the baby and the U-coins the server counts; its photo safe row opens the
 * safe's page from the local server.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private UserTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = UserTestEnv.start();
    }

    /** the /mine tab, as the main screen opens it */
    public static View mineTab() {
        // Each call builds a new MainActivity, which is why the test calls it again after signing
        // in instead of reusing the logged-out view.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(app(), "/mine"))
                .setup().get();
        // The fragment is looked up under the same path string the intent carried.
        return main.getSupportFragmentManager().findFragmentByTag("/mine").getView();
    }

    /** clicks a row and opens the screen the click starts */
    public static <T extends Activity> T open(View row, Class<T> screen) throws Exception {
        row.performClick();
        // Robolectric records started activities without creating them, so the screen is built by
        // hand from the intent awaitStarted returns.
        return Robolectric.buildActivity(screen, awaitStarted(screen)).setup().get();
    }

    @Test
    public void loginThenAccountBabyAndCoins() throws Exception {
        View loggedOut = mineTab();
        assertTrue(loggedOut.findViewById(R.id.my_btn_login).isShown());
        // The click only has to start LoginActivity. The sign-in itself is done through the
        // environment below.
        loggedOut.findViewById(R.id.my_btn_login).performClick();
        awaitStarted(LoginActivity.class);

        Map<String, Object> user = env.serverAccount(env.newPhone(), "mine1234", "米粒妈");
        // The coin count is set on the server record before sign-in, so the tab's number has to
        // come from the server.
        user.put("coins", 12);
        AccountDO account = StartTestEnv.signIn(user);
        // The baby's serial includes the phone, so each run gets its own.
        env.localBaby(account.getUserId(), "sn-mine-" + user.get("phone"), "米粒", "2015-03-08", 2, 1);

        View mine = mineTab();
        assertEquals("米粒妈", ((TextView) mine.findViewById(R.id.tv_nickname)).getText().toString());
        assertFalse(mine.findViewById(R.id.my_btn_login).isShown());
        assertTrue(((TextView) mine.findViewById(R.id.tv_baby_info)).getText().toString().startsWith("米粒"));
        assertTrue(mine.findViewById(R.id.my_rl_invite).isShown());
        final TextView coins = (TextView) mine.findViewById(R.id.tvUCoinNum);
        // The coin text is filled asynchronously, so it is polled until it reads 12 with its unit.
        await(() -> "12个".equals(coins.getText().toString()));

        WebViewActivity safe = open(mine.findViewById(R.id.my_rl_photo_safety), WebViewActivity.class);
        // The page URL is read from the WebView's shadow, which keeps the last URL requested.
        String page = shadowOf((WebView) safe.findViewById(com.oblatia.framework.biz.R.id.web_webview)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(env.server.url()));
        // The page is fetched over HTTP from the local server so its text can be checked.
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("照片保险箱"));
        }
    }
}
