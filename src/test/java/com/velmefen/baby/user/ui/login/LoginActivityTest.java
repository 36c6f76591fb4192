package com.velmefen.baby.user.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;
import com.velmefen.baby.user.manager.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import localserver.Call;

/**
 * J05: the login screen logs in with phone and password against an account the server keeps; an
 * empty field and a wrong password are refused, and a login whose account has a complete baby
 * goes on to merging the babies (SynchroActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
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
    public void logsInWithPhoneAndPasswordAfterRefusingBadInput() throws Exception {
        final String phone = env.newPhone();
        Map<String, Object> user = env.serverAccount(phone, "secret66", "米粒妈");
        env.serverBaby(user, "米粒", "2015-03-08", 2);
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(env.app, LoginActivity.class)).setup().get();
        EditText name = (EditText) login.findViewById(R.id.et_username);
        EditText password = (EditText) login.findViewById(R.id.et_password);

        Call before = env.server.store().lastCall("/user_login_phone_qq_sina");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals(login.getString(R.string.type_in_email), ShadowToast.getTextOfLatestToast());
        assertSame(before, env.server.store().lastCall("/user_login_phone_qq_sina"));

        name.setText(phone);
        password.setText("secret67");
        login.findViewById(R.id.btn_login).performClick();
        UserTestEnv.await(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        final AccountManager accounts = UserTestEnv.accounts();
        assertEquals(false, accounts.isLogin());

        password.setText("secret66");
        login.findViewById(R.id.btn_login).performClick();
        final Intent[] next = new Intent[1];
        UserTestEnv.await(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(SynchroActivity.class.getName(), next[0].getComponent().getClassName());
        BabyInfoDO serverBaby = (BabyInfoDO) next[0].getBundleExtra("bundle").getSerializable("babyinfodo");
        assertEquals("米粒", serverBaby.getNickname());
        assertEquals(login.getString(R.string.toast_login_success), ShadowToast.getTextOfLatestToast());
        assertEquals(true, accounts.isLogin());
        assertEquals(user.get("authentication_token"), accounts.getAccount().getAuthToken());
        assertEquals(((Number) user.get("user_id")).longValue(), accounts.getUserId2());
    }
}
