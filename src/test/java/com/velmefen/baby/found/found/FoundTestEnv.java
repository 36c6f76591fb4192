package com.velmefen.baby.found.found;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.app.Constant;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.user.manager.BabyInfoManager;
import com.velmefen.baby.MainActivity;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.found.found.ui.yuer.FoundFragment;
import com.oblatia.sdk.common.database.BaseContentResolver;
import com.oblatia.sdk.common.database.BaseDAO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import localserver.LocalServer;

/**
 * What the tools-tab tests share: the local server, the app as its Application (BabyApp) joined it,
 * and a user signed in through the app's login with a boy of their own born the given number of
 * days ago, whom the server keeps as theirs and the device as its current baby (under a serial of
 * its own: the server keeps growth records by the baby's serial for the whole run).
 */
public final class FoundTestEnv {
    public final LocalServer server;
    public final Application app;
    public final BaseDAO dao;
    public final long userId;
    public final String birthday;
    public final String babySn;

    private FoundTestEnv(int babyAgeDays) throws Exception {
        StartTestEnv.settleTasks();
        server = LocalServer.start();
        babySn = "sn-found-" + server.store().nextId();
        app = RuntimeEnvironment.getApplication();
        dao = new BaseContentResolver(app, Constant.packageName);

        Calendar born = Calendar.getInstance();
        born.add(Calendar.DAY_OF_MONTH, -babyAgeDays);
        birthday = new SimpleDateFormat("yyyy-MM-dd").format(born.getTime());
        Map<String, Object> user = StartTestEnv.newServerAccount("米粒妈");
        userId = ((Number) user.get("user_id")).longValue();
        Map<String, Object> serverBaby = new LinkedHashMap<String, Object>();
        serverBaby.put("id", server.store().nextId());
        serverBaby.put("baby_sn", babySn);
        serverBaby.put("user_id", userId);
        serverBaby.put("nickname", "米粒");
        serverBaby.put("birthday", birthday);
        serverBaby.put("gender", 1);
        serverBaby.put("avatar", "");
        serverBaby.put("is_own", 1);
        server.store().table("babies").add(serverBaby);
        StartTestEnv.signIn(user);

        BabyInfoDO baby = new BabyInfoDO();
        baby.setUserId(userId);
        baby.setBaby_sn(babySn);
        baby.setNickname("米粒");
        baby.setBirthday(birthday);
        baby.setGender(1);
        baby.setIs_own(1);
        BabyApplication.getObjectGraph().get(BabyInfoManager.class).updateBabyInfo(baby, 0);
    }

    /** the main screen's /tools tab, as a user opens it */
    public FoundFragment openTools() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(app, "/tools"))
                .setup().get();
        return (FoundFragment) main.getSupportFragmentManager().findFragmentByTag("/tools");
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
