package com.velmefen.baby.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.app.Constant;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.user.manager.AccountManager;
import com.oblatia.sdk.common.database.BaseContentResolver;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import localserver.LocalServer;

/**
 * What the account and "mine" tests share: the local server (its property set before any request
 * goes out), the app as its Application joined it (the object graph the screens inject from, the
 * UtilSaver that hands the current account's token to the requests, the time-axis bridge), the
 * app's database, and the server's and the device's accounts and babies.
 */
public final class UserTestEnv {
    public final LocalServer server;
    public final Application app;
    public final BaseDAO dao;

    private UserTestEnv() throws Exception {
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        StartTestEnv.settleTasks();
        dao = new BaseContentResolver(app, Constant.packageName);
    }

    public static UserTestEnv start() throws Exception {
        return new UserTestEnv();
    }

    /**
     * Waits (10 s at most) for the tasks the test left running: one that reaches the database after
     * the test would bring this test's content provider into the next test's app.
     */
    public void finish() throws Exception {
        StartTestEnv.settleTasks();
    }

    /** an object of the app's graph */
    public static <T> T get(Class<T> type) {
        return BabyApplication.getObjectGraph().get(type);
    }

    /** what the graph injected into a screen's field (its controller) */
    @SuppressWarnings("unchecked")
    public static <T> T injected(Object screen, String field) throws Exception {
        Class<?> type = screen.getClass();
        while (true) {
            try {
                Field f = type.getDeclaredField(field);
                f.setAccessible(true);
                return (T) f.get(screen);
            } catch (NoSuchFieldException e) {
                type = type.getSuperclass();
                if (type == null) {
                    throw e;
                }
            }
        }
    }

    public static AccountManager accounts() {
        return get(AccountManager.class);
    }

    /** a phone number no other test uses */
    public String newPhone() {
        return String.format("139%08d", server.store().nextId() % 100000000L);
    }

    /** an account the server keeps: signed up with phone and password */
    public Map<String, Object> serverAccount(String phone, String password, String nickname) {
        return StartTestEnv.serverAccount(phone, password, nickname);
    }

    /** a baby the server keeps for its owner */
    public Map<String, Object> serverBaby(Map<String, Object> owner, String nickname, String birthday, int gender) {
        Map<String, Object> baby = new LinkedHashMap<String, Object>();
        long id = server.store().nextId();
        baby.put("id", id);
        baby.put("baby_sn", "sn-user-" + id);
        baby.put("user_id", owner.get("user_id"));
        baby.put("nickname", nickname);
        baby.put("birthday", birthday);
        baby.put("gender", gender);
        baby.put("avatar", "");
        baby.put("is_own", 1);
        server.store().table("babies").add(baby);
        return baby;
    }

    /** the server's account, logged in on this device as the app's login does */
    public AccountDO signIn(Map<String, Object> user) {
        return StartTestEnv.signIn(user);
    }

    /** the device's current baby */
    public BabyInfoDO localBaby(long userId, String babySn, String nickname, String birthday, int gender, int isOwn) {
        BabyInfoDO baby = new BabyInfoDO();
        baby.setUserId(userId);
        baby.setBaby_sn(babySn);
        baby.setNickname(nickname);
        baby.setBirthday(birthday);
        baby.setGender(gender);
        baby.setIs_own(isOwn);
        baby.setStatus(0);
        dao.insertOrUpdate(baby);
        return baby;
    }

    /** runs the main looper until the condition holds (15 s at most) */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }
}
