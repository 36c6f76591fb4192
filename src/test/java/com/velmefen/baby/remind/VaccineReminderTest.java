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
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.R;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.utils.BabyUriParseUtil;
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
 * J42: the app's core service runs at start; a signed-in user then sets up a 50-day-old baby
 * through the quick set-up, and the vaccine reminder is armed for 10:00 the day before the
 * two-month shots. It fires through BabyReminderReceiver and ReminderService, and in the foreground
 * shows the local notice dialog, whose OK opens the vaccines.
 */
@RunWith(RobolectricTestRunner.class)
public class VaccineReminderTest {

    /** the vaccine reminder's alarm, or null */
    private static ShadowAlarmManager.ScheduledAlarm vaccineAlarm(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (String.valueOf(ReminderController.TYPE_VACCINE).equals(intent.getStringExtra(ReminderController.EXTRA_TYPE))) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void aBabySetUpOnTheScreensGetsTheVaccineReminderWhoseNoticeOpensTheVaccines() throws Exception {
        LocalServer.start();
        Intent core = shadowOf(app()).getNextStartedService();
        assertEquals(CoreService.class.getName(), core.getComponent().getClassName());
        Robolectric.buildService(CoreService.class, core).create().startCommand(0, 1);
        StartTestEnv.settleTasks();

        StartTestEnv.signIn(StartTestEnv.newServerAccount("米粒妈"));
        BabyUriParseUtil.openUri("/baby/quickSet");
        QuickSetActivity quickSet = Robolectric.buildActivity(QuickSetActivity.class, awaitStarted(QuickSetActivity.class))
                .setup().get();
        Calendar born = Calendar.getInstance();
        born.add(Calendar.DAY_OF_MONTH, -50);
        ((EditText) quickSet.findViewById(com.velmefen.baby.ui.R.id.et_baby_nickname)).setText("米粒");
        ((EditText) quickSet.findViewById(com.velmefen.baby.ui.R.id.tv_birthday))
                .setText(new SimpleDateFormat("yyyy-MM-dd").format(born.getTime()));
        ((EditText) quickSet.findViewById(com.velmefen.baby.ui.R.id.tv_gender)).setText("女");
        quickSet.findViewById(com.velmefen.baby.ui.R.id.tv_finish).performClick();
        awaitStarted(MainActivity.class);

        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        await(() -> vaccineAlarm(alarms) != null);
        Calendar notice = (Calendar) born.clone();
        notice.add(Calendar.MONTH, 2);
        notice.add(Calendar.DAY_OF_MONTH, -1);
        notice.set(Calendar.HOUR_OF_DAY, 10);
        notice.set(Calendar.MINUTE, 0);
        ShadowAlarmManager.ScheduledAlarm vaccine = vaccineAlarm(alarms);
        assertEquals(notice.getTimeInMillis() / 60000, vaccine.getTriggerAtMs() / 60000);

        // it fires: the receiver hands it to the service, which notifies
        Intent fired = shadowOf(vaccine.operation).getSavedIntent();
        assertEquals(BabyReminderReceiver.class.getName(), fired.getComponent().getClassName());
        shadowOf(app()).clearStartedServices();
        new BabyReminderReceiver().onReceive(app(), fired);
        Intent serviceIntent = shadowOf(app()).getNextStartedService();
        Robolectric.buildService(ReminderService.class, serviceIntent).create().startCommand(0, 1);

        // in the foreground the notice also shows as a dialog; its OK opens the vaccines
        BabyLocalNoticeDialogActivity noticeScreen = Robolectric.buildActivity(BabyLocalNoticeDialogActivity.class,
                awaitStarted(BabyLocalNoticeDialogActivity.class)).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app().getString(R.string.push_content_yimiao),
                ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        dialog.findViewById(R.id.btnOK).performClick();
        awaitStarted(VaccineActivity.class);
        assertTrue(noticeScreen.isFinishing());
    }
}
