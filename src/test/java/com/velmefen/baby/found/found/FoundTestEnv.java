package com.velmefen.baby.found.found;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.app.Constant;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.user.manager.AccountManager;
import com.velmefen.baby.user.manager.BabyInfoManager;
import com.velmefen.baby.StartTestEnv;
import com.oblatia.sdk.common.database.BaseContentResolver;
import com.oblatia.sdk.common.database.BaseDAO;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import localserver.LocalServer;

/**
 * What the tools-tab tests share: the local server, the app as its Application (BabyApp) joined it
 * (config, database, object graph, UtilSaver), and a signed-in user (id 501) with a baby of their
 * own born the given number of days ago, under a serial of its own (the server keeps growth records
 * by the baby's serial for the whole run). The default EventBus is made anew, so screens and
 * controllers of earlier tests hear nothing of this one.
 */
public final class FoundTestEnv {
    public static final long USER_ID = 501L;

    public final LocalServer server;
    public final Application app;
    public final BaseDAO dao;
    public final String birthday;
    public final String babySn;

    private FoundTestEnv(int babyAgeDays) throws Exception {
        StartTestEnv.settleTasks();
        server = LocalServer.start();
        babySn = "sn-found-" + server.store().nextId();
        app = RuntimeEnvironment.getApplication();
        StartTestEnv.freshEventBus();
        dao = new BaseContentResolver(app, Constant.packageName);

        AccountDO account = new AccountDO();
        account.setUserId(USER_ID);
        account.setAuthToken("tok-found");
        account.setType(0);
        BabyApplication.getObjectGraph().get(AccountManager.class).saveAccount(account);

        Calendar born = Calendar.getInstance();
        born.add(Calendar.DAY_OF_MONTH, -babyAgeDays);
        birthday = new SimpleDateFormat("yyyy-MM-dd").format(born.getTime());
        BabyInfoDO baby = new BabyInfoDO();
        baby.setUserId(USER_ID);
        baby.setBaby_sn(babySn);
        baby.setNickname("米粒");
        baby.setBirthday(birthday);
        baby.setGender(1);
        baby.setIs_own(1);
        BabyApplication.getObjectGraph().get(BabyInfoManager.class).updateBabyInfo(baby, 0);
    }

    /** a signed-in user whose boy was born babyAgeDays ago */
    public static FoundTestEnv start(int babyAgeDays) throws Exception {
        return new FoundTestEnv(babyAgeDays);
    }

    /** what the app's graph injected into a screen's or service's field */
    @SuppressWarnings("unchecked")
    public static <T> T injected(Object owner, String field) throws Exception {
        Field f = owner.getClass().getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /**
     * Runs the main looper (its clock going on, so frames and delayed work run too) until the
     * condition holds, 15 s at most.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }
}
