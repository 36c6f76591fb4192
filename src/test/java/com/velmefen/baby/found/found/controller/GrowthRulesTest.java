package com.velmefen.baby.found.found.controller;

import com.velmefen.baby.RealTabHost;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.FoundTestEnv;
import com.velmefen.baby.found.found.data.FoundHisDo;
import com.velmefen.baby.found.found.ui.HAWActivity;
import com.velmefen.baby.found.found.ui.RecordHWActivity;
import com.velmefen.baby.found.found.util.DayUtil;
import com.oblatia.sdk.common.database.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The growth rules: the status of a value against the reference range of the baby's sex and month,
 * what the records sync refuses, and the value a new record starts from.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class GrowthRulesTest {

    @Test
    public void theStatusFollowsTheRangeOfTheBabysSexAndMonth() {
        DayUtil rules = DayUtil.getInstance();
        android.content.Context context = RuntimeEnvironment.getApplication();
        // a six-month-old boy's weight: normal around 7.9 kg, the range 2 SD either side
        assertEquals("正常", rules.getGrowthStatus(context, 1, 7.9f, 6, 1));
        assertEquals("偏胖", rules.getGrowthStatus(context, 1, 10.5f, 6, 1));
        assertEquals("偏瘦", rules.getGrowthStatus(context, 1, 5.5f, 6, 1));
        assertEquals("偏高", rules.getGrowthStatus(context, 2, 75f, 6, 1));
        assertEquals("偏矮", rules.getGrowthStatus(context, 2, 60f, 6, 1));
        // the same 9.5 kg is normal for a six-month-old boy but heavy for a girl
        assertEquals("正常", rules.getGrowthStatus(context, 1, 9.5f, 6, 1));
        assertEquals("偏胖", rules.getGrowthStatus(context, 1, 9.5f, 6, 2));
        // past the table's last month there is no status
        assertEquals("", rules.getGrowthStatus(context, 1, 20f, 82, 1));
    }

    @Test
    public void theSyncKeepsNoHeightUnder40NorARecordBeforeBirth() throws Exception {
        final FoundTestEnv env = FoundTestEnv.start(100);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        Calendar after = Calendar.getInstance();
        after.add(Calendar.DAY_OF_MONTH, -10);
        Calendar before = Calendar.getInstance();
        before.add(Calendar.DAY_OF_MONTH, -130);
        List<Map<String, Object>> onServer = env.server.store().table("growth_records");
        onServer.add(record(env, 1, day.format(before.getTime()), 4f));
        onServer.add(record(env, 2, day.format(after.getTime()), 35f));
        onServer.add(record(env, 2, day.format(after.getTime()), 62f));

        // the tools tab, finding no records on the device, fetches the baby's records
        env.openTools();
        // the weights are kept before the heights, so the one kept is the last
        FoundTestEnv.await(() -> {
            List<FoundHisDo> kept = env.dao.queryAll(FoundHisDo.class);
            return kept != null && !kept.isEmpty();
        });
        List<FoundHisDo> kept = env.dao.queryAll(FoundHisDo.class);
        assertEquals(1, kept.size());
        assertEquals(2, kept.get(0).worh);
        assertEquals(62f, Float.parseFloat(kept.get(0).value), 0.001f);
        assertEquals(1, kept.get(0).isUp);
    }

    private static Map<String, Object> record(FoundTestEnv env, int worh, String date, float value) {
        Map<String, Object> record = new LinkedHashMap<String, Object>();
        record.put("baby_sn", env.babySn);
        record.put("worh", worh);
        record.put("date", date);
        record.put("value", value);
        return record;
    }

    @Test
    public void aNewRecordStartsFromTheNormalOfTheBabysMonthAndAnEmptyValueIsNotSaved() throws Exception {
        final FoundTestEnv env = FoundTestEnv.start(370);
        Calendar today = Calendar.getInstance();
        Intent intent = new Intent(env.app, RecordHWActivity.class);
        intent.putExtra("tab", HAWActivity.TAB_WEIGHT);
        intent.putExtra("year", today.get(Calendar.YEAR));
        intent.putExtra("month", today.get(Calendar.MONTH) + 1);
        intent.putExtra("day", today.get(Calendar.DAY_OF_MONTH));
        intent.putExtra("defaultVaule", 0f);
        RecordHWActivity record = Robolectric.buildActivity(RecordHWActivity.class, intent).setup().get();
        // a twelve-month-old boy: the table's normal weight of month 12
        assertEquals("9.6", ((TextView) record.findViewById(R.id.tvRecordValue)).getText().toString());

        // the screen's controller keeps no record without a value
        FoundHisController controller = FoundTestEnv.injected(record, "foundHisController");
        String date = new SimpleDateFormat("yyyy-MM-dd").format(today.getTime());
        final String[] savedDates = new String[2];
        FoundHisDo empty = new FoundHisDo();
        empty.date = date;
        empty.value = "";
        empty.worh = 1;
        controller.saveHisRecord(env.app, empty, saved -> savedDates[0] = saved);
        FoundHisDo height = new FoundHisDo();
        height.date = date;
        height.value = "75.5";
        height.worh = 2;
        controller.saveHisRecord(env.app, height, saved -> savedDates[1] = saved);
        FoundTestEnv.await(() -> savedDates[1] != null);
        assertEquals(null, savedDates[0]);
        List<FoundHisDo> kept = env.dao.query(FoundHisDo.class, Selector.from(FoundHisDo.class).where("userId", "=", env.userId));
        assertEquals(1, kept.size());
        assertEquals(2, kept.get(0).worh);
    }
}
