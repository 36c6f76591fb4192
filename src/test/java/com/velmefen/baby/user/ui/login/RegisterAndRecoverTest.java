package com.velmefen.baby.user.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * J07: register with a phone number and the SMS code the server sent. J08: a forgotten password
 * is set anew with an SMS code, and an account is found by its nickname.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndRecoverTest {
    private UserTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = UserTestEnv.start();
    }

    @After
    public void tearDown() throws Exception {
        env.finish();
    }

    private String codeSent(String phone, String purpose) {
        List<Map<String, Object>> codes = env.server.store().table("sms_codes");
        synchronized (codes) {
            for (Map<String, Object> code : codes) {
                if (phone.equals(code.get("phone")) && purpose.equals(code.get("purpose"))) {
                    return (String) code.get("code");
                }
            }
        }
        return null;
    }

    private Map<String, Object> serverUser(String phone) {
        List<Map<String, Object>> users = env.server.store().table("user_accounts");
        synchronized (users) {
            for (Map<String, Object> user : users) {
                if (phone.equals(user.get("phone"))) {
                    return user;
                }
            }
        }
        return null;
    }

    /** types the phone, asks for the code and follows to the code screen */
    private RegisterPhoneCodeActivity askCode(final Activity phoneScreen, String phone) throws Exception {
        ((EditText) phoneScreen.findViewById(R.id.et_phone)).setText(phone);
        phoneScreen.findViewById(R.id.btn_next).performClick();
        final Intent[] next = new Intent[1];
        UserTestEnv.await(() -> (next[0] = shadowOf(phoneScreen).getNextStartedActivity()) != null);
        assertEquals(RegisterPhoneCodeActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(phone, next[0].getStringExtra("phone"));
        assertEquals(60, next[0].getIntExtra("time", 0));
        return Robolectric.buildActivity(RegisterPhoneCodeActivity.class, next[0]).setup().get();
    }

    private void submit(RegisterPhoneCodeActivity codeScreen, String code, String password) {
        ((EditText) codeScreen.findViewById(R.id.ed_phone_code)).setText(code);
        ((EditText) codeScreen.findViewById(R.id.ed_password)).setText(password);
        ((EditText) codeScreen.findViewById(R.id.ed_password_two)).setText(password);
        codeScreen.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void registersWithThePhoneAndTheCodeTheServerSent() throws Exception {
        String phone = env.newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class,
                new Intent(env.app, RegisterActivity.class)).setup().get();
        RegisterPhoneCodeActivity codeScreen = askCode(register, phone);
        String code = codeSent(phone, "register");
        assertNotNull(code);

        submit(codeScreen, code.equals("000000") ? "111111" : "000000", "baby1234");
        UserTestEnv.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        submit(codeScreen, code, "baby1234");
        UserTestEnv.await(() -> serverUser(phone) != null
                && serverUser(phone).get("authentication_token").equals(UserTestEnv.accounts().getAccount().getAuthToken()));
        assertEquals("baby1234", serverUser(phone).get("password"));
        assertEquals(true, UserTestEnv.accounts().isLogin());
    }

    @Test
    public void newPasswordBySmsCodeAndAccountFoundByNickname() throws Exception {
        String phone = env.newPhone();
        final Map<String, Object> user = env.serverAccount(phone, "oldpass1", "找回" + phone);
        PhoneFindPassWordActivity find = Robolectric.buildActivity(PhoneFindPassWordActivity.class,
                new Intent(env.app, PhoneFindPassWordActivity.class)).setup().get();
        RegisterPhoneCodeActivity codeScreen = askCode(find, phone);
        submit(codeScreen, codeSent(phone, "reset"), "newpass2");
        UserTestEnv.await(() -> "newpass2".equals(user.get("password"))
                && user.get("authentication_token").equals(UserTestEnv.accounts().getAccount().getAuthToken()));

        final RetrieveAccountNickActivity retrieve = Robolectric.buildActivity(RetrieveAccountNickActivity.class,
                new Intent(env.app, RetrieveAccountNickActivity.class)).setup().get();
        ((EditText) retrieve.findViewById(R.id.et_nickname)).setText("找回" + phone);
        retrieve.findViewById(R.id.btn_search).performClick();
        final TextView hint = (TextView) retrieve.findViewById(R.id.tv_hint);
        UserTestEnv.await(() -> hint.getText().toString().equals("该账号通过手机号码“" + phone + "”登录"));
        assertEquals(View.VISIBLE, retrieve.findViewById(R.id.ll_phone).getVisibility());
        assertEquals(View.GONE, retrieve.findViewById(R.id.ll_3rd_platform).getVisibility());
    }
}
