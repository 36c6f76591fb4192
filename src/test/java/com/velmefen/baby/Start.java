/*
 * Drives the app from its launcher screen to the main screen in one test and records each screen
 * on the way. start() first runs the services the Application started, then loops open(next(app))
 * until a MainActivity opens, tapping the guide's start button on the way, and finally selects
 * each tab. Each open and each tab calls settle() before show(). show() prints the visible texts
 * that collectTexts gathers and writes a PNG numbered by the shared shot counter. The main looper
 * is run by hand, with real sleeps in between so that answers from background threads can land.
 */
package com.velmefen.baby;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmefen.baby.common.app.BabyApplication;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.remind.controller.ReminderController;
import com.velmefen.baby.user.manager.AccountManager;
import com.velmefen.baby.user.ui.guide.UserGuideActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalServer;

/**
 * The start command (mvn -B test -Dtest=Start): starts the local server, boots the manifest's
 * Application, runs the services it starts (as a device would), launches the launcher screen and follows the screens it opens to the main screen,
 * then opens each of the five tabs. For every screen it prints the texts shown and writes a PNG
 * under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class Start {
    // Routes passed to selectTab, in the order their PNGs are numbered.
    private static final String[] TABS = {"/home", "/photos", "/circles", "/tools", "/mine"};
    // Incremented by each show, so the file names sort in capture order: the first screen is 01-…,
    // the second 02-….
    private int shot;

    @Test
    public void start() throws Exception {
        // Started first, because the services and screens call it.
        LocalServer server = LocalServer.start();
        System.out.println("Local server: " + server.url());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("Application: " + app.getClass().getName());
        // Runs before the launch, so the services' login and alarms are in place before any screen
        // opens.
        runServices(app, server);

        // Null means the manifest declares no launcher activity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher screen in the manifest", launch);
        Activity screen = open(launch);
        while (!(screen instanceof MainActivity)) {
            if (screen instanceof UserGuideActivity) {
                // the guide's "start" button
                screen.findViewById(com.velmefen.baby.user.R.id.iv_start).performClick();
            }
            screen = open(next(app));
        }

        MainActivity main = (MainActivity) screen;
        for (String tab : TABS) {
            main.selectTab(tab);
            // Lets the tab's requests answer before it is drawn.
            settle();
            show(main, "tab " + tab);
        }
    }

    /**
     * Does the device's part for the services the app started (Robolectric only records them):
     * creates and starts each, as the system would, and prints what they did.
     */
    private static void runServices(Application app, LocalServer server) throws Exception {
        Intent intent;
        int started = 0;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            @SuppressWarnings("unchecked")
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // The start ids count from 1: the first service gets 1, the second 2.
            Robolectric.buildService(type, intent).create().startCommand(0, ++started);
            System.out.println("== service " + type.getName());
        }
        // Lets the services' requests finish before the login and alarms are reported.
        settle();
        AccountDO account = BabyApplication.getObjectGraph().get(AccountManager.class).getAccount2();
        System.out.println("   anonymous login: " + (server.store().lastCall("/user_virtual_login") != null)
                + ", account " + (account == null ? null : account.getUserId() + " (type " + account.getType() + ")"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Each alarm's PendingIntent keeps the intent it will fire, which gives the action and
            // reminder type printed.
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            System.out.println("   alarm at " + new java.util.Date(alarm.getTriggerAtMs()) + ": " + fired.getAction()
                    + " type " + fired.getStringExtra(ReminderController.EXTRA_TYPE));
        }
    }

    /** starts the screen of the intent and shows it */
    private Activity open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the screen to resumed and visible, so its decor view is laid out for
        // show().
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        show(activity, type.getSimpleName());
        return activity;
    }

    /** the next screen the app starts (it may wait a few seconds, as the launcher screen does) */
    private static Intent next(Application app) throws Exception {
        // Allows 20 s of real time. Each round moves the looper's clock 200 ms, so a 2.5 s delay
        // comes due in the 13th round.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Intent intent = shadowOf(app).getNextStartedActivity();
            // Intents with no component are skipped, since open() needs the class name.
            if (intent != null && intent.getComponent() != null) {
                return intent;
            }
            // The real sleep gives background threads time to post their results.
            Thread.sleep(20);
        }
        throw new AssertionError("no screen followed");
    }

    /** lets the screen's background work (the local server's answers) arrive */
    private static void settle() throws Exception {
        // idle() runs only what is already due and does not move the clock; the 15 sleeps give
        // about 1.5 s of real time for answers to arrive, and the last idle runs what came in
        // during the final sleep.
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        collectTexts(root, texts);
        System.out.println("== " + name + " (" + activity.getClass().getName() + ")");
        for (String text : texts) {
            System.out.println("   " + text);
        }
        // A zero size would make createBitmap throw; the assertion fails with a clear message
        // instead.
        assertTrue("screen not laid out", root.getWidth() > 0 && root.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        shot++;
        // The name is reduced to letters, digits and dashes, with the edge dashes trimmed. With
        // shot 7, "tab /home" becomes 07-tab-home.png.
        File out = new File("target/screens", String.format("%02d-%s.png", shot,
                name.replaceAll("[^A-Za-z0-9]+", "-").replaceAll("^-|-$", "")));
        // Creates target/screens relative to the working directory if it is missing.
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("   -> " + out.getPath());
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not shown is skipped together with all its children.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Blank texts are dropped, and newlines become spaces so each text prints on one line.
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim().replace('\n', ' '));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
