package com.velmefen.baby.ui.main.timeaxis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.velmefen.baby.common.utils.BabyTimeUtil;
import com.velmefen.baby.ui.main.timeaxis.model.SpecialTimeModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeAxisModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.oblatia.sdk.common.database.sqlite.Selector;
import com.oblatia.sdk.common.http.HttpResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The rules the time axis rests on: days of the local database grouping the photos, the page
 * bound the server's paging sets, moving photos to another day, and the baby's special days.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeAxisRulesTest {
    private TimeAxisTestEnv env;
    private TimeAxisManager manager;
    private long user;

    @Before
    public void setUp() {
        env = TimeAxisTestEnv.start("2016-05-01");
        user = env.userId;
        manager = env.controller().manager;
    }

    private TimeLineModel photo(int id, long takenAt) {
        TimeLineModel model = new TimeLineModel();
        model.setId(id);
        model.setVid(id);
        model.setUserId(user);
        model.setBaby_sn(env.babySn);
        model.setTaken_at(takenAt);
        model.setBaby_taken_time(BabyTimeUtil.formatChineseDateShanghai(takenAt));
        model.setPicture_url("p" + id + ".jpg");
        return model;
    }

    private TimeAxisModel day(long day, int count) {
        TimeAxisModel model = new TimeAxisModel();
        model.setUserId(user);
        model.setBaby_sn(env.babySn);
        model.setDay(day);
        model.setPhoto_count(count);
        return model;
    }

    private static HttpResult page(String lastTakenDate, int isLastPage) {
        HttpResult result = new HttpResult();
        result.setSuccess(true);
        result.setResult("{\"error_code\":0,\"mode\":0,\"data\":\"{\\\"home_time_line\\\":[],\\\"last_taken_date\\\":\\\""
                + lastTakenDate + "\\\",\\\"last_id\\\":5,\\\"is_last_page\\\":" + isLastPage + "}\"}");
        return result;
    }

    @Test
    public void daysAreBoundedByTheServersPageAndShowTheirPhotoCounts() {
        long d1 = TimeAxisTestEnv.dayStart(1);
        long d5 = TimeAxisTestEnv.dayStart(5);
        long d9 = TimeAxisTestEnv.dayStart(9);
        manager.updateTimeLines(Arrays.asList(photo(1, d1 + 60), photo(2, d1 + 120), photo(3, d1 + 180),
                photo(4, d1 + 240), photo(5, d5 + 60), photo(6, d9 + 60)));
        manager.saveTimeAxisModels(Arrays.asList(day(d1, 4), day(d5, 1), day(d9, 1)));

        // a first page that ends at day 5: day 9 waits for the next page
        manager.parseHomepageData(page(String.valueOf(d5), 0), 5, user, env.babySn, "2016-05-01");
        List<TimeAxisModel> shown = manager.getTimeAxisList(user, env.babySn, -1);
        assertEquals(Arrays.asList(d1, d5), days(shown));
        // four photos or more make a day of type 3; a day keeps at most 12 for the axis
        assertEquals(3, shown.get(0).getType());
        assertEquals(4, shown.get(0).getPhoto_count());
        assertEquals(1, shown.get(1).getType());

        // the last page lifts the bound
        manager.parseHomepageData(page("", 1), 6, user, env.babySn, "2016-05-01");
        assertEquals(Arrays.asList(d1, d5, d9), days(manager.getTimeAxisList(user, env.babySn, -1)));
        // a later page starts below the day it is asked for
        assertEquals(Arrays.asList(d9), days(manager.getTimeAxisList(user, env.babySn, d5)));
    }

    @Test
    public void movedPhotosKeepTheirTimeOfDayAndLeaveTheirOldDay() {
        long from = TimeAxisTestEnv.dayStart(3);
        long to = TimeAxisTestEnv.dayStart(6);
        TimeLineModel a = photo(11, from + 3600 * 8 + 61);
        TimeLineModel b = photo(12, from + 3600 * 20 + 5);
        manager.updateTimeLines(Arrays.asList(a, b));

        // the moment screen moves the rows it read from the database
        manager.updateTakenTimes(Arrays.asList(manager.getTimeLineByVid(user, env.babySn, 11)), to + 3600 * 13);
        assertEquals(to + 3600 * 8 + 61, manager.getTimeLineByVid(user, env.babySn, 11).getTaken_at());
        assertEquals(1, manager.getAllTimeLinesByDate(user, env.babySn, BabyTimeUtil.formatChineseDateShanghai(from)).size());
        assertEquals(11, manager.getAllTimeLinesByDate(user, env.babySn, BabyTimeUtil.formatChineseDateShanghai(to)).get(0).getId());
    }

    @Test
    public void specialDaysAreRebuiltFromTheBirthdayExceptHiddenOnesAndPhotoDays() {
        String birthday = BabyTimeUtil.formatDashDateShanghai(TimeAxisTestEnv.dayStart(400));
        long bornDay = BabyTimeUtil.parseChineseDate(BabyTimeUtil.formatChineseDateShanghai(TimeAxisTestEnv.dayStart(400)));
        // a photo day on the day of birth
        manager.saveTimeAxisModels(Arrays.asList(day(bornDay, 1)));

        manager.getTimeLineByTakenTime(user, env.babySn, birthday);
        List<Integer> kinds = new ArrayList<Integer>();
        for (TimeAxisModel row : manager.queryTimeAxisPage(user, env.babySn, -1)) {
            if (row.getType() == 4) {
                kinds.add(row.getMiniType());
            }
        }
        // full month, 100 days and the 1st birthday; the day of birth has its photos
        assertEquals(Arrays.asList(1, -100, -30), kinds);
        assertEquals(SpecialTimeModel.getStringByType(SpecialTimeModel.TYPE_FULL_MONTH),
                manager.queryTimeAxisPage(user, env.babySn, -1).get(2).getTitle());

        // hiding the 100 days (the axis row's close button) keeps it out of the next rebuild
        manager.addUnShowSpecial(env.babySn, -100);
        manager.getTimeLineByTakenTime(user, env.babySn, birthday);
        kinds.clear();
        for (TimeAxisModel row : manager.queryTimeAxisPage(user, env.babySn, -1)) {
            if (row.getType() == 4) {
                kinds.add(row.getMiniType());
            }
        }
        assertEquals(Arrays.asList(1, -30), kinds);

        // a photo added on a special day makes it a photo day, without the special title
        long fullMonth = manager.queryTimeAxisPage(user, env.babySn, -1).get(1).getDay();
        manager.addPhotoCount(user, env.babySn, fullMonth, 5);
        TimeAxisModel row = manager.getTimeAxisByDay(user, env.babySn, fullMonth);
        assertEquals(3, row.getType());
        assertEquals(5, row.getPhoto_count());
        assertEquals("", row.getTitle());
        assertTrue(manager.getTimeAxisByDay(user, env.babySn, TimeAxisTestEnv.dayStart(7)) == null);
    }

    @Test
    public void aPhotoDeletedOnAnotherPhoneIsDeletedHereAtTheNextSync() {
        // dad's photo comes in with a sync; then he deletes it on his phone
        Map<String, Object> dads = env.addServerPhoto(TimeAxisTestEnv.dayStart(2) + 60, "dad.jpg", "爸爸");
        manager.postTimeLine(env.controller().getHttpHelper(), env.babySn, null, null, user);
        Selector his = Selector.from(TimeLineModel.class).where("id", "=", dads.get("id"));
        assertEquals(0, env.dao.query(TimeLineModel.class, his).get(0).getIs_delete());
        synchronized (env.serverPhotos()) {
            dads.put("is_delete", 1);
            dads.put("seq", env.server.store().nextId());
        }

        // the next sync brings the deletion (with vid 0, as it is not this phone's photo)
        manager.postTimeLine(env.controller().getHttpHelper(), env.babySn, null, null, user);
        List<TimeLineModel> rows = env.dao.query(TimeLineModel.class, his);
        assertEquals(1, rows.size());
        assertEquals(1, rows.get(0).getIs_delete());
    }

    private static List<Long> days(List<TimeAxisModel> rows) {
        List<Long> days = new ArrayList<Long>();
        for (TimeAxisModel row : rows) {
            days.add(row.getDay());
        }
        return days;
    }
}
