package com.velmefen.baby.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.velmefen.baby.R;
import com.velmefen.baby.found.found.FoundTestEnv;
import com.velmefen.baby.remind.controller.ReminderController;
import com.velmefen.baby.service.CoreService;
import com.velmefen.baby.service.ReminderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * J42: the vaccine reminder is scheduled from the vaccine schedule (10:00 the day before the next
 * shot), fires through BabyReminderReceiver and ReminderService, and in the foreground shows the
 * local notice dialog whose OK opens the vaccines.
 */
@RunWith(RobolectricTestRunner.class)
public class VaccineReminderTest {
    private static final String VACCINE = String.valueOf(ReminderController.TYPE_VACCINE);

    /** the alarm for that receiver (and that reminder type, when given) */
    private static ShadowAlarmManager.ScheduledAlarm alarmFor(ShadowAlarmManager alarms, String className, String type) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if (intent.getComponent() != null && className.equals(intent.getComponent().getClassName())
                    && (type == null || type.equals(intent.getStringExtra(ReminderController.EXTRA_TYPE)))) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void theNextShotsReminderFiresAndItsNoticeOpensTheVaccines() throws Exception {
        final FoundTestEnv env = FoundTestEnv.start(50);
        // the core service, which the app starts, schedules the reminders
        Robolectric.buildService(CoreService.class).create();
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) env.app.getSystemService(Context.ALARM_SERVICE));
        FoundTestEnv.await(() -> alarmFor(alarms, BabyReminderReceiver.class.getName(), VACCINE) != null);

        // the two-month shots: 10:00 the day before the baby is two months old
        Calendar notice = Calendar.getInstance();
        notice.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(env.birthday));
        notice.add(Calendar.MONTH, 2);
        notice.add(Calendar.DAY_OF_MONTH, -1);
        notice.set(Calendar.HOUR_OF_DAY, 10);
        ShadowAlarmManager.ScheduledAlarm vaccine = alarmFor(alarms, BabyReminderReceiver.class.getName(), VACCINE);
        assertEquals(notice.getTimeInMillis() / 60000, vaccine.getTriggerAtMs() / 60000);
        // and the daily alarm for the tools dot
        assertNotNull(alarmFor(alarms, AlarmReceiver.class.getName(), null));

        // it fires: the receiver hands it to the service, which notifies
        Intent fired = shadowOf(vaccine.operation).getSavedIntent();
        assertEquals(ReminderController.ACTION_REMINDERS, fired.getAction());
        shadowOf(env.app).clearStartedServices();
        new BabyReminderReceiver().onReceive(env.app, fired);
        Intent serviceIntent = shadowOf(env.app).getNextStartedService();
        assertEquals(ReminderService.class.getName(), serviceIntent.getComponent().getClassName());
        Robolectric.buildService(ReminderService.class, serviceIntent).create().startCommand(0, 1);

        // in the foreground the notice also shows as a dialog; its OK opens the vaccines
        Intent noticeIntent = shadowOf(env.app).getNextStartedActivity();
        assertEquals(BabyLocalNoticeDialogActivity.class.getName(), noticeIntent.getComponent().getClassName());
        BabyLocalNoticeDialogActivity noticeScreen = Robolectric.buildActivity(BabyLocalNoticeDialogActivity.class, noticeIntent)
                .setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(env.app.getString(R.string.push_content_yimiao),
                ((TextView) dialog.findViewById(R.id.tvContent)).getText().toString());
        dialog.findViewById(R.id.btnOK).performClick();
        Intent opened = shadowOf(env.app).getNextStartedActivity();
        assertEquals("com.velmefen.baby.found.found.ui.VaccineActivity", opened.getComponent().getClassName());
        assertTrue(noticeScreen.isFinishing());
    }
}
