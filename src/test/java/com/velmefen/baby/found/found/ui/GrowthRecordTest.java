/*
 * Runs the growth record flow: a weight is entered in RecordHWActivity, stored in the local
 * database read through env.dao, drawn on the HAWActivity curve, uploaded to the server's
 * growth_records table and listed in FoundHistoryActivity. The saved date comes back through
 * RecordHWActivity.callback or through the listener passed to startWithDate, and each test waits
 * for it before reading the database. An upload is triggered either by leaving the curve or by
 * calling syncHisRecords, and server rows are matched to this run by env.babySn. Dates are stored
 * as yyyy-MM-dd on the device and as yyyyMMdd on the server.
 */
package com.velmefen.baby.found.found.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.found.R;
import com.velmefen.baby.found.found.FoundTestEnv;
import com.velmefen.baby.found.found.controller.FoundHisController;
import com.velmefen.baby.found.found.data.FoundHisDo;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.quavolix.chartview.ChartView;
import com.quavolix.chartview.PointValue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A weight entered in RecordHWActivity is kept with its growth status, drawn on the curve,
 * uploaded when the curve screen closes, and listed in the history; both screens mark the chosen
 * tab.
 */
@RunWith(RobolectricTestRunner.class)
public class GrowthRecordTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anEnteredWeightIsKeptDrawnUploadedAndListed() throws Exception {
        final FoundTestEnv env = FoundTestEnv.start(200);
        Calendar today = Calendar.getInstance();
        // Today's date in yyyy-MM-dd form, compared with the saved date and the kept row; with the
        // dashes removed it becomes the server's yyyyMMdd form.
        final String todayStr = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // A one-slot array gives the callback somewhere to write, since a local variable captured
        // by the inner class cannot be reassigned.
        final String[] saved = new String[1];
        // The callback is a static field, so it is set before the activity is built; nothing in
        // this test clears it afterwards.
        RecordHWActivity.callback = new HAWActivity.HAWcallBackListener() {
            @Override
            public void onResult(String date) {
                saved[0] = date;
            }
        };
        Intent intent = new Intent(env.app, RecordHWActivity.class);
        intent.putExtra("tab", HAWActivity.TAB_WEIGHT);
        intent.putExtra("year", today.get(Calendar.YEAR));
        // Calendar months start at 0, so adding 1 gives the 1-based month the extra carries.
        intent.putExtra("month", today.get(Calendar.MONTH) + 1);
        intent.putExtra("day", today.get(Calendar.DAY_OF_MONTH));
        // 7.5f is the value the picker opens on, and every later assertion expects it.
        intent.putExtra("defaultVaule", 7.5f);
        RecordHWActivity record = Robolectric.buildActivity(RecordHWActivity.class, intent).setup().get();
        // the value picker opens at once on the given value; confirming keeps it
        Dialog picker = ShadowDialog.getLatestDialog();
        // the picker draws on a white ground, not see-through over the dimmed screen
        Bitmap sheet = StartTestEnv.drawnDialog();
        assertEquals(Color.WHITE, sheet.getPixel(1, 1));
        assertEquals(Color.WHITE, sheet.getPixel(1, sheet.getHeight() - 2));
        picker.findViewById(R.id.reminder_yes).performClick();
        // Idling the main looper runs the work posted by the confirm click, so the value text is
        // updated before it is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("7.5", ((TextView) record.findViewById(R.id.tvRecordValue)).getText().toString());
        record.findViewById(R.id.btnSave).performClick();
        FoundTestEnv.await(() -> saved[0] != null);
        assertEquals(todayStr, saved[0]);
        // Saving must also finish the entry screen.
        assertTrue(record.isFinishing());

        // worh 1 selects weight rows, and exactly one must exist with the user id, month 6 for the
        // baby started with 200, status 正常, and isUp 0 because nothing has been uploaded yet.
        List<FoundHisDo> kept = env.dao.query(FoundHisDo.class, Selector.from(FoundHisDo.class).where("worh", "=", 1));
        assertEquals(1, kept.size());
        assertEquals("7.5", kept.get(0).value);
        assertEquals(env.userId, kept.get(0).userId);
        assertEquals(6, kept.get(0).month);
        assertEquals("正常", kept.get(0).status);
        assertEquals(0, kept.get(0).isUp);

        // the curve draws it
        ActivityController<HAWActivity> curve = Robolectric.buildActivity(HAWActivity.class,
                HAWActivity.createIntent(env.app, HAWActivity.TAB_WEIGHT)).setup().visible();
        final ChartView chart = (ChartView) curve.get().findViewById(R.id.weight_chartview);
        // The chart's config is set asynchronously, so the test waits for both the config and its
        // single point.
        FoundTestEnv.await(() -> chart.getConfig() != null && chart.getConfig().getDataPoints().size() == 1);
        PointValue point = chart.getConfig().getDataPoints().get(0);
        // The point stores its value as a string, so it is parsed and compared with a tolerance of
        // 0.001.
        assertEquals(7.5f, Float.parseFloat(point.value), 0.001f);
        // its 体重 tab, the one chosen, is marked apart from 身高
        assertNotEquals(((TextView) curve.get().findViewById(R.id.radioW)).getCurrentTextColor(),
                ((TextView) curve.get().findViewById(R.id.radioH)).getCurrentTextColor());

