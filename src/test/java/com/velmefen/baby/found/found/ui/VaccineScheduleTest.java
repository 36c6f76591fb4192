/*
 * Checks the vaccine schedule for a baby started with 200. The adapter's 23 vaccines must be
 * marked done exactly when their month is under 6. Marking vid 13 done in its detail must reach
 * the local VaccineUserDO table, and then the server's vaccine_marks table once the schedule
 * pauses. A second test builds a VaccineDO by hand to check a description whose last heading has
 * no text.
 */
package com.velmefen.baby.found.found.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.CheckBox;

import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.FoundTestEnv;
import com.velmefen.baby.found.found.adapter.VaccineAdapter;
import com.velmefen.baby.found.found.data.VaccineDO;
import com.velmefen.baby.found.found.data.VaccineUserDO;
import com.oblatia.sdk.common.database.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;


/**
 * The schedule shows with the shots before the baby's age taken as done; marking a later
 * shot done in its detail is kept and uploaded.
 */
@RunWith(RobolectricTestRunner.class)
public class VaccineScheduleTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theScheduleShowsAndAShotMarkedDoneIsKeptAndUploaded() throws Exception {
        final FoundTestEnv env = FoundTestEnv.start(200);
        ActivityController<VaccineActivity> schedule = Robolectric.buildActivity(VaccineActivity.class).setup();
        final VaccineAdapter adapter = schedule.get().adapter;
        // The schedule loads asynchronously, so the test waits for all 23 vaccines.
        FoundTestEnv.await(() -> adapter.getCount() == 23);

        // a six-month-old: the shots of months 0-5 count as done, the later ones not
        VaccineDO sixMonths = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            VaccineDO v = adapter.getVaccine(i);
            // The message names the vaccine and its month so a failure points at the row; a month
            // of 5 must be marked, and a month of 6 must not.
            assertEquals(v.getName() + " " + v.getMonth(), v.getMonth() < 6, v.getIs_mark());
            // vid 13 is kept for the detail steps; its month is 6, so it starts unmarked.
            if (v.getVid() == 13) {
                sixMonths = v;
            }
        }
        assertEquals("乙肝疫苗", sixMonths.getName());

        // its detail, opened from the list, marks it done
        VaccineDetailAcitivity.start(schedule.get(), sixMonths, true);
        Intent detailIntent = shadowOf(env.app).getNextStartedActivity();
        ActivityController<VaccineDetailAcitivity> detail = Robolectric.buildActivity(VaccineDetailAcitivity.class, detailIntent).setup();
        detail.get().findViewById(R.id.vaccine_time_layout).performClick();
        // the picker draws on a white ground, not see-through over the dimmed screen
        Bitmap sheet = StartTestEnv.drawnDialog();
        assertEquals(Color.WHITE, sheet.getPixel(1, 1));
        assertEquals(Color.WHITE, sheet.getPixel(1, sheet.getHeight() - 2));
        // The picker is dismissed without choosing anything, so the checkbox is still unchecked
        // when it is read.
        ShadowDialog.getLatestDialog().dismiss();
        CheckBox mark = (CheckBox) detail.get().findViewById(R.id.mark);
        assertFalse(mark.isChecked());
        mark.performClick();
        // The kept row is awaited only after the detail is paused.
        detail.pause();
        FoundTestEnv.await(() -> {
            List<VaccineUserDO> kept = env.dao.query(VaccineUserDO.class, Selector.from(VaccineUserDO.class).where("vid", "=", 13));
            return kept != null && !kept.isEmpty() && kept.get(0).getIs_mark();
        });

        // leaving the schedule uploads the marks
        schedule.pause();
        final List<Map<String, Object>> marks = env.server.store().table("vaccine_marks");
        FoundTestEnv.await(() -> {
            synchronized (marks) {
                for (Map<String, Object> m : marks) {
                    if ("13".equals(String.valueOf(m.get("vid"))) && Long.valueOf(env.userId).equals(m.get("user_id"))) {
                        // The first row that matches the vid and user decides the result: its
                        // is_mark must be Boolean TRUE.
                        return Boolean.TRUE.equals(m.get("is_mark"));
                    }
                }
            }
            return false;
        });
        // Once the await has seen the row, the table is scanned again to check its time.
        for (Map<String, Object> m : marks) {
            if ("13".equals(String.valueOf(m.get("vid"))) && Long.valueOf(env.userId).equals(m.get("user_id"))) {
                // sent in seconds
                long seconds = ((Number) m.get("vaccinate_time")).longValue();
                // A seconds count for a present-day time lies between 10^9 and 10^11; a
                // millisecond value, around 10^12, fails the check.
                assertTrue(seconds > 1000000000L && seconds < 100000000000L);
            }
        }
    }

    @Test
    public void aDescriptionWhoseLastHeadingHasNoTextShowsItsOtherParts() throws Exception {
        FoundTestEnv env = FoundTestEnv.start(200);
        VaccineDO vaccine = new VaccineDO();
        vaccine.setVid(13);
        vaccine.setName("乙肝疫苗");
        vaccine.setMonth(6);
        // The description ends with a heading and no text after it, with one paragraph under the
        // first heading.
        vaccine.setV_desc("【接种说明】\n\n预防乙型肝炎\n\n【注意事项】");
        VaccineDetailAcitivity.start(env.app, vaccine, true);
        VaccineDetailAcitivity detail = Robolectric.buildActivity(VaccineDetailAcitivity.class,
                shadowOf(env.app).getNextStartedActivity()).setup().get();
        // The paragraph under the first heading must still be on screen.
        assertNotNull(StartTestEnv.withText(detail.findViewById(android.R.id.content), "预防乙型肝炎"));
    }
}
