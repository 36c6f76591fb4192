/*
 * Covers two login paths through LoginActivity against the local server, each on a fresh
 * environment. The first is a phone login, checked before any request, after a wrong password and
 * after the right one. The second is an email login whose reply the app cannot use. Screens are
 * built from the intents awaitStarted returns, and the server's recorded calls show whether a
 * click reached it.
 */
package com.velmefen.baby.user.ui.login;

import static com.velmefen.baby.StartTestEnv.app;
import static com.velmefen.baby.StartTestEnv.await;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.EditText;

import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.found.found.BabyFoundJumpDispatcher;
import com.velmefen.baby.ui.main.quickset.QuickSetActivity;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;
import com.velmefen.baby.user.manager.AccountManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import localserver.Call;
import localserver.LocalServer;

/**
 * A logged-out user's tools entry asks for the login (and then the quick set-up); the login
 * screen refuses an empty field and a wrong password, logs in with phone and password against the
 * server's account and, as its baby is still blank, goes on to the quick set-up.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void logsInWithPhoneAndPasswordThenSetsUpTheBaby() throws Exception {
        UserTestEnv env = UserTestEnv.start();
        LocalServer server = env.server;
        Map<String, Object> user = StartTestEnv.newServerAccount("米粒妈");
        // The blank baby on the server is what lets the successful login continue to the quick
        // set-up.
        env.serverBaby(user, "", "", 0);
        // Entered through the found-tab dispatcher with the quick set-up flag on, so a successful
        // login goes on to QuickSetActivity.
        BabyFoundJumpDispatcher.getInstance().jumpToLoginWithQuickSet(app(), true);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                awaitStarted(LoginActivity.class)).setup().get();
        EditText name = (EditText) login.findViewById(R.id.et_username);
        EditText password = (EditText) login.findViewById(R.id.et_password);

        // The last recorded login call is kept, so the next check can prove no new call was made.
        Call before = server.store().lastCall("/user_login_phone_qq_sina");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.type_in_email), ShadowToast.getTextOfLatestToast());
        // assertSame requires the very same call object, so the empty form never reached the
        // server.
        assertSame(before, server.store().lastCall("/user_login_phone_qq_sina"));

        name.setText((String) user.get("phone"));
        // A wrong password; the one that succeeds below is secret66.
        password.setText("secret67");
        login.findViewById(R.id.btn_login).performClick();
        // The server's error text arrives asynchronously, so the toast is polled.
        await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        AccountManager accounts = UserTestEnv.accounts();
        assertEquals(false, accounts.isLogin());

        password.setText("secret66");
        login.findViewById(R.id.btn_login).performClick();
        awaitStarted(QuickSetActivity.class);
        assertEquals(true, accounts.isLogin());
        // The token stored on the device is the one the server issued for this account.
        assertEquals(user.get("authentication_token"), accounts.getAccount().getAuthToken());
    }

    @Test
    public void anEmailLoginWhoseAnswerCannotBeReadShowsTheLoginError() throws Exception {
        UserTestEnv.start();
        Map<String, Object> user = StartTestEnv.newServerAccount("米粒妈");
        // The email carries the user id, so it is unique per run.
        user.put("email", "mili" + user.get("user_id") + "@example.com");
        // The height is stored as text with a unit, making the server's answer one the app cannot
        // read.
        user.put("height", "165cm");
        LoginActivity.launch();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                awaitStarted(LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText((String) user.get("email"));
        ((EditText) login.findViewById(R.id.et_password)).setText("secret66");
        login.findViewById(R.id.btn_login).performClick();
        await(() -> login.getString(R.string.toast_login_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, UserTestEnv.accounts().isLogin());
    }
}
