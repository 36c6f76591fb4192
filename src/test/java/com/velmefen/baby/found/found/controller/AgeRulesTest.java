/*
 * Robolectric tests of the age-driven rules in the tools tab, the today's-tips screen and the
 * vaccine screen. Each runs against a fresh FoundTestEnv whose baby is a chosen number of days
 * old. Results come back in two ways. Screens post events on the default EventBus, which the inner
 * Subscriber stores in one shared reference that the tests reset before opening a screen and poll
 * afterwards. The today's-tips request is found among the calls the local server records. The
 * tools checks read the menu types from the cached-data event and the injected controller's
 * over-limit answer.
 */
package com.velmefen.baby.found.found.controller;

import com.velmefen.baby.RealTabHost;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.velmefen.baby.found.found.FoundTestEnv;
import com.velmefen.baby.found.found.data.VaccineDO;
import com.velmefen.baby.found.found.data.YuerTabDO;
import com.velmefen.baby.found.found.data.YuerTableItemModel;
import com.velmefen.baby.found.found.ui.TodayBabyActivity;
import com.velmefen.baby.found.found.ui.VaccineActivity;
import com.velmefen.baby.found.found.ui.yuer.FoundFragment;
import com.oblatia.sdk.common.filestore.FileStoreProxy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import de.greenrobot.event.EventBus;
import localserver.Call;

/**
 * The rules that follow the baby's age in days: the everyday entry of the tools tab until three
 * years (1096 days), the parenting day asked for today's tips, and which shots count as done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class AgeRulesTest {
    // The subscriber writes this when EventBus delivers, and await's condition reads it on the
    // test thread. It holds the last event of either type, so each caller resets it to null before
    // opening a screen.
    private final AtomicReference<Object> event = new AtomicReference<Object>();

    // EventBus calls the public onEvent method whose parameter type matches the posted event, so
    // each handler here receives only its own event type.
    public class Subscriber {
        public void onEvent(FoundController.GetYuerCacheDataEvent e) {
            event.set(e);
        }

        public void onEvent(VaccineController.VaccineListEvent e) {
            event.set(e);
        }
    }

    private final Subscriber subscriber = new Subscriber();
    private FoundFragment tab;

    @After
    public void tearDown() {
        // The default bus is process-wide, so a subscriber left registered would keep receiving
        // events after this test. The check skips tests that never registered it.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    // Starts a fresh user whose baby is babyAgeDays old and caches a tab list holding one menu of
    // url_type 106. It then opens the tools tab and returns, in order, the url types of every menu
    // in the cached-data event. It also sets tab, which overLimit reads, so overLimit only works
    // after this has run.
    private List<Integer> cachedToolTypes(int babyAgeDays) throws Exception {
        FoundTestEnv env = FoundTestEnv.start(babyAgeDays);
        FileStoreProxy.setValue("key_yuer_tab_cache",
                "[{\"style\":1,\"separator\":0,\"menu\":[{\"id\":9,\"name\":\"疫苗时间表\",\"url_type\":106}]}]");
        // theEverydayEntryShowsUntilThreeYears calls this twice. Clearing the reference makes
        // await wait for this opening's event instead of returning at once on the previous one.
        event.set(null);
        // On the second call the subscriber is already registered, so it is registered only once.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
        // the tab shows the cached tools first
        tab = env.openTools();
        FoundTestEnv.await(() -> event.get() != null);
        List<Integer> types = new ArrayList<Integer>();
        for (YuerTableItemModel model : ((FoundController.GetYuerCacheDataEvent) event.get()).tabs) {
            // Inside this loop, tab names one menu entry and hides the field of the same name.
            for (YuerTabDO tab : model.getMenu()) {
                types.add(tab.getUrl_type());
            }
        }
        return types;
    }

    private boolean overLimit() throws Exception {
        // Reads the controller injected into the tab's foundController field and asks whether the
        // baby is over the age limit.
        return FoundTestEnv.<FoundController>injected(tab, "foundController").isBabyOverLimit();
    }

    @Test
    public void theEverydayEntryShowsUntilThreeYears() throws Exception {
        // At 1094 days an entry of type 101 comes before the cached 106, and the controller
        // reports the baby as under the limit.
        List<Integer> young = cachedToolTypes(1094);
        assertEquals(101, (int) young.get(0));
        assertEquals(106, (int) young.get(1));
        assertFalse(overLimit());

        List<Integer> old = cachedToolTypes(1096);
        // At 1096 days only the cached menu is left and overLimit turns true; the test does not
        // try 1095.
        assertEquals(1, old.size());
        assertEquals(106, (int) old.get(0));
        assertTrue(overLimit());
    }

    @Test
    public void todaysTipsAreAskedForTheDayOfLifeCountingTheBirthdayAsDayOne() throws Exception {
        FoundTestEnv env = FoundTestEnv.start(10);
        // Counting the server's calls here lets asked look only at requests made after this point.
        final int before = env.server.store().calls().size();
        Robolectric.buildActivity(TodayBabyActivity.class).setup();
        FoundTestEnv.await(() -> asked(env, before) != null);
        Call asked = asked(env, before);
        // A 10-day-old baby is on day 10 + 1 = 11.
        assertEquals("11", asked.param("parenting_day", null));
        assertEquals("0", asked.param("parenting_year", null));
        // Under one month old, both the year count and the month count are 0.
        assertEquals("0", asked.param("month_of_year", null));
        // in the first month the day of the month is sent counting from one
        assertEquals("11", asked.param("day_of_month", null));
    }

    /** this test's request for today's tips */
    private static Call asked(FoundTestEnv env, int before) {
        List<Call> calls = env.server.store().calls();
        // Returns the first /today_baby call made from index before onward, or null while none has
        // arrived, which keeps await polling.
        for (Call call : calls.subList(before, calls.size())) {
            if (call.path.equals("/today_baby")) {
                return call;
            }
        }
        return null;
    }

    @Test
    public void shotsBeforeTheBabysMonthCountAsDoneUnlessTheUsersRecordSaysNot() throws Exception {
        // At 100 days the baby is in month 3 of the schedule.
        FoundTestEnv env = FoundTestEnv.start(100);
        // the server keeps the user's marks of this baby
        Map<String, Object> notDone = new LinkedHashMap<String, Object>();
        notDone.put("user_id", env.userId);
        notDone.put("baby_sn", env.babySn);
        notDone.put("vid", 2);
        notDone.put("is_mark", false);
        notDone.put("notice_time", -1L);
        notDone.put("vaccinate_time", 0L);
        // The mark is stored on the server under this user's id and the baby's serial, and the
        // test expects vid 2 to come back not done whatever its month.
        env.server.store().table("vaccine_marks").add(notDone);
        event.set(null);
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
        // the schedule of a baby in its fourth month (month 3)
        Robolectric.buildActivity(VaccineActivity.class).setup();
        FoundTestEnv.await(() -> event.get() != null);
        // Every shot except vid 2 follows the age rule: it is done exactly when its month is below
        // 3. The failure message carries the shot's name and month, so a failing assertion
        // identifies the shot.
        for (VaccineDO v : ((VaccineController.VaccineListEvent) event.get()).vaccines) {
            if (v.getVid() == 2) {
                // the user said the BCG shot is not done, and it asked for no reminder
                assertFalse(v.getIs_mark());
                assertEquals(-1, v.getNotice_time());
            } else {
                assertEquals(v.getName() + " " + v.getMonth(), v.getMonth() < 3, v.getIs_mark());
            }
        }
    }
}
