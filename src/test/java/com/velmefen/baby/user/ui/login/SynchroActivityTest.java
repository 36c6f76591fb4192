package com.velmefen.baby.user.ui.login;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.user.UserTestEnv;
import com.velmefen.baby.user.manager.BabyInfoManager;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * J10: after a login, the babies the device kept as a guest are merged into the account's: the
 * server moves them to the account, and the device takes the account's baby as current.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchroActivityTest {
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
    public void guestBabiesMoveIntoTheAccount() throws Exception {
        Map<String, Object> user = env.serverAccount(env.newPhone(), "synch12", "大宝妈");
        Map<String, Object> userBaby = env.serverBaby(user, "大宝", "2014-01-02", 1);
        long guestId = env.server.store().nextId();
        Map<String, Object> guest = new LinkedHashMap<String, Object>();
        guest.put("user_id", guestId);
        guest.put("authentication_token", "tok-guest-" + guestId);
        guest.put("type", 1);
        env.server.store().table("user_accounts").add(guest);
        Map<String, Object> guestBaby = env.serverBaby(guest, "二宝", "2016-05-06", 2);

        env.localBaby(guestId, (String) guestBaby.get("baby_sn"), "二宝", "2016-05-06", 2, 1);
        FileStoreProxy.setString("virtual_token", (String) guest.get("authentication_token"));
        Bundle bundle = new Bundle();
        bundle.putSerializable("accountdo", env.signIn(user));
        bundle.putSerializable("babyinfodo", JSON.parseObject(JSON.toJSONString(userBaby), BabyInfoDO.class));
        bundle.putSerializable("babyinfodo_list", new ArrayList<BabyInfoDO>());
        Intent intent = new Intent(env.app, SynchroActivity.class);
        intent.putExtra("bundle", bundle);
        Robolectric.buildActivity(SynchroActivity.class, intent).setup();

        UserTestEnv.await(() -> "".equals(FileStoreProxy.getString("virtual_token")));
        assertEquals(user.get("user_id"), guestBaby.get("user_id"));
        BabyInfoDO current = BabyApplication.getObjectGraph().get(BabyInfoManager.class).getBabyInfo();
        assertEquals(userBaby.get("baby_sn"), current.getBaby_sn());
        assertEquals("大宝", current.getNickname());
    }
}
