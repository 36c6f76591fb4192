package com.velmefen.baby.user.ui.login;

import static com.velmefen.baby.StartTestEnv.await;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.GridView;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.common.utils.BabyUriParseUtil;
import com.velmefen.baby.service.CoreService;
import com.velmefen.baby.ui.main.quickset.QuickSetActivity;
import com.velmefen.baby.user.R;
import com.velmefen.baby.user.UserTestEnv;
import com.velmefen.baby.user.manager.BabyInfoManager;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/**
 * A guest sets up a baby on the device (the quick set-up, logged out), then logs in to an
 * account that has a baby of its own: the merge screen lists both babies before anything is merged;
 * cancelling leaves the guest logged out with the device's baby, back leaves the choice open, and
 * continuing (after logging in again) keeps both in the account, the device's baby staying the
 * current one.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchroActivityTest {

    @Test
    public void theGuestsBabyJoinsTheAccountsBaby() throws Exception {
        UserTestEnv env = UserTestEnv.start();
        // the device's anonymous login, as the core service makes it
        Robolectric.setupService(CoreService.class);
        await(() -> !StringUtils.isEmpty(FileStoreProxy.getString("virtual_token")));
        BabyUriParseUtil.openUri("/baby/quickSet");
        QuickSetActivity quickSet = Robolectric.buildActivity(QuickSetActivity.class,
                awaitStarted(QuickSetActivity.class)).setup().get();
        ((EditText) quickSet.findViewById(R.id.et_baby_nickname)).setText("二宝");
        ((EditText) quickSet.findViewById(R.id.tv_birthday)).setText("2016-05-06");
        ((EditText) quickSet.findViewById(R.id.tv_gender)).setText("女");
        quickSet.findViewById(R.id.tv_finish).performClick();
        awaitStarted(MainActivity.class);
        final BabyInfoManager babies = BabyApplication.getObjectGraph().get(BabyInfoManager.class);
        assertEquals("二宝", babies.getBabyInfo().getNickname());
        String guestBaby = babies.getBabyInfo().getBaby_sn();
        Long guest = babies.getBabyInfo().getUserId();

        Map<String, Object> user = StartTestEnv.newServerAccount("大宝妈");
        env.serverBaby(user, "大宝", "2014-01-02", 1);
        LoginActivity.launch();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, awaitStarted(LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText((String) user.get("phone"));
        ((EditText) login.findViewById(R.id.et_password)).setText("secret66");
        mergeDialog(login, env).findViewById(R.id.tv_cancel_login).performClick();
        assertEquals(login.getString(R.string.cancel_loging), ShadowToast.getTextOfLatestToast());
        assertFalse(UserTestEnv.accounts().isLogin());
        assertEquals(guestBaby, babies.getBabyInfo().getBaby_sn());
        assertEquals(guest, babies.getBabyInfo().getUserId());

        // logged in again from the same screen: the same two babies; back leaves the choice open
        Dialog merge = mergeDialog(login, env);
        merge.onBackPressed();
        assertTrue(merge.isShowing());
        merge.findViewById(R.id.tv_continue_login).performClick();
        await(() -> guestBaby.equals(babies.getBabyInfo().getBaby_sn())
                && user.get("user_id").equals(babies.getBabyInfo().getUserId()));
        assertTrue(UserTestEnv.accounts().isLogin());
        int both = 0;
        for (Map<String, Object> baby : env.server.store().table("babies")) {
            both += user.get("user_id").equals(baby.get("user_id")) ? 1 : 0;
        }
        assertEquals(2, both);
    }

    /** the merge dialog after a login from the screen: the account's baby and the device's, nothing merged yet */
    private static Dialog mergeDialog(LoginActivity login, UserTestEnv env) throws Exception {
        final Dialog before = ShadowDialog.getLatestDialog();
        login.findViewById(R.id.btn_login).performClick();
        Robolectric.buildActivity(SynchroActivity.class, awaitStarted(SynchroActivity.class)).setup();
        await(() -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.gv_baby) != null);
        Dialog merge = ShadowDialog.getLatestDialog();
        GridView listed = (GridView) merge.findViewById(R.id.gv_baby);
        assertEquals(2, listed.getAdapter().getCount());
        assertEquals("大宝", ((BabyInfoDO) listed.getAdapter().getItem(0)).getNickname());
        assertEquals("二宝", ((BabyInfoDO) listed.getAdapter().getItem(1)).getNickname());
        assertNull(env.server.store().lastCall("/merge_baby_data"));
        return merge;
    }
}
