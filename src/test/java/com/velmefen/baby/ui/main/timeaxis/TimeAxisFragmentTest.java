package com.velmefen.baby.ui.main.timeaxis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.velmefen.baby.RealTabHost;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.utils.BabyTimeUtil;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.timeaxis.model.TimeAxisModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.Call;

/**
 * The /photos time axis shows the baby's days from the server and from the local database,
 * one row per day, newest first, and loads the older days on demand; the tab's polls that bring
 * nothing new leave them loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class TimeAxisFragmentTest {

    @Test
    public void showsTheDaysOfTheServerAndTheLocalPhotosAndLoadsOlderDays() throws Exception {
        final TimeAxisTestEnv env = TimeAxisTestEnv.start(BabyTimeUtil.formatDashDateShanghai(TimeAxisTestEnv.dayStart(400)));
        // 12 days of two photos each on the server (the server pages 10 days at a time)
        for (int day = 1; day <= 12; day++) {
            env.addServerPhoto(TimeAxisTestEnv.dayStart(day) + 3600, "d" + day + "a.jpg", "爸爸");
            env.addServerPhoto(TimeAxisTestEnv.dayStart(day) + 7200, "d" + day + "b.jpg", "爸爸");
        }
        // and one photo of day 3 still waiting on this device to be uploaded
        TimeLineModel pending = new TimeLineModel();
        pending.setUserId(env.userId);
        pending.setBaby_sn(env.babySn);
        pending.setVid(99);
        pending.setTaken_at(TimeAxisTestEnv.dayStart(3) + 100);
        pending.setBaby_taken_time(BabyTimeUtil.formatChineseDateShanghai(TimeAxisTestEnv.dayStart(3)));
        pending.setPicture_url("/sdcard/DCIM/pending.jpg");
        env.dao.insert(pending);

        // the user taps the /photos tab, which starts its polling; its first sync brings the
        // server's photos into the device's database
        TimeAxisFragment photos = TimeAxisTestEnv.photos(env.tapPhotosTab());
        ListView list = ((PullToRefreshListView) photos.getView().findViewById(R.id.pull_list_view)).getRefreshableView();
        TimeAxisTestEnv.await("the first sync", () -> env.called("/post_time_line"));
        StartTestEnv.settleTasks();
        // the photo waiting on the device may join its day after the server's days show
        TimeAxisTestEnv.await("the first page", () -> adapterOf(list) != null && adapterOf(list).getDataCount() == 10
                && adapterOf(list).getModel(2).getPhoto_count() == 3);

        TimeAxisNAdapter rows = adapterOf(list);
        for (int i = 0; i < 10; i++) {
            TimeAxisModel row = rows.getModel(i);
            assertEquals(TimeAxisTestEnv.dayStart(i + 1), row.getDay());
            assertEquals(i == 2 ? 3 : 2, row.getPhoto_count());
            assertEquals(row.getPhoto_count(), row.getTime_line().size());
        }

        photos.loadMore();
        TimeAxisTestEnv.await("the older days", () -> adapterOf(list).getDataCount() > 10);
        // the last two days, then the baby's special days (1st birthday, 100 days, full month, birth)
        assertEquals(16, rows.getDataCount());
        assertEquals(TimeAxisTestEnv.dayStart(12), rows.getModel(11).getDay());
        for (int i = 12; i < 16; i++) {
            assertEquals(4, rows.getModel(i).getType());
        }
        assertTrue(rows.getModel(15).getDay() < rows.getModel(12).getDay());

        // the tab's next poll (30 s on) brings nothing new: the list keeps the days as scrolled
        final int polls = postsOf(env);
        TimeAxisTestEnv.await("the next poll", 45, () -> postsOf(env) > polls);
        StartTestEnv.settleTasks();
        assertEquals(16, rows.getDataCount());
    }

    /** the time axis syncs the app has posted about this test's baby */
    private static int postsOf(TimeAxisTestEnv env) {
        int count = 0;
        for (Call call : env.server.store().calls()) {
            if (call.path.equals("/post_time_line") && env.babySn.equals(call.params.get("baby_sn"))) {
                count++;
            }
        }
        return count;
    }

    private static TimeAxisNAdapter adapterOf(ListView list) {
        if (list.getAdapter() instanceof HeaderViewListAdapter) {
            return (TimeAxisNAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        }
        return (TimeAxisNAdapter) list.getAdapter();
    }
}
