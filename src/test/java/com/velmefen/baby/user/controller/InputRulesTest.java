/*
 * Drives the input checks of three controllers taken from real, fully set-up screens, calling them
 * directly and asserting both the false return and the toast each refusal leaves. A signed-in
 * account is made in setUp on a fresh UserTestEnv and released in tearDown, so each test starts
 * from its own logged-in environment. Each test walks through one controller's checks, one broken
 * rule per call, and ends on an input that is accepted.
 */
package com.velmefen.baby.user.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;
import com.velmefen.baby.user.controller.my.FeedBackController;
import com.velmefen.baby.user.controller.my.NicknameController;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.velmefen.baby.user.ui.my.FeedBackActivity;
import com.velmefen.baby.user.ui.my.myprofile.NicknameActivity;
import com.oblatia.sdk.core.DeviceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The input checks before anything is sent: the login account and password, the nickname and the
 * feedback's type and contact. Each refusal names its reason.
 */
@RunWith(RobolectricTestRunner.class)
public class InputRulesTest {
    /**
     * Rebuilt before each test by UserTestEnv.start and ended after it, so no test sees another
     * test's account.
     */
    private UserTestEnv env;

    @Before
    public void setUp() throws Exception {
        env = UserTestEnv.start();
        // The screens are built signed in, with a fresh phone number for each test.
        env.signIn(env.serverAccount(env.newPhone(), "rules123", "规则妈"));
    }

    @After
    public void tearDown() throws Exception {
        env.finish();
    }

    /**
     * Builds the screen through Robolectric's setup (create, start, resume and so on) and returns
     * the controller held under the named field. T is inferred from the assignment, so a wrong
     * field name or type fails only at run time.
     */
    private <T> T controller(Class<? extends Activity> screen, String field) throws Exception {
        return UserTestEnv.injected(Robolectric.buildActivity(screen, new Intent(env.app, screen)).setup().get(), field);
    }

    /**
     * Expected messages are resolved from resources, so the assertions follow the string table
     * rather than fixed text.
     */
    private String text(int res) {
        return RuntimeEnvironment.getApplication().getString(res);
    }

    /**
     * A refusal must do two things: return false, and leave exactly this reason as the latest
     * toast. A silent failure or a different message breaks the assertion.
     */
    private void refused(boolean accepted, String reason) {
        assertFalse(accepted);
        assertEquals(reason, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginAccountAndPassword() throws Exception {
        LoginController login = controller(LoginActivity.class, "loginController");
        String device = DeviceUtils.getDeviceId(env.app);
        // all digits is a phone number, which must look like one
        refused(login.loginByAccount("1390000", "secret66", device, 1), text(R.string.type_in_phone));
        // It has an '@' but no domain, and the refusal given is the email one.
        refused(login.loginByAccount("mama@", "secret66", device, 1), text(R.string.wrong_email));
        refused(login.loginByAccount("13900001111", "", device, 1), text(R.string.type_in_pwd));
        // A 5-character password is refused on length.
        refused(login.loginByAccount("13900001111", "12345", device, 1), text(R.string.wrong_pwd_length));
        // Seventeen characters is refused while sixteen on the next line passes, so 16 is the
        // accepted maximum. An email account is used here to show the rule holds for it too.
        refused(login.loginByAccount("mama@example.com", "12345678901234567", device, 1), text(R.string.wrong_pwd_length));
        // This is the only accepting call. The device id and the trailing 1 are the same in all
        // six calls, so only the account and password vary.
        assertTrue(login.loginByAccount("mama@example.com", "1234567890123456", device, 1));
    }

    @Test
    public void nicknames() throws Exception {
        NicknameController nickname = controller(NicknameActivity.class, "nicknameController");
        // Each case breaks one rule only, in turn: empty, an inner space, one character, seventeen
        // characters, then a reserved word.
        refused(nickname.checkNickname(env.app, ""), text(R.string.nickname_empty));
        refused(nickname.checkNickname(env.app, "米粒 妈"), text(R.string.nickname_with_space));
        refused(nickname.checkNickname(env.app, "a"), text(R.string.nickname_limit_small));
        // Seventeen letters is over the limit and one letter is under it, while the
        // three-character name below passes.
        refused(nickname.checkNickname(env.app, "abcdefghijklmnopq"), text(R.string.nickname_limit));
        // This reason is compared as literal text, not as a resource, so it must match the message
        // the controller builds character for character.
        refused(nickname.checkNickname(env.app, "我是管理员"), "很抱歉，不允许使用带“管理员”的昵称哦~");
        assertTrue(nickname.checkNickname(env.app, "米粒妈"));
    }

    @Test
    public void feedbackTypeAndContact() throws Exception {
        FeedBackController feedback = controller(FeedBackActivity.class, "mFeedBackController");
        // The arguments are the content, a second contact, a phone, the type index and a flag
        // asking for both contacts. Here the type is -1, meaning none was chosen, while everything
        // else is valid.
        refused(feedback.validateFeedBackInput("照片上传很慢", "12345", "", -1, false), text(R.string.please_select_type));
        // Three characters of content is refused as under six. The other cases use six characters.
        refused(feedback.validateFeedBackInput("太慢了", "12345", "", 0, false), text(R.string.please_enter_more_than_6char));
        refused(feedback.validateFeedBackInput("照片上传很慢", "", "", 0, false), text(R.string.please_select_contact_way));
        // the street's feedback wants both ways to reach the user
        refused(feedback.validateFeedBackInput("照片上传很慢", "12345", "", 0, true), text(R.string.please_select_2_contact_way));
        // With only a phone given, a seven-digit number fails the phone check. The eleven-digit
        // number in the accepted case passes it.
        refused(feedback.validateFeedBackInput("照片上传很慢", "", "1390000", 0, false), text(R.string.phone_number_not_correct));
        assertTrue(feedback.validateFeedBackInput("照片上传很慢", "12345", "13900001111", 0, true));
    }
}