        // leaving the curve uploads what is not uploaded yet
        curve.get().findViewById(R.id.baselayout_iv_left).performClick();
        final List<Map<String, Object>> onServer = env.server.store().table("growth_records");
        final List<Map<String, Object>> ours = new ArrayList<Map<String, Object>>();
        // Each poll scans the server's list under its lock and adds the matches for this baby to
        // ours; the poll stops on the first pass that finds any, and the size check then requires
        // exactly one.
        FoundTestEnv.await(() -> {
            synchronized (onServer) {
                for (Map<String, Object> r : onServer) {
                    if (env.babySn.equals(r.get("baby_sn"))) {
                        ours.add(r);
                    }
                }
            }
            return !ours.isEmpty();
        });
        assertEquals(1, ours.size());
        Map<String, Object> uploaded = ours.get(0);
        assertEquals(todayStr.replace("-", ""), uploaded.get("date"));
        assertEquals(7.5f, ((Number) uploaded.get("value")).floatValue(), 0.001f);
        // The upload must also set the local row's isUp to 1.
        FoundTestEnv.await(() -> env.dao.query(FoundHisDo.class, Selector.from(FoundHisDo.class).where("isUp", "=", 1)).size() == 1);

        // and the history lists it
        Intent historyIntent = new Intent(env.app, FoundHistoryActivity.class);
        // Tab 1 is the same number the weight rows carry in worh, and the colour check below
        // expects the weight tab to be marked.
        historyIntent.putExtra("tab", 1);
        FoundHistoryActivity history = Robolectric.buildActivity(FoundHistoryActivity.class, historyIntent).setup().get();
        final ListView list = (ListView) history.findViewById(R.id.foundHisListView);
        FoundTestEnv.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        FoundHisDo row = (FoundHisDo) list.getAdapter().getItem(0);
        assertNotNull(row);
        assertEquals("7.5", row.value);
        assertEquals(todayStr, row.date);
        assertNotEquals(((TextView) history.findViewById(R.id.radioW)).getCurrentTextColor(),
                ((TextView) history.findViewById(R.id.radioH)).getCurrentTextColor());
    }

    @Test
    public void aWeightForAnEarlierDayIsKeptUnderThatDay() throws Exception {
        final FoundTestEnv env = FoundTestEnv.start(200);
        Calendar day = Calendar.getInstance();
        // Thirty days back; Calendar adjusts the month and year when the day goes below 1.
        day.add(Calendar.DAY_OF_MONTH, -30);
        String dayStr = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        final String[] saved = new String[1];
        // the curve's record button opens the entry on the day chosen there
        RecordHWActivity.startWithDate(env.app, HAWActivity.TAB_WEIGHT, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH), 7.5f, date -> saved[0] = date);
        RecordHWActivity record = Robolectric.buildActivity(RecordHWActivity.class,
                shadowOf(env.app).getNextStartedActivity()).setup().get();
        // The entry screen shows the chosen day, not today's date.
        assertEquals(dayStr, ((TextView) record.findViewById(R.id.tvDataValue)).getText().toString());
        record.findViewById(R.id.btnSave).performClick();
        FoundTestEnv.await(() -> saved[0] != null);
        assertEquals(dayStr, saved[0]);
        List<FoundHisDo> kept = env.dao.query(FoundHisDo.class, Selector.from(FoundHisDo.class).where("worh", "=", 1));
        assertEquals(1, kept.size());
        assertEquals(dayStr, kept.get(0).date);
    }

    @Test
    public void aWeightNotUploadedYetGoesUpAfterTheServersRecordsAreFetched() throws Exception {
        final FoundTestEnv env = FoundTestEnv.start(200);
        Calendar earlier = Calendar.getInstance();
        earlier.add(Calendar.DAY_OF_MONTH, -30);
        // A LinkedHashMap row in the shape of the server's records, with the date in yyyyMMdd
        // form, for a weight 30 days earlier.
        Map<String, Object> onServer = new LinkedHashMap<String, Object>();
        onServer.put("baby_sn", env.babySn);
        onServer.put("worh", 1);
        onServer.put("date", new SimpleDateFormat("yyyyMMdd").format(earlier.getTime()));
        onServer.put("value", 7.0f);
        final List<Map<String, Object>> records = env.server.store().table("growth_records");
        records.add(onServer);
        // a weight of today kept on the device only, while the server's records are fetched
        final String[] saved = new String[1];
        Calendar day = Calendar.getInstance();
        RecordHWActivity.startWithDate(env.app, HAWActivity.TAB_WEIGHT, day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
                day.get(Calendar.DAY_OF_MONTH), 7.5f, date -> saved[0] = date);
        RecordHWActivity record = Robolectric.buildActivity(RecordHWActivity.class,
                shadowOf(env.app).getNextStartedActivity()).setup().get();
        // Saving stores today's 7.5 only on the device, because nothing has uploaded it yet.
        record.findViewById(R.id.btnSave).performClick();
        FoundTestEnv.await(() -> saved[0] != null);
        // FoundTestEnv.injected reads the controller that the entry activity holds under this
        // field name.
        FoundHisController controller = FoundTestEnv.injected(record, "foundHisController");
        // Fetching the server's records comes first, and settleTasks lets that background work
        // finish before the sync runs.
        controller.loadAllFoundRecords(env.app);
        StartTestEnv.settleTasks();
        // the next sync sends it
        controller.syncHisRecords(env.app);
        StartTestEnv.settleTasks();
        // The saved yyyy-MM-dd date with its dashes removed matches the server's yyyyMMdd date.
        String today = saved[0].replace("-", "");
        boolean sent = false;
        synchronized (records) {
            for (Map<String, Object> r : records) {
                // The |= keeps sent true once any row matches both this baby and today's date.
                sent |= env.babySn.equals(r.get("baby_sn")) && today.equals(r.get("date"));
            }
        }
        assertTrue(sent);
    }
}
