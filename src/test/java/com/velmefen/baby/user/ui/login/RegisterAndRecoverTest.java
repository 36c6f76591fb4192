/*
 * Runs registration and account recovery through their screens against the local server. It reads
 * the SMS codes and user rows the server stores instead of receiving real messages. The helpers
 * build each screen from the intent its click started, fill the phone and code forms the same way
 * for register and reset, and find store rows by matching fields. One test swaps a server route
 * through reflection for a single lookup and restores it in finally. Another advances the main
 * looper past the minute lock to see the search open again.
 */
package com.velmefen.baby.user.ui.login;

import static com.velmefen.baby.StartTestEnv.await;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;
import com.velmefen.baby.user.data.MyCountryCodeDO;
import com.velmefen.baby.user.ui.my.myprofile.CountryCodeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import localserver.LocalServer;
import localserver.Reply;

/**
 * From the login screen a new user registers with a phone number and the SMS code the server
 * sent. From "forgot password" a password is set anew with an SMS code, an account is found by
 * its nickname and the device's accounts are listed. The rules: the country picker finds a country
 * by its pinyin, a nickname no account has locks the search for a minute, and a lookup that fails
 * says nothing was found and leaves the search open.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndRecoverTest {

    private static <T extends Activity> T open(Class<T> screen) throws Exception {
        return Robolectric.buildActivity(screen, awaitStarted(screen)).setup().get();
    }

    private static LoginActivity loginScreen() throws Exception {
        LocalServer.start();
        LoginActivity.launch();
        return open(LoginActivity.class);
    }

    /**
     * Returns the code stored for this phone and purpose ("register" or "reset"), the first match
     * in table order, or null if none was sent.
     */
    private static String codeSent(String phone, String purpose) {
        for (Map<String, Object> code : LocalServer.start().store().table("sms_codes")) {
            if (phone.equals(code.get("phone")) && purpose.equals(code.get("purpose"))) {
                return (String) code.get("code");
            }
        }
        return null;
    }

    /** types the phone, asks for the code and submits it with the password */
    private static RegisterPhoneCodeActivity askCode(Activity phoneScreen, String phone) throws Exception {
        ((EditText) phoneScreen.findViewById(R.id.et_phone)).setText(phone);
        // Next asks the server for the SMS code and moves on to the code screen.
        phoneScreen.findViewById(R.id.btn_next).performClick();
        return open(RegisterPhoneCodeActivity.class);
    }

    /**
     * The password goes into both fields, so the repeat check always matches and only the code
     * varies between calls.
     */
    private static void submit(RegisterPhoneCodeActivity codeScreen, String code, String password) {
        ((EditText) codeScreen.findViewById(R.id.ed_phone_code)).setText(code);
        ((EditText) codeScreen.findViewById(R.id.ed_password)).setText(password);
        ((EditText) codeScreen.findViewById(R.id.ed_password_two)).setText(password);
        codeScreen.findViewById(R.id.btn_ok).performClick();
    }

    @Test
    public void registersWithThePhoneAndTheCodeTheServerSent() throws Exception {
        // This gives an eleven-digit number: 138 followed by the store's next id padded to eight
        // digits. For example, id 42 gives 13800000042.
        final String phone = String.format("138%08d", LocalServer.start().store().nextId());
        // The title bar's right text is the way from the login screen to registration.
        loginScreen().findViewById(com.oblatia.sdk.common.R.id.sdk_title_bar_right_text).performClick();
        RegisterPhoneCodeActivity codeScreen = askCode(open(RegisterActivity.class), phone);
        String code = codeSent(phone, "register");
        assertNotNull(code);

        // Picks a code certain to differ from the real one: 111111 if the real one is 000000,
        // otherwise 000000.
        submit(codeScreen, code.equals("000000") ? "111111" : "000000", "baby1234");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        submit(codeScreen, code, "baby1234");
        await(() -> UserTestEnv.accounts().isLogin());
        Map<String, Object> user = findUser("phone", phone);
        // The store keeps the password exactly as typed.
        assertEquals("baby1234", user.get("password"));
        assertEquals(user.get("authentication_token"), UserTestEnv.accounts().getAccount().getAuthToken());
    }

    @Test
    public void forgottenPasswordIsSetAnewAndAccountsAreFound() throws Exception {
        // nanoTime makes the nickname unique per run for the nickname search.
        final Map<String, Object> user = StartTestEnv.newServerAccount("找回" + System.nanoTime());
        final String phone = (String) user.get("phone");
        loginScreen().findViewById(R.id.tv_forget_pwd).performClick();
        RetrievePwdActivity retrieve = open(RetrievePwdActivity.class);

        retrieve.findViewById(R.id.rl_phone).performClick();
        // The reset code is read from the store only after askCode has asked for it.
        submit(askCode(open(PhoneFindPassWordActivity.class), phone), codeSent(phone, "reset"), "newpass2");
        // Done once the server holds the new password and the device's token matches the server's,
        // so the reset also signs the user in.
        await(() -> "newpass2".equals(user.get("password"))
                && user.get("authentication_token").equals(UserTestEnv.accounts().getAccount().getAuthToken()));

        retrieve.findViewById(R.id.rl_nick).performClick();
        RetrieveAccountNickActivity nick = open(RetrieveAccountNickActivity.class);
        ((EditText) nick.findViewById(R.id.et_nickname)).setText((String) user.get("nickname"));
        nick.findViewById(R.id.btn_search).performClick();
        final TextView hint = (TextView) nick.findViewById(R.id.tv_hint);
        // The search answers with the phone number the account logs in with.
        await(() -> hint.getText().toString().equals("该账号通过手机号码“" + phone + "”登录"));
        assertEquals(View.VISIBLE, nick.findViewById(R.id.ll_phone).getVisibility());
        // logging in to the found account, its baby not set up yet, closes the screen with the success toast
        UserTestEnv.start().serverBaby(user, "", "", 0);
        ((EditText) nick.findViewById(R.id.et_account)).setText(phone);
        ((EditText) nick.findViewById(R.id.et_pwd)).setText("newpass2");
        nick.findViewById(R.id.btn_login).performClick();
        // Polled because the login reply arrives asynchronously.
        await(() -> nick.isFinishing());
        assertEquals(nick.getString(R.string.toast_login_success), ShadowToast.getTextOfLatestToast());

        // the device logged in to this account, so it is among the device's accounts
        retrieve.findViewById(R.id.rl_account).performClick();
        // The retrieve screen is still there after the nickname screen closed, so its account row
        // opens the device's list.
        final ListView accounts = (ListView) open(LocalAccountActivity.class).findViewById(R.id.lv);
        // More than one item is needed, since item 0 is the heading row checked next.
        await(() -> accounts.getAdapter() != null && accounts.getAdapter().getCount() > 1);
        assertEquals("在本机登录过的账号", ((TextView) accounts.getAdapter().getView(0, null, accounts)).getText().toString());
    }

    @Test
    public void theCountryPickerFindsACountryByItsPinyin() throws Exception {
        loginScreen().findViewById(com.oblatia.sdk.common.R.id.sdk_title_bar_right_text).performClick();
        StartTestEnv.tap(open(RegisterActivity.class).getWindow().getDecorView(), "国家或地区");
        CountryCodeActivity countries = open(CountryCodeActivity.class);
        final ListView list = (ListView) countries.findViewById(R.id.listview);
        // The list fills asynchronously; more than one entry shows it has loaded before the filter
        // is typed.
        await(() -> list.getAdapter().getCount() > 1);
        ((EditText) countries.findViewById(R.id.search_et_search)).setText("xianggang");
        // The pinyin filter narrows the list to exactly one country.
        await(() -> list.getAdapter().getCount() == 1);
        assertEquals("香港", ((MyCountryCodeDO) list.getAdapter().getItem(0)).country_code_zh_name);
    }

    @Test
    public void aNicknameNoAccountHasLocksTheSearchForAMinute() throws Exception {
        loginScreen().findViewById(R.id.tv_forget_pwd).performClick();
        open(RetrievePwdActivity.class).findViewById(R.id.rl_nick).performClick();
        RetrieveAccountNickActivity nick = open(RetrieveAccountNickActivity.class);
        ((EditText) nick.findViewById(R.id.et_nickname)).setText("没有这个人" + System.nanoTime());
        nick.findViewById(R.id.btn_search).performClick();
        final Button search = (Button) nick.findViewById(R.id.btn_search);
        // While locked, the button's text becomes a countdown.
        await(() -> search.getText().toString().endsWith("秒后可再查询"));
        assertEquals(View.GONE, nick.findViewById(R.id.tv_hint).getVisibility());
        assertEquals(View.GONE, nick.findViewById(R.id.ll_phone).getVisibility());
        // Advancing the main looper by 61 seconds runs the countdown past its minute. The button
        // then reads the plain search label again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(nick.getString(R.string.search), search.getText().toString());
    }

    @Test
    public void aNicknameLookupThatFailsSaysNothingWasFoundAndLeavesTheSearchOpen() throws Exception {
        loginScreen().findViewById(R.id.tv_forget_pwd).performClick();
        open(RetrievePwdActivity.class).findViewById(R.id.rl_nick).performClick();
        RetrieveAccountNickActivity nick = open(RetrieveAccountNickActivity.class);
        // routes is private on LocalServer, so it is opened by reflection. put returns the
        // previous handler, which the finally block restores.
        Field field = LocalServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        @SuppressWarnings("unchecked")
        Map<String, LocalServer.Handler> routes = (Map<String, LocalServer.Handler>) field.get(LocalServer.start());
        // the server is busy for this one lookup
        LocalServer.Handler lookup = routes.put("POST /post_forget_account", call -> Reply.error(500, 500, "服务器繁忙"));
        // The try covers the click and the settling of tasks, so the failing handler serves only
        // this lookup and is put back even if they throw.
        try {
            ((EditText) nick.findViewById(R.id.et_nickname)).setText("米粒妈");
            nick.findViewById(R.id.btn_search).performClick();
            // Settling tasks lets the failed reply be handled before the route is restored.
            StartTestEnv.settleTasks();
        } finally {
            routes.put("POST /post_forget_account", lookup);
        }
        // The failure is shown as the not-found hint, and the search button stays clickable rather
        // than locked.
        assertEquals("该昵称没有找到相关的登录账号", ((TextView) nick.findViewById(R.id.tv_hint)).getText().toString());
        assertTrue(nick.findViewById(R.id.btn_search).isClickable());
    }

    /**
     * Scans the users table for the first row whose field equals the value, returning null when
     * none does. value must not be null, since equals is called on it.
     */
    private static Map<String, Object> findUser(String key, Object value) {
        for (Map<String, Object> user : LocalServer.start().store().table("user_accounts")) {
            if (value.equals(user.get(key))) {
                return user;
            }
        }
        return null;
    }
}
