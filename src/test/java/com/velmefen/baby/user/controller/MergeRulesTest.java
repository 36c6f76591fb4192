/*
 * Calls LoginController's baby helpers directly, on babies built in memory, to pin down three
 * cases: when the account's baby takes the device's values, when it is left alone, and when a
 * guest's stored baby replaces both. The controller comes from a LoginActivity set up on a
 * signed-in environment. The guest test also writes a guest account and a local baby for the
 * controller to find. Building from the same account twice shows the hand-over is one-time: the
 * second build comes back blank.
 */
package com.velmefen.baby.user.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.user.UserTestEnv;
import com.velmefen.baby.user.ui.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

/**
 * How a login merges the account's baby with the one on the device: a blank account baby takes the
 * device's values field by field, a baby with any field set is kept as it is, and a guest's own
 * complete baby wins over the blanks; the account's baby fields are copied only once.
 */
@RunWith(RobolectricTestRunner.class)
public class MergeRulesTest {
    private UserTestEnv env;
    /**
     * Taken from a set-up LoginActivity, so it runs with the screen's injected dependencies.
     */
    private LoginController login;

    @Before
    public void setUp() throws Exception {
        env = UserTestEnv.start();
        Map<String, Object> user = env.serverAccount(env.newPhone(), "merge123", "合并妈");
        env.signIn(user);
        login = UserTestEnv.injected(Robolectric.buildActivity(LoginActivity.class,
                new Intent(env.app, LoginActivity.class)).setup().get(), "loginController");
    }

    @After
    public void tearDown() throws Exception {
        env.finish();
    }

    /**
     * Builds a detached baby with only nickname, birthday and gender set. An empty string and
     * gender 0 are what the checks below treat as blank.
     */
    private static BabyInfoDO baby(String nickname, String birthday, int gender) {
        BabyInfoDO baby = new BabyInfoDO();
        baby.setNickname(nickname);
        baby.setBirthday(birthday);
        baby.setGender(gender);
        return baby;
    }

    @Test
    public void blankAccountBabyTakesTheDevicesValues() {
        BabyInfoDO local = baby("米粒", "2015-03-08", 2);
        // All three fields blank counts as incomplete, which is the case the merge fills in.
        assertTrue(login.isBabyInfoIncomplete(baby("", "", 0)));
        // The device's baby supplies every field: the nickname, the birthday and gender 2 all come
        // across.
        BabyInfoDO merged = login.mergeBabyInfo(baby("", "", 0), local);
        assertEquals("米粒", merged.getNickname());
        assertEquals("2015-03-08", merged.getBirthday());
        assertEquals(2, merged.getGender());

        // one field set: not incomplete, so nothing is filled in
        assertFalse(login.isBabyInfoIncomplete(baby("", "2016-01-01", 0)));
        // A birthday alone is enough to stop it counting as incomplete, yet this check still
        // reports nickname and gender missing. The two checks differ.
        assertTrue(login.isNicknameAndGenderMissing(baby("", "2016-01-01", 0)));
        BabyInfoDO kept = login.mergeBabyInfo(baby("", "2016-01-01", 0), local);
        assertEquals("", kept.getNickname());
        assertEquals(0, kept.getGender());
        // The kept baby is neither incomplete nor complete, a middle state the merge leaves
        // untouched.
        assertFalse(login.isBabyInfoComplete(kept));
    }

    @Test
    public void guestsOwnCompleteBabyWins() {
        AccountDO guest = new AccountDO();
        // The guest is written straight to the local dao with an id issued by the server store. It
        // is then given a complete local baby with serial sn-guest.
        guest.setUserId(env.server.store().nextId());
        guest.setAuthToken("tok-guest");
        guest.setType(1);
        guest.setStatus(AccountDO.STATUS_LAST);
        env.dao.insertOrUpdate(guest);
        env.localBaby(guest.getUserId(), "sn-guest", "豆豆", "2016-06-01", 1, 1);

        // The inputs are the same as in the first test. Yet the result is the guest's baby, and it
        // also becomes the current baby, so the stored guest baby outranks the device value passed
        // in.
        BabyInfoDO merged = login.mergeBabyInfo(baby("", "", 0), baby("米粒", "2015-03-08", 2));
        assertEquals("豆豆", merged.getNickname());
        assertEquals("sn-guest", merged.getBaby_sn());
        assertEquals("sn-guest", login.getCurrentBabyInfo().getBaby_sn());
    }

    @Test
    public void accountBabyFieldsAreCopiedOnce() {
        AccountDO account = new AccountDO();
        account.setBabyNick("米粒");
        account.setBabyBirthday("2015-03-08");
        account.setBabySex(2);
        assertEquals("米粒", login.buildBabyInfoFromAccount(account).getNickname());
        // A second build from the same account yields a null nickname and gender 0, so the baby
        // fields are handed over only the first time.
        BabyInfoDO again = login.buildBabyInfoFromAccount(account);
        assertEquals(null, again.getNickname());
        assertEquals(0, again.getGender());
    }
}
