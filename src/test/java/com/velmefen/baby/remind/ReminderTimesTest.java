package com.velmefen.baby.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.velmefen.baby.found.found.FoundTestEnv;
import com.velmefen.baby.found.found.data.VaccineDO;
import com.velmefen.baby.found.found.data.VaccineUserDO;
import com.velmefen.baby.found.found.manager.VaccineManager;
import com.velmefen.baby.remind.controller.ReminderController;
import com.velmefen.baby.remind.data.ReminderDO;
import com.velmefen.baby.service.ReminderService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The reminder times: a reminder's next time of day, and which shot the vaccine reminder is for.
 */
@RunWith(RobolectricTestRunner.class)
public class ReminderTimesTest {

    @Test
    public void aReminderGoesOffAtItsTimeTodayOrElseTomorrow() throws Exception {
        FoundTestEnv.start(100);
        Calendar now = Calendar.getInstance();
        ReminderDO later = new ReminderDO();
        Calendar soon = (Calendar) now.clone();
        soon.add(Calendar.MINUTE, 2);
        later.setReminderTime(soon.get(Calendar.HOUR_OF_DAY), soon.get(Calendar.MINUTE));
        later.computeCalendar();
        Calendar passed = (Calendar) now.clone();
        passed.add(Calendar.MINUTE, -2);
        ReminderDO earlier = new ReminderDO();
        earlier.setReminderTime(passed.get(Calendar.HOUR_OF_DAY), passed.get(Calendar.MINUTE));
        earlier.computeCalendar();
        // two minutes ahead is today (or tomorrow, across midnight); two minutes ago is a day on
        assertEquals(soon.get(Calendar.DAY_OF_YEAR), later.calendar.get(Calendar.DAY_OF_YEAR));
        Calendar tomorrow = (Calendar) passed.clone();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        assertEquals(tomorrow.get(Calendar.DAY_OF_YEAR), earlier.calendar.get(Calendar.DAY_OF_YEAR));
        assertEquals(passed.get(Calendar.HOUR_OF_DAY), earlier.calendar.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, earlier.calendar.get(Calendar.SECOND));
        // with a compute date the reminder is on that date ("20:00" by default)
        ReminderDO dated = new ReminderDO();
        dated.setComputeDate("2099-05-06");
        dated.computeCalendar();
        assertEquals("2099-05-06 20:00", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(dated.calendar.getTime()));
    }

    @Test
    public void theVaccineReminderIsForTheSoonestShotNotDoneWhoseNoticeIsAhead() throws Exception {
        FoundTestEnv env = FoundTestEnv.start(100);
        // the reminder controller's schedule, as the reminder service has it injected
        ReminderService service = Robolectric.buildService(ReminderService.class).create().get();
        ReminderController reminders = FoundTestEnv.injected(service, "reminderController");
        VaccineManager vaccines = FoundTestEnv.injected(reminders, "vaccineManager");
        Calendar birth = Calendar.getInstance();
        birth.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(env.birthday));
        // the local schedule: the four-month shots come next
        assertEquals(4, vaccines.computeNextVaccine(env.userId, birth).getMonth());

        // shots already done are skipped, and so is a notice due within half a minute
        List<VaccineUserDO> marks = new ArrayList<VaccineUserDO>();
        for (VaccineDO v : vaccines.loadVaccines()) {
            if (v.getMonth() == 4) {
                VaccineUserDO done = new VaccineUserDO();
                done.setVid(v.getVid());
                done.setUserId(env.userId);
                done.setIs_mark(true);
                marks.add(done);
            }
            if (v.getMonth() == 5) {
                VaccineUserDO soon = new VaccineUserDO();
                soon.setVid(v.getVid());
                soon.setUserId(env.userId);
                soon.setNotice_time(System.currentTimeMillis() + 10000);
                soon.setVaccinate_time(System.currentTimeMillis() + 86400000L);
                marks.add(soon);
            }
        }
        vaccines.saveUserVaccines(env.userId, marks);
        assertEquals(6, vaccines.computeNextVaccine(env.userId, birth).getMonth());

        // a baby past the whole schedule gets no vaccine reminder
        Calendar longAgo = Calendar.getInstance();
        longAgo.add(Calendar.YEAR, -8);
        assertNull(vaccines.computeNextVaccine(env.userId, longAgo));
    }
}
