/*
 * Checks what happens around app start. With no account the core service logs in anonymously,
 * stores the virtual account and its token where the shared modules read them, arms the daily
 * alarm and starts the time sync service; with a signed-in user it makes no anonymous login; and
 * the traveler login screen, given a second intent, asks about the newer account.
 * startedCoreService() takes the core service the app queued and runs its first command, as the
 * system would.
 */
package com.velmefen.baby.service;

import static com.velmefen.baby.StartTestEnv.app;
import static com.velmefen.baby.StartTestEnv.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.app.Constant;
import com.velmefen.baby.common.data.AccountDO;
import com.velmefen.baby.common.service.TimeSyncService;
import com.velmefen.baby.remind.AlarmReceiver;
import com.velmefen.supportlib.BeanManager;
import com.oblatia.framework.biz.ui.traveler.TravelerInfo;
import com.oblatia.framework.biz.ui.traveler.TravelerLoginActivity;
import com.oblatia.sdk.common.database.BaseContentResolver;
import com.oblatia.sdk.common.filestore.FileStoreProxy;
import com.oblatia.sdk.core.StringUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;


import localserver.LocalServer;

/**
 * The core service the app starts logs in anonymously when there is no account, and keeps
 * the virtual token; the reminders are armed, and the time axis sync service is started. The
 * union (traveler) login, started again, offers the account it was last started with.
 */
@RunWith(RobolectricTestRunner.class)
public class CoreServiceTest {

    @Test
    public void withNoAccountTheServiceLogsInAnonymouslyAndArmsTheReminders() throws Exception {
        LocalServer server = LocalServer.start();
        startedCoreService();

        // a one-element array lets the lambda, which can only capture effectively final locals,
        // hand the found account back.
        final AccountDO[] virtual = new AccountDO[1];
        // the anonymous login finishes in the background, so the accounts table is polled until an
        // account of type 1 appears.
        await(() -> {
            for (AccountDO account : new BaseContentResolver(app(), Constant.packageName).queryAll(AccountDO.class)) {
                if (account.getType() == 1) {
                    virtual[0] = account;
                }
            }
            return virtual[0] != null;
        });
        assertTrue(server.store().lastCall("/user_virtual_login") != null);
        assertFalse(StringUtils.isEmpty(virtual[0].getAuthToken()));
        // the token is kept both in the account row and in the file store under "virtual_token".
        assertEquals(virtual[0].getAuthToken(), FileStoreProxy.getString("virtual_token"));
        // the shared modules see an anonymous user: no user id, the virtual one, its token
        Context context = app();
        // an anonymous user has user id 0 and an empty user token; the virtual id and token come
        // from the account row.
        assertEquals(0, BeanManager.getUtilSaver().getUserId(context));
        assertEquals(virtual[0].getUserId().intValue(), BeanManager.getUtilSaver().getUserVirtualId(context));
        assertEquals(virtual[0].getAuthToken(), BeanManager.getUtilSaver().getUserVirtualToken(context));
        assertEquals("", BeanManager.getUtilSaver().getUserToken(context));

        // the daily reminder alarm goes to the app's alarm receiver
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        // any alarm whose saved intent names the alarm receiver counts; intents without a
        // component are skipped by the null check.
        boolean daily = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            daily |= fired.getComponent() != null
                    && fired.getComponent().getClassName().equals(AlarmReceiver.class.getName());
        }
        assertTrue(daily);
        // and it starts the time axis's sync service
        assertEquals(TimeSyncService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    /** runs the core service the app started, as the system does */
    private static void startedCoreService() {
        // the next started service is read from the app's shadow, so this must run before anything
        // else starts a service.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(CoreService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(CoreService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void aSignedInUserIsNotLoggedInAnonymously() throws Exception {
        LocalServer server = LocalServer.start();
        AccountDO account = StartTestEnv.signIn(StartTestEnv.newServerAccount("米粒妈"));
        // calls made while signing in are counted so that only those after the service starts are
        // checked.
        int before = server.store().calls().size();

        startedCoreService();
        // lets the service's background work finish first; without it an anonymous login could
        // come after the loop has run.
        StartTestEnv.settleTasks();
        for (int i = before; i < server.store().calls().size(); i++) {
            assertFalse(server.store().calls().get(i).path.equals("/user_virtual_login"));
        }
        assertEquals(account.getUserId().intValue(), BeanManager.getUtilSaver().getUserId(app()));
        assertEquals(account.getAuthToken(), BeanManager.getUtilSaver().getUserToken(app()));
    }

    @Test
    public void aTravelerLoginStartedAgainOffersTheNewAccount() {
        // the first start opens the login screen, built from the intent the shadow recorded.
        TravelerLoginActivity.start(app(), new TravelerInfo(1, "t1", 0, "米粒", "宝宝"));
        ActivityController<TravelerLoginActivity> login = Robolectric.buildActivity(TravelerLoginActivity.class,
                shadowOf(app()).getNextStartedActivity()).setup();
        TravelerLoginActivity.start(app(), new TravelerInfo(2, "t2", 0, "豆豆", "宝宝"));
        // the second start reaches the running screen through newIntent, which shows the question
        // naming the new nickname.
        login.newIntent(shadowOf(app()).getNextStartedActivity());
        assertEquals("是否使用 豆豆 的账号登录？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
