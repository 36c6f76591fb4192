/*
 * Runs the reminder path end to end under Robolectric: the local server is started, the core
 * service the app queued is run by hand, a user signs in and sets up a baby on the quick set-up
 * screen, and the test then reads the scheduled alarms from the shadow alarm manager. alarm()
 * tells the alarms apart by the type extra of each one's saved intent. Firing is done by calling
 * the receiver and then running the service it started, so the started-services list is cleared
 * first and the next started service is the one the receiver asked for.
 */
package com.velmefen.baby.remind;

import static com.velmefen.baby.StartTestEnv.app;
import static com.velmefen.baby.StartTestEnv.await;
import static com.velmefen.baby.StartTestEnv.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.R;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.utils.BabyUriParseUtil;
import com.velmefen.baby.found.found.ui.TodayBabyDetailActivity;
import com.velmefen.baby.found.found.ui.VaccineActivity;
import com.velmefen.baby.remind.controller.ReminderController;
import com.velmefen.baby.service.CoreService;
import com.velmefen.baby.service.ReminderService;
import com.velmefen.baby.ui.main.quickset.QuickSetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import localserver.LocalServer;

/**
 * The app's core service runs at start; a signed-in user then sets up a 50-day-old baby
 * through the quick set-up, and the vaccine reminder is armed for 10:00 the day before the
 * two-month shots. It fires through BabyReminderReceiver and ReminderService, and in the foreground
 * shows the local notice dialog, whose OK opens the vaccines; the tips alarm's opens the day's tip.
 */
@RunWith(RobolectricTestRunner.class)
public class VaccineReminderTest {

    /** the reminder's alarm of the type, or null */
    private static ShadowAlarmManager.ScheduledAlarm alarm(ShadowAlarmManager alarms, int type) {
        // the alarms are scanned in the order the shadow returns them and the first whose type
        // extra, compared as a string, matches wins; an intent with no such extra gives null and
        // never matches.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (String.valueOf(type).equals(intent.getStringExtra(ReminderController.EXTRA_TYPE))) {
                return alarm;
            }
        }
        // null while no alarm of this type is scheduled yet, which is what the await below polls
        // on.
        return null;
    }

    @Test
    public void aBabySetUpOnTheScreensGetsTheVaccineAndTipsRemindersWhoseNoticesOpenTheVaccinesAndTheTip() throws Exception {
        LocalServer.start();
        Intent core = shadowOf(app()).getNextStartedService();
        assertEquals(CoreService.class.getName(), core.getComponent().getClassName());
        // flags 0 and start id 1 run onStartCommand as a first start; settleTasks then lets the
        // work it posted finish before the sign-in.
        Robolectric.buildService(CoreService.class, core).create().startCommand(0, 1);
        StartTestEnv.settleTasks();

        StartTestEnv.signIn(StartTestEnv.newServerAccount("米粒妈"));
        BabyUriParseUtil.openUri("/baby/quickSet");
        QuickSetActivity quickSet = Robolectric.buildActivity(QuickSetActivity.class, awaitStarted(QuickSetActivity.class))
                .setup().get();
        Calendar born = Calendar.getInstance();
        // 50 days back puts the baby before the two-month shots, so the vaccine reminder is for
        // those.
        born.add(Calendar.DAY_OF_MONTH, -50);
        ((EditText) quickSet.findViewById(com.velmefen.baby.ui.R.id.et_baby_nickname)).setText("米粒");
        ((EditText) quickSet.findViewById(com.velmefen.baby.ui.R.id.tv_birthday))
                .setText(new SimpleDateFormat("yyyy-MM-dd").format(born.getTime()));
        ((EditText) quickSet.findViewById(com.velmefen.baby.ui.R.id.tv_gender)).setText("女");
        quickSet.findViewById(com.velmefen.baby.ui.R.id.tv_finish).performClick();
        awaitStarted(MainActivity.class);

        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        // the alarm is armed in the background after the quick set-up, so the test polls for it
        // instead of reading it at once.
        await(() -> alarm(alarms, ReminderController.TYPE_VACCINE) != null);
        // the expected notice is birth plus two months, one day back, at 10:00; born on 1 March,
        // it is 30 April 10:00; seconds stay as copied from now.
        Calendar notice = (Calendar) born.clone();
        notice.add(Calendar.MONTH, 2);
        notice.add(Calendar.DAY_OF_MONTH, -1);
        notice.set(Calendar.HOUR_OF_DAY, 10);
        notice.set(Calendar.MINUTE, 0);
        ShadowAlarmManager.ScheduledAlarm vaccine = alarm(alarms, ReminderController.TYPE_VACCINE);
        // both times are cut to whole minutes by integer division by 60000, so the seconds and
        // milliseconds left in notice don't matter.
        assertEquals(notice.getTimeInMillis() / 60000, vaccine.getTriggerAtMs() / 60000);

        // it fires: the receiver hands it to the service, which notifies
        Intent fired = shadowOf(vaccine.operation).getSavedIntent();
        assertEquals(BabyReminderReceiver.class.getName(), fired.getComponent().getClassName());
        // cleared so the next started service is the one the receiver starts, not one left from
        // the core service or the sign-in.
        shadowOf(app()).clearStartedServices();
        new BabyReminderReceiver().onReceive(app(), fired);
        Intent serviceIntent = shadowOf(app()).getNextStartedService();
        // the receiver only hands the intent on; the notice is made when the service's command
        // runs.
        Robolectric.buildService(ReminderService.class, serviceIntent).create().startCommand(0, 1);

        // in the foreground the notice also shows as a dialog; its OK opens the vaccines
        BabyLocalNoticeDialogActivity noticeScreen = Robolectric.buildActivity(BabyLocalNoticeDialogActivity.class,
                awaitStarted(BabyLocalNoticeDialogActivity.class)).setup().get();
        // the notice screen shows its text in a dialog, and the latest dialog is that one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.push_content_yimiao),
                ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        dialog.findViewById(R.id.btnOK).performClick();
        awaitStarted(VaccineActivity.class);
        // OK both starts the vaccines screen and finishes the notice screen.
        assertTrue(noticeScreen.isFinishing());

        // the tips alarm's notice opens the tip of the baby's day 50, whose page the local server answers
        shadowOf(app()).clearStartedServices();
        // the tips alarm is found by its own type in the same alarm list and fired the same way as
        // the vaccine one.
        new BabyReminderReceiver().onReceive(app(), shadowOf(alarm(alarms, ReminderController.TYPE_TODAY_BABY).operation).getSavedIntent());
        Robolectric.buildService(ReminderService.class, shadowOf(app()).getNextStartedService()).create().startCommand(0, 1);
        Robolectric.buildActivity(BabyLocalNoticeDialogActivity.class, awaitStarted(BabyLocalNoticeDialogActivity.class)).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
        TodayBabyDetailActivity tip = Robolectric.buildActivity(TodayBabyDetailActivity.class,
                awaitStarted(TodayBabyDetailActivity.class)).setup().get();
        // the page is the web view with the integer tag 0 under the tip's content view.
        WebView page = (WebView) tip.findViewById(R.id.tipdetail_content).findViewWithTag(0);
        // the URL it last loaded is looked up on the local server, whose answer carries the day's
        // tip heading.
        assertTrue(StartTestEnv.served(shadowOf(page).getLastLoadedUrl()).contains("<h1>抬头练习</h1>"));
    }
}
