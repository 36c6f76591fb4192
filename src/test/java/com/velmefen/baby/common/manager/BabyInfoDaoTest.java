/*
 * Checks the babies and the account kept in BabyContentProvider, reached through a
 * BaseContentResolver. BabyManager saves babies into the provider. BabyInfoManager, given the same
 * DAO, reads the current baby and switches it. In these tests the current baby is the one with
 * status 0.
 */
package com.velmefen.baby.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.velmefen.baby.app.BabyContentProvider;
import com.velmefen.baby.common.app.Constant;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.user.manager.BabyInfoManager;
import com.oblatia.sdk.common.database.BaseContentResolver;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.database.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The babies and the account kept in the app's database (BabyContentProvider, reached through a
 * BaseContentResolver as the managers reach it), and the current baby the managers give.
 */
@RunWith(RobolectricTestRunner.class)
public class BabyInfoDaoTest {
    private BaseDAO dao;

    @Before
    public void setUp() {
        // Registers the provider under Constant.packageName, the authority the resolver below is
        // opened with.
        Robolectric.setupContentProvider(BabyContentProvider.class, Constant.packageName);
        Context context = RuntimeEnvironment.getApplication();
        dao = new BaseContentResolver(context, Constant.packageName);
    }

    /**
     * Birthday and gender are fixed. Order tells babies of one user apart, and status marks the
     * baby in use (0).
     */
    private static BabyInfoDO baby(long userId, int order, String sn, String nickname, int status) {
        BabyInfoDO baby = new BabyInfoDO();
        baby.setUserId(userId);
        baby.setBaby_order(order);
        baby.setBaby_sn(sn);
        baby.setNickname(nickname);
        baby.setBirthday("2015-03-08");
        baby.setGender(2);
        baby.setStatus(status);
        return baby;
    }

    @Test
    public void babiesAndAccountRoundTripAndTheCurrentBabyIsTheOneInUse() {
        BabyManager babyManager = new BabyManager();
        babyManager.baseDAO = dao;
        babyManager.saveBabyInfoList(Arrays.asList(baby(7, 0, "sn1", "大宝", 1), baby(7, 1, "sn2", "二宝", 0)));
        // the same user, order and ownership is the same baby: saving again replaces it
        babyManager.saveBabyInfoList(Arrays.asList(baby(7, 0, "sn1", "老大", 1)));

        BabyInfoDO first = (BabyInfoDO) dao.queryFirst(BabyInfoDO.class,
                Selector.from(BabyInfoDO.class).where("baby_sn", "=", "sn1"));
        assertEquals("老大", first.getNickname());
        assertEquals(Long.valueOf(7), first.getUserId());
        assertEquals("2015-03-08", first.getBirthday());
        assertEquals(2, first.getGender());
        // No identity name is set when saving, yet "妈妈" comes back, so the save or the read fills
        // it in.
        assertEquals("妈妈", first.getIdentity_name());
        // Still two rows: the second save replaced sn1 instead of adding a row.
        assertEquals(2, dao.queryAll(BabyInfoDO.class).size());

        BabyInfoManager infoManager = new BabyInfoManager();
        infoManager.baseDAO = dao;
        // sn2 is current because it was saved with status 0, even though sn1 comes first in order.
        assertEquals("sn2", infoManager.getCurrentBabyInfo().getBaby_sn());
        assertEquals("二宝", infoManager.getBabyNickname());

        AccountDO account = new AccountDO();
        account.setUserId(7L);
        account.setScreenName("米粒妈");
        account.setHeight(163.5f);
        account.setAuthToken("tok-7");
        dao.insertOrUpdate(account);
        AccountDO read = (AccountDO) dao.queryFirst(AccountDO.class,
                Selector.from(AccountDO.class).where("userId", "=", 7));
        assertEquals("米粒妈", read.getScreenName());
        assertEquals(163.5f, read.getHeight(), 0f);
        assertEquals("tok-7", read.getAuthToken());
        // A user with no stored account gives null, not an empty account.
        assertNull(dao.queryFirst(AccountDO.class, Selector.from(AccountDO.class).where("userId", "=", 8)));
    }

    @Test
    public void choosingAnotherBabyKeepsTheOtherBabyAsItWas() {
        BabyManager babyManager = new BabyManager();
        babyManager.baseDAO = dao;
        babyManager.saveBabyInfoList(Arrays.asList(baby(7, 0, "sn1", "大宝", 1), baby(7, 1, "sn2", "二宝", 0)));
        BabyInfoManager infoManager = new BabyInfoManager();
        infoManager.baseDAO = dao;

        // Choosing sn1 with status 0 makes it current, and the other baby is then stored with
        // status 1.
        infoManager.updateBabyInfo((BabyInfoDO) dao.queryFirst(BabyInfoDO.class,
                Selector.from(BabyInfoDO.class).where("baby_sn", "=", "sn1")), 0);
        assertEquals("大宝", infoManager.getCurrentBabyInfo().getNickname());
        BabyInfoDO second = (BabyInfoDO) dao.queryFirst(BabyInfoDO.class,
                Selector.from(BabyInfoDO.class).where("baby_sn", "=", "sn2"));
        assertEquals("二宝", second.getNickname());
        assertEquals(1, second.getStatus());
        assertEquals(2, dao.queryAll(BabyInfoDO.class).size());
    }
}
