package com.oblatia.sdk.common.database;

import static org.junit.Assert.assertEquals;

import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.app.Constant;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.user.manager.BabyInfoManager;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.database.sqlite.WhereBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's babies in its database (BabyInfoManager over the app's provider): a baby saved again
 * under the same user, ownership and order takes the place of the stored one, and making another
 * one the current baby changes only the status of the one before.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseContentResolverTest {

    private static BabyInfoDO baby(long user, String nickname, int order, String birthday) {
        BabyInfoDO baby = new BabyInfoDO();
        baby.setUserId(user);
        baby.setNickname(nickname);
        baby.setBaby_order(order);
        baby.setBirthday(birthday);
        return baby;
    }

    @Test
    public void aBabySavedAgainReplacesItsRowAndTheCurrentOneIsSwitchedByStatus() {
        BabyInfoManager babies = BabyApplication.getObjectGraph().get(BabyInfoManager.class);
        BaseDAO stored = new BaseContentResolver(StartTestEnv.app(), Constant.packageName);
        long user = 7001;
        babies.updateBabyInfo(baby(user, "大宝", 0, "2014-03-01"), 0);
        // as a sync from the server saves it: a new object with the same keys
        babies.saveBabyInfo(user, baby(user, "大宝贝", 0, "2014-03-01"));
        assertEquals(1, stored.count(BabyInfoDO.class, WhereBuilder.create("userId", "=", user)));
        assertEquals("大宝贝", babies.getBabyInfo().getNickname());

        // a second baby made the current one: the first keeps all but its status
        babies.updateBabyInfo(baby(user, "二宝", 1, "2015-06-01"), 0);
        assertEquals(2, stored.count(BabyInfoDO.class, WhereBuilder.create("userId", "=", user)));
        assertEquals("二宝", babies.getBabyInfo().getNickname());
        BabyInfoDO first = stored.findFirst(BabyInfoDO.class, Selector.from(BabyInfoDO.class).where("baby_order", "=", 0));
        assertEquals(1, first.getStatus());
        assertEquals("大宝贝", first.getNickname());
        assertEquals("2014-03-01", first.getBirthday());
    }
}
