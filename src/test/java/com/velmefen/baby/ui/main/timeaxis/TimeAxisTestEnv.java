package com.velmefen.baby.ui.main.timeaxis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.app.BabyApp;
import com.velmefen.baby.app.BabyContentProvider;
import com.velmefen.baby.app.BabyTimeCompatInit;
import com.velmefen.baby.common.TestUtilSaver;
import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.app.BeanModule;
import com.velmefen.baby.common.app.Constant;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.BabyInfoDO;
import com.velmefen.baby.feeds.BabyFeedsBeanModule;
import com.velmefen.baby.ui.main.BabyTimeBeanModule;
import com.velmefen.baby.user.manager.AccountManager;
import com.velmefen.baby.ui.util.UpLoadStatusUtil;
import com.velmefen.baby.user.manager.BabyInfoManager;
import com.oblatia.framework.biz.VelmefenApplication;
import com.oblatia.framework.biz.config.ConfigManager;
import com.oblatia.framework.biz.http.DefaultInterceptor;
import com.oblatia.sdk.common.database.BaseContentResolver;
import com.oblatia.sdk.common.database.BaseDAO;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpHelper;
import com.oblatia.sdk.common.image.ImageLoader;
import com.facebook.soloader.SoLoader;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import dagger.ObjectGraph;
import de.greenrobot.event.EventBus;
import localserver.Call;
import localserver.LocalServer;

/**
 * The time axis tests' world, joined as the app joins it: the local server, the app's config,
 * database and object graph (BeanModule, BabyTimeBeanModule, BabyFeedsBeanModule), a logged-in
 * account with its current baby, and BabyTimeCompatInit as the time axis's bridge to them.
 */
public final class TimeAxisTestEnv {
    public static final long USER_ID = 7001L;
    private static int count;

    public final LocalServer server;
    public final Application app;
    public final ObjectGraph graph;
    public final BaseDAO dao;
    public final BabyInfoDO baby;
    /** this test's baby (the server is shared by the tests of one run) */
    public final String babySn = "sn-time-" + (++count);
    /** the app's time axis controller (its manager and publish manager are the app's) */
    public final TimeAxisController controller;
    /** the upload states the time axis screens were told of */
    public final UploadStates uploadStates = new UploadStates();

    private TimeAxisTestEnv(String birthday) {
        // a device in China: the app reads some days in the device's zone, some in Shanghai's
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("Asia/Shanghai"));
        server = LocalServer.start();
        try {
            StartTestEnv.settleTasks();
            StartTestEnv.freeMainPoster();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        app = RuntimeEnvironment.getApplication();
        // the app's own application (BabyApp) has set up the framework and the object graph, when
        // the manifest names it; else they are set up here as it does
        boolean started = BabyApplication.getContext() == app;
        if (!started) {
            VelmefenApplication.setApplication(app);
            ConfigManager.getInstance(app);
            FileStoreProxy.init(app);
            HttpHelper.init(app, false, "utf-8");
            HttpHelper.addInterceptor(new DefaultInterceptor(app));
        }
        // Fresco without its native libraries
        SoLoader.setInTestMode();
        ImageLoader.init(app, false);
        TestUtilSaver.install(app, "tok-time");
        Robolectric.setupContentProvider(BabyContentProvider.class, Constant.packageName);
        dao = new BaseContentResolver(app, Constant.packageName);
        if (started) {
            graph = BabyApplication.getObjectGraph();
        } else {
            graph = ObjectGraph.create(new BeanModule(app), new BabyTimeBeanModule(app), new BabyFeedsBeanModule(app));
            BabyApplication.init(app, graph);
        }

        AccountDO account = new AccountDO();
        account.setUserId(USER_ID);
        account.setType(0);
        account.setStatus(0);
        account.setAuthToken("tok-time");
        graph.get(AccountManager.class).saveAccount(account);

        baby = new BabyInfoDO();
        baby.setId(31);
        baby.setUserId(USER_ID);
        baby.setBaby_sn(babySn);
        baby.setNickname("米粒");
        baby.setBirthday(birthday);
        baby.setGender(2);
        baby.setIs_own(1);
        baby.setIdentity_id(1);
        baby.setIdentity_name("妈妈");
        graph.get(BabyInfoManager.class).updateBabyInfo(baby, 0);

        // as BabyApp.onCreate does: the app's injected BabyTimeCompatInit bridges the time axis
        BabyApp babyApp = new BabyApp(app, 0, false, 0L, 0L, null);
        graph.inject(babyApp);
        BabyTimeCompatInit compatInit = (BabyTimeCompatInit) field(babyApp, BabyApp.class, "babyTimeCompatInit");
        if (!started) {
            compatInit.init(app, graph);
        }
        controller = (TimeAxisController) field(compatInit, BabyTimeCompatInit.class, "timeAxisController");
        useNetwork(ConnectivityManager.TYPE_WIFI);
        EventBus.getDefault().register(uploadStates);
    }

    /** Keeps the last upload state posted on the app's event bus. */
    public static class UploadStates {
        public volatile UpLoadStatusUtil.UploadState last;

        public void onEvent(UpLoadStatusUtil.UpLoadStatusChangedEvent event) {
            last = event.state;
        }
    }

    /** The main screen's /photos tab: the time axis fragment, as the tab host adds it. */
    public static class PhotosTab extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            content.setId(android.R.id.custom);
            setContentView(content);
            getSupportFragmentManager().beginTransaction().add(android.R.id.custom, new TimeAxisFragment(), "/photos")
                    .commitNow();
        }

        public TimeAxisFragment fragment() {
            return (TimeAxisFragment) getSupportFragmentManager().findFragmentByTag("/photos");
        }
    }

    private static Object field(Object owner, Class<?> type, String name) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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
        StartTestEnv.freeMainPoster();
        long end = System.currentTimeMillis() + 20000;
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
