package com.velmefen.baby.ui.main.timeaxis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.app.Constant;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.ui.util.UpLoadStatusUtil;
import com.velmefen.baby.user.manager.BabyInfoManager;
import com.oblatia.sdk.common.database.BaseContentResolver;
import com.oblatia.sdk.common.database.BaseDAO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import localserver.Call;
import localserver.LocalServer;

/**
 * The time axis tests' world: the local server, the app as its Application (BabyApp) joined it,
 * and a mother signed in through the app's login with her baby, which the server keeps as hers and
 * the device as its current baby. Screens are reached through MainActivity's /photos tab.
 */
public final class TimeAxisTestEnv {
    public final LocalServer server;
    public final Application app;
    public final BaseDAO dao;
    /** the signed-in mother */
    public final long userId;
    /** this test's baby (the server is shared by the tests of one run) */
    public final String babySn;
    /** the upload states the time axis screens were told of, in order */
    public final UploadStates uploadStates = new UploadStates();

    private TimeAxisTestEnv(String birthday) {
        // a device in China: the app reads some days in the device's zone, some in Shanghai's
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        server = LocalServer.start();
        try {
            StartTestEnv.settleTasks();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        app = RuntimeEnvironment.getApplication();
        dao = new BaseContentResolver(app, Constant.packageName);

        Map<String, Object> mother = StartTestEnv.newServerAccount("米粒妈");
        userId = ((Number) mother.get("user_id")).longValue();
        babySn = "sn-time-" + server.store().nextId();
        Map<String, Object> serverBaby = new LinkedHashMap<String, Object>();
        serverBaby.put("id", server.store().nextId());
        serverBaby.put("baby_sn", babySn);
        serverBaby.put("user_id", userId);
        serverBaby.put("nickname", "米粒");
        serverBaby.put("birthday", birthday);
        serverBaby.put("gender", 2);
        serverBaby.put("avatar", "");
        serverBaby.put("is_own", 1);
        serverBaby.put("identity_id", 1);
        serverBaby.put("identity_name", "妈妈");
        server.store().table("babies").add(serverBaby);
        StartTestEnv.signIn(mother);

        BabyInfoDO baby = new BabyInfoDO();
        baby.setUserId(userId);
        baby.setBaby_sn(babySn);
        baby.setNickname("米粒");
        baby.setBirthday(birthday);
        baby.setGender(2);
        baby.setIs_own(1);
        baby.setIdentity_id(1);
        baby.setIdentity_name("妈妈");
        BabyApplication.getObjectGraph().get(BabyInfoManager.class).updateBabyInfo(baby, 0);

        useNetwork(ConnectivityManager.TYPE_WIFI);
        EventBus.getDefault().register(uploadStates);
    }

    /** Keeps the upload states posted on the app's event bus. */
    public static class UploadStates {
        public final List<UpLoadStatusUtil.UploadState> all = new CopyOnWriteArrayList<UpLoadStatusUtil.UploadState>();

        public void onEvent(UpLoadStatusUtil.UpLoadStatusChangedEvent event) {
            all.add(event.state);
        }

        public UpLoadStatusUtil.UploadState last() {
            return all.isEmpty() ? null : all.get(all.size() - 1);
        }
    }

    /** the main screen opened on its /photos tab */
    public MainActivity openPhotos() {
        return Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(app, "/photos")).setup().get();
    }

    /**
     * The main screen as the launcher opens it, on /home; the user then taps its /photos tab, which
     * starts the time axis polling.
     */
    public MainActivity tapPhotosTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(app, "/home"))
                .setup().get();
        main.selectTab("/photos");
        return main;
    }

    /** the /photos tab's time axis */
    public static TimeAxisFragment photos(MainActivity main) {
        return (TimeAxisFragment) main.getSupportFragmentManager().findFragmentByTag("/photos");
    }

    /** the app's time axis controller, as the graph gives it to the /photos tab */
    public TimeAxisController controller() {
        TimeAxisFragment fragment = new TimeAxisFragment();
        BabyApplication.inject(fragment);
        return fragment.controller;
    }

    /**
     * Starts the world for a baby born on birthday (yyyy-MM-dd).
     */
    public static TimeAxisTestEnv start(String birthday) {
        return new TimeAxisTestEnv(birthday);
    }

    /** the baby's time axis photos the server keeps */
    public List<Map<String, Object>> serverPhotos() {
        return server.store().table("time_lines");
    }

    /**
     * A photo another family member uploaded: on the server only.
     */
    public Map<String, Object> addServerPhoto(long takenAt, String name, String identityName) {
        Map<String, Object> photo = new LinkedHashMap<String, Object>();
        photo.put("id", server.store().nextId());
        photo.put("vid", 0);
        photo.put("baby_sn", babySn);
        photo.put("picture_url", server.url() + "/" + name);
        photo.put("is_private", 0);
        photo.put("is_delete", 0);
        photo.put("taken_at", takenAt);
        photo.put("updated_at", String.valueOf(takenAt));
        photo.put("tag_id", 0);
        photo.put("tag_name", "");
        photo.put("identity_id", 2);
        photo.put("identity_name", identityName);
        photo.put("seq", server.store().nextId());
        serverPhotos().add(photo);
        return photo;
    }

    /** whether the app has asked the server for that path about this test's baby */
    public boolean called(String path) {
        for (Call call : server.store().calls()) {
            if (call.path.equals(path) && babySn.equals(call.params.get("baby_sn"))) {
                return true;
            }
        }
        return false;
    }

    /** the photo of that id on the server, or null */
    public Map<String, Object> serverPhoto(long id) {
        synchronized (serverPhotos()) {
            for (Map<String, Object> photo : serverPhotos()) {
                if (((Number) photo.get("id")).longValue() == id) {
                    return photo;
                }
            }
        }
        return null;
    }

    /**
     * The device's network: a type of ConnectivityManager (wifi or mobile), or -1 for none.
     */
    public void useNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(type == ConnectivityManager.TYPE_WIFI
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, type == ConnectivityManager.TYPE_WIFI
                        ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(type == ConnectivityManager.TYPE_MOBILE
                        ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, type == ConnectivityManager.TYPE_MOBILE
                        ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setActiveNetworkInfo(type == ConnectivityManager.TYPE_WIFI ? wifi
                : type == ConnectivityManager.TYPE_MOBILE ? mobile : null);
    }

    /**
     * Runs the main looper (where the screens get their events) until the condition holds; fails
     * after 20 s.
     */
    public static void await(String what, Callable<Boolean> condition) throws Exception {
        await(what, 20, condition);
    }

    /** the same, failing after the given seconds */
    public static void await(String what, int seconds, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(25);
        }
    }

    /** midnight (Asia/Shanghai, the app's zone) of the day days before today, in seconds */
    public static long dayStart(int daysAgo) {
        java.util.Calendar c = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        c.add(java.util.Calendar.DAY_OF_YEAR, -daysAgo);
        c.set(java.util.Calendar.HOUR_OF_DAY, 0);
        c.set(java.util.Calendar.MINUTE, 0);
        c.set(java.util.Calendar.SECOND, 0);
        c.set(java.util.Calendar.MILLISECOND, 0);
        return c.getTimeInMillis() / 1000;
    }
}
