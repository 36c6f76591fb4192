package com.velmefen.baby.user.ui.login;

import static com.velmefen.baby.StartTestEnv.await;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static org.junit.Assert.assertEquals;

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

import java.util.Map;

/**
 * J10: a guest sets up a baby on the device (the quick set-up, logged out), then logs in to an
 * account that has a baby of its own: the merge screen lists both babies, and continuing keeps both
 * in the account, the device's baby staying the current one.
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

        Map<String, Object> user = StartTestEnv.newServerAccount("大宝妈");
        env.serverBaby(user, "大宝", "2014-01-02", 1);
        LoginActivity.launch();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, awaitStarted(LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText((String) user.get("phone"));
        ((EditText) login.findViewById(R.id.et_password)).setText("secret66");
        login.findViewById(R.id.btn_login).performClick();
        Robolectric.buildActivity(SynchroActivity.class, awaitStarted(SynchroActivity.class)).setup();

        await(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.gv_baby) != null);
        Dialog merge = ShadowDialog.getLatestDialog();
        GridView listed = (GridView) merge.findViewById(R.id.gv_baby);
        assertEquals(2, listed.getAdapter().getCount());
        assertEquals("大宝", ((BabyInfoDO) listed.getAdapter().getItem(0)).getNickname());
        assertEquals("二宝", ((BabyInfoDO) listed.getAdapter().getItem(1)).getNickname());
        merge.findViewById(R.id.tv_continue_login).performClick();

        int both = 0;
        for (Map<String, Object> baby : env.server.store().table("babies")) {
            both += user.get("user_id").equals(baby.get("user_id")) ? 1 : 0;
        }
        assertEquals(2, both);
        await(() -> guestBaby.equals(babies.getBabyInfo().getBaby_sn())
                && user.get("user_id").equals(babies.getBabyInfo().getUserId()));
    }
}
