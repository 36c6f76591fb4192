package com.velmefen.baby;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.controller.BaByUriController;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.data.AccountOrigDTO;
import com.velmefen.baby.common.utils.ClickUtil;
import com.velmefen.baby.common.utils.TimeAxisPollingUtil;
import com.velmefen.baby.user.controller.LoginController;
import com.velmefen.baby.user.manager.LoginManger;
import com.velmefen.baby.user.ui.login.LoginActivity;
import com.oblatia.app.common.behaviorstatistics.BehaviorController;
import com.oblatia.framework.biz.common.BizResult;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.common.http.HttpHelper;

import de.greenrobot.event.EventBus;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.oblatia.sdk.common.task.TaskManager;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import localserver.LocalServer;

/**
 * What the start tests share. The manifest's Application (BabyTinkerApplication hosting BabyApp)
 * has booted before each test, so the app's graph, listeners and dispatchers are wired; the tests
 * start the local server and wait on the main looper for the app's background work.
 */
public final class StartTestEnv {
    private StartTestEnv() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * runs the main looper until the condition holds (15 s at most); its clock moves on 100 ms a
     * round, so that delayed steps (the launcher screen waits 2.5 s) come due
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** the next Activity the app starts, waiting for it (15 s at most) */
    public static Intent awaitStarted() throws Exception {
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(app()).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /** the next started Activity that is of the given class, skipping others */
    public static Intent awaitStarted(final Class<?> activity) throws Exception {
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent next;
                while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
                    if (next.getComponent() != null && next.getComponent().getClassName().equals(activity.getName())) {
                        started[0] = next;
                        return true;
                    }
                }
                return false;
            }
        });
        return started[0];
    }

    /**
     * Waits (10 s at most) for the app's tasks that an earlier test (or an earlier start in this
     * test) left running, so that none of them lands in this one.
     */
    public static void settleTasks() throws Exception {
        settleTasks(true);
    }

    /** the same, running the main looper's messages as it waits or not */
    private static void settleTasks(boolean runMainLooper) throws Exception {
        Field field = TaskManager.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) field.get(TaskManager.getInstance());
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            boolean done = tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
            if (runMainLooper) {
                // what the ended tasks posted to the main thread lands now too, not in the test
                shadowOf(Looper.getMainLooper()).idle();
            }
            if (done && tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()) {
                return;
            }
            Thread.sleep(20);
        }
    }

    /** the activities of the running test's app that are not destroyed: 1 created, 2 started, 3 resumed */
    private static final Map<Activity, Integer> LIVE = Collections.synchronizedMap(new LinkedHashMap<Activity, Integer>());

    /** registered by the test's Application (TestBabyTinkerApplication) as it starts */
    public static final Application.ActivityLifecycleCallbacks TRACKER = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            LIVE.put(activity, 1);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LIVE.put(activity, 2);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            LIVE.put(activity, 3);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            LIVE.put(activity, 2);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            LIVE.put(activity, 1);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            LIVE.remove(activity);
        }
    };

    /**
     * Ends what a test started; Robolectric terminates each test's Application after the test, and
     * the test's Application calls this then. The activities the test left alive are paused,
     * stopped and destroyed, newest first (so a screen that registered itself with one of the
     * app's singletons is taken off it), the app tasks the test started are waited for, and the
     * default EventBus is made anew. The test's tasks land first, while its screens are there;
     * what the screens left on the main looper after their end is dropped with the looper, as
     * Robolectric drops it between tests.
     */
    public static void end() {
        try {
            settleTasks(true);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        List<Activity> alive = new ArrayList<Activity>(LIVE.keySet());
        Collections.reverse(alive);
        Instrumentation instrumentation = new Instrumentation();
        for (Activity activity : alive) {
            Integer state = LIVE.get(activity);
            try {
                if (state != null && state == 3) {
                    instrumentation.callActivityOnPause(activity);
                }
                if (state != null && state >= 2) {
                    instrumentation.callActivityOnStop(activity);
                }
                instrumentation.callActivityOnDestroy(activity);
            } catch (RuntimeException e) {
                System.err.println("ending " + activity + ": " + e);
            }
            LIVE.remove(activity);
        }
        // the time axis polling the /photos tab started: stopped, and made anew by the next test's
        // Application (it keeps the context it was first made with); so is the uri router; the
        // taps' debounce forgets this test's last tap, so that the next test's first tap counts
        try {
            Field router = BaByUriController.class.getDeclaredField("instance");
            router.setAccessible(true);
            router.set(null, null);
            Field lastClick = ClickUtil.class.getDeclaredField("lastClickTime");
            lastClick.setAccessible(true);
            lastClick.set(null, 0L);
            Field polling = TimeAxisPollingUtil.class.getDeclaredField("instance");
            polling.setAccessible(true);
            if (polling.get(null) != null) {
                ((TimeAxisPollingUtil) polling.get(null)).stopPolling();
                polling.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        try {
            settleTasks(false);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // the Application's singletons registered themselves on the default EventBus as it booted:
        // they go with it, so that they answer no event of the next test's Application (whose boot
        // makes the behaviour statistics anew, registered on the new bus)
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field behavior = BehaviorController.class.getDeclaredField("instance");
            behavior.setAccessible(true);
            behavior.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** an account the local server keeps, signed up with phone and password */
    public static Map<String, Object> serverAccount(String phone, String password, String nickname) {
        LocalServer server = LocalServer.start();
        long id = server.store().nextId();
        Map<String, Object> user = new LinkedHashMap<String, Object>();
        user.put("user_id", id);
        user.put("authentication_token", "tok-user-" + id);
        user.put("type", 0);
        user.put("phone", phone);
        user.put("nation_code", "86");
        user.put("password", password);
        user.put("nickname", nickname);
        user.put("main", "phone");
        user.put("platform", 4);
        user.put("coins", 0);
        user.put("devices", new ArrayList<String>());
        server.store().table("user_accounts").add(user);
        return user;
    }

    /** a new account on the local server, with a phone number no other test uses and password "secret66" */
    public static Map<String, Object> newServerAccount(String nickname) {
        return serverAccount(String.format("139%08d", LocalServer.start().store().nextId() % 100000000L), "secret66",
                nickname);
    }

    /**
     * Signs the server's account in on this device as the app's phone login does: the login
     * screen's own controller (as the graph injects it) asks the local server through its login
     * manager, which keeps the account through the AccountManager; then the login flag is set.
     */
    public static AccountDO signIn(Map<String, Object> user) {
        try {
            LoginActivity screen = new LoginActivity();
            BabyApplication.inject(screen);
            Object controller = field(screen, LoginActivity.class, "loginController");
            LoginManger manager = (LoginManger) field(controller, LoginController.class, "loginManager");
            BizResult<AccountOrigDTO> result = manager.loginByPhone(new HttpHelper(), (String) user.get("phone"), "",
                    (String) user.get("password"), "");
            if (result == null || !result.isSuccess()) {
                throw new AssertionError("login refused: " + (result == null ? null : result.getErrorMsg()));
            }
            FileStoreProxy.setBoolean("isLogin", true);
            return result.getData().accountDO;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private static Object field(Object owner, Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** the view under root that shows the text, or null */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString().trim())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** taps what shows the text under root (the view itself or the nearest one that takes taps) */
    public static void tap(View root, String text) {
        View view = withText(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * the page at url (as a screen loads it, sent as a web view sends it: non-ASCII percent-encoded)
     * as the local server answers it; the url must go to the local server and be answered 200
     */
    public static String served(String url) throws Exception {
        if (url == null || !url.startsWith(LocalServer.start().url() + "/")) {
            throw new AssertionError("not a page of the local server: " + url);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(new URI(url).toASCIIString()).openConnection();
        if (connection.getResponseCode() != 200) {
            throw new AssertionError(url + " answered " + connection.getResponseCode());
        }
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** taps what shows the text in the latest dialog */
    public static void tapInDialog(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null) {
            throw new AssertionError("no dialog for " + text);
        }
        tap(dialog.getWindow().getDecorView(), text);
    }

    /** the latest dialog's layout as drawn (to look at colours, a test runs with NATIVE graphics) */
    public static Bitmap drawnDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        Bitmap drawn = Bitmap.createBitmap(sheet.getWidth(), sheet.getHeight(), Bitmap.Config.ARGB_8888);
        sheet.draw(new Canvas(drawn));
        return drawn;
    }
}
