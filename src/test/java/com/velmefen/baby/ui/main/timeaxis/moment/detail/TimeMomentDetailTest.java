package com.velmefen.baby.ui.main.timeaxis.moment.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.velmefen.baby.RealTabHost;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.app.polling.BabyTimePollingDispatcher;
import com.velmefen.baby.ui.R;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisManager;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisTestEnv;
import com.velmefen.baby.ui.main.timeaxis.model.DateTitleModel;
import com.velmefen.baby.ui.main.timeaxis.model.TimeLineModel;
import com.velmefen.baby.ui.main.timeaxis.moment.TimeMomentActivity;
import com.velmefen.baby.ui.main.timeaxis.story.TimeStoryEditDlgFragment;
import com.velmefen.seeyou.message.app.MsgJumpDispatcher;
import com.velmefen.seeyou.message.data.MsgModel;
import com.oblatia.framework.ui.widgets.pulltorefreshview.GridViewWithHeaderAndFooter;
import com.oblatia.sdk.common.database.sqlite.Selector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/**
 * A day of the time axis opens in TimeMomentActivity and a photo of it in
 * TimeAxisDetailActivity; the photo's tag, the day's story and the photo's time edited there are
 * kept by the server (the moved photo stays one photo, and its old day keeps its story; a tagged
 * photo stays on its new day on the device and the server across the tab's polls), and a
 * deleted photo leaves the day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class TimeMomentDetailTest {

    @Test
    public void dayAndPhotoOpenAndTheirEditsAndDeletionReachTheServer() throws Exception {
        final TimeAxisTestEnv env = TimeAxisTestEnv.start("2016-05-01");
        final long day = TimeAxisTestEnv.dayStart(2);
        env.addServerPhoto(day + 3600 * 9, "m1.jpg", "爸爸");
        env.addServerPhoto(day + 3600 * 10, "m2.jpg", "爸爸");
        final Map<String, Object> newest = env.addServerPhoto(day + 3600 * 11, "m3.jpg", "爸爸");
        // dad's phone posted it under its own local vid
        newest.put("vid", 902L);
        // the time axis is open (and has synced once)
        env.openPhotos();
        // the first sync only fetches; the device sends its edits from the second on
        final TimeAxisManager manager = env.controller().manager;
        TimeAxisTestEnv.await("the first sync", () -> manager.getGroupedTimeLines(env.userId, env.babySn) > 0);

        TimeMomentActivity moment = Robolectric.buildActivity(TimeMomentActivity.class,
                TimeMomentActivity.createIntent(env.app, day + 3600 * 9)).setup().get();
        final GridViewWithHeaderAndFooter photos = (GridViewWithHeaderAndFooter)
                ((com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshGridviewSkin) moment.findViewById(R.id.gv))
                        .getRefreshableView();
        // the day shows from the database behind the loading view (an unread day), and in the
        // grid once the server has answered
        TimeAxisTestEnv.await("the day's photos", () -> photos.getOriginalAdapter() != null
                && photos.getOriginalAdapter().getCount() == 3
                && moment.findViewById(R.id.loadingView).getVisibility() == View.GONE
                && photos.getVisibility() == View.VISIBLE);
        // four photos a row, as the adapter sizes them, and the footer's row under theirs
        assertEquals(4, photos.getNumColumns());
        assertTrue(((View) moment.findViewById(R.id.tvLoadMore).getParent().getParent()).getTop()
                >= photos.getChildAt(4).getBottom());

        // a tap on the newest photo opens its detail
        View cell = photos.getOriginalAdapter().getView(0, null, photos);
        cell.findViewById(R.id.chk).performClick();
        Intent opened = shadowOf(env.app).getNextStartedActivity();
        final TimeAxisDetailActivity detail = Robolectric.buildActivity(TimeAxisDetailActivity.class, opened)
                .setup().get();
        TimeAxisTestEnv.await("the detail pages", () -> detail.pagerAdapter.getCount() == 3);
        TimeAxisTestEnv.await("the tags", () -> detail.tagList.size() > 0);
        final TimeLineModel shown = detail.timeLineList.get(detail.position);
        assertEquals(((Number) newest.get("id")).longValue(), shown.getId());

        // story of the day
        TimeStoryEditDlgFragment.show(moment.getSupportFragmentManager(), day, "");
        TimeAxisTestEnv.await("the story editor", () -> moment.getSupportFragmentManager().getFragments().size() > 0);
        TimeStoryEditDlgFragment story = (TimeStoryEditDlgFragment) moment.getSupportFragmentManager()
                .getFragments().get(moment.getSupportFragmentManager().getFragments().size() - 1);
        ((EditText) story.getDialog().findViewById(R.id.editReply)).setText("第一次去公园");
        StartTestEnv.tap(story.getDialog().getWindow().getDecorView(), "保存");
        // kept on the device first, then sent with the next sync
        TimeAxisTestEnv.await("the story kept", () -> {
            for (DateTitleModel title : env.dao.queryAll(DateTitleModel.class)) {
                if ("第一次去公园".equals(title.getTitle())) {
                    return true;
                }
            }
            return false;
        });
        detail.notifyRefresh();
        TimeAxisTestEnv.await("the story on the server", () -> "第一次去公园".equals(titleOn(env, day)));

        // tag: the "more" button's menu opens the tag dialog; the tag picked there is kept on the
        // device, and the tab's next poll sends it to the server and reloads the /photos list
        detail.findViewById(R.id.ivRight).performClick();
        StartTestEnv.tapInDialog("标签");
        StartTestEnv.tapInDialog("出游");
        final int loads = calls(env, "/get_time_line_homepage");
        BabyTimePollingDispatcher.getInstance().dispatchStart();
        TimeAxisTestEnv.await("the tag on the server and the list reloaded",
                () -> "出游".equals(env.serverPhoto(shown.getId()).get("tag_name"))
                        && calls(env, "/get_time_line_homepage") > loads);
        StartTestEnv.settleTasks();
        // the poll that sent it unmarks it, so no later sync sends it again
        assertEquals(0, onDevice(env, shown.getId()).get(0).getNeedSync());

        // time: the photo moves to the day before, at the same time of day
        final long before = TimeAxisTestEnv.dayStart(3);
        detail.controller.updateTimeLineTime(shown, shown.getTaken_at(), before, detail.position);
        TimeAxisTestEnv.await("the new time on the server", () ->
                ((Number) env.serverPhoto(shown.getId()).get("taken_at")).longValue() == before + 3600 * 11);
        TimeAxisTestEnv.await("the page gone", () -> detail.pagerAdapter.getCount() == 2);
        StartTestEnv.settleTasks();
        // on the device at once: the photo on its new day, its old day one photo less
        assertEquals(before + 3600 * 11, onDevice(env, shown.getId()).get(0).getTaken_at());
        assertEquals(2, manager.getTimeAxisByDay(env.userId, env.babySn, day).getPhoto_count());
        // after the next poll it is one photo, on its new day on the server and on the device, and
        // its old day keeps its story
        BabyTimePollingDispatcher.getInstance().dispatchStart();
        StartTestEnv.settleTasks();
        assertEquals(before + 3600 * 11, ((Number) env.serverPhoto(shown.getId()).get("taken_at")).longValue());
        List<TimeLineModel> rows = onDevice(env, shown.getId());
        assertEquals(1, rows.size());
        assertEquals(before + 3600 * 11, rows.get(0).getTaken_at());
        assertEquals("第一次去公园", manager.getTimeAxisByDay(env.userId, env.babySn, day).getTitle());

        // delete: from the "more" menu, confirmed in the bottom menu
        final TimeLineModel deleted = detail.timeLineList.get(detail.position);
        detail.findViewById(R.id.ivRight).performClick();
        StartTestEnv.tapInDialog("删除");
        StartTestEnv.tapInDialog("删除");
        TimeAxisTestEnv.await("the deletion", () -> ((Number) env.serverPhoto(deleted.getId()).get("is_delete")).intValue() == 1
                && detail.pagerAdapter.getCount() == 1);
    }

    @Test
    public void thePhotoPushOpensTheDetailWithNoPhotoChosen() throws Exception {
        final TimeAxisTestEnv env = TimeAxisTestEnv.start("2016-05-01");
        MsgModel push = new MsgModel();
        push.push_type = 5005;
        TimeAxisDetailActivity detail = Robolectric.buildActivity(TimeAxisDetailActivity.class,
                MsgJumpDispatcher.getInstance().getJumpIntent(env.app, push)).setup().get();
        assertEquals("", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals(0, detail.pagerAdapter.getCount());
    }

    /** the device's rows of the photo of that server id */
    private static List<TimeLineModel> onDevice(TimeAxisTestEnv env, long id) {
        return env.dao.query(TimeLineModel.class, Selector.from(TimeLineModel.class).where("id", "=", id));
    }

    /** the app's requests to the path about this test's baby */
    private static int calls(TimeAxisTestEnv env, String path) {
        int n = 0;
        for (localserver.Call call : env.server.store().calls()) {
            n += call.path.equals(path) && env.babySn.equals(call.params.get("baby_sn")) ? 1 : 0;
        }
        return n;
    }

    private static String titleOn(TimeAxisTestEnv env, long day) {
        List<Map<String, Object>> titles = env.server.store().table("day_titles");
        synchronized (titles) {
            for (Map<String, Object> t : titles) {
                if (env.babySn.equals(t.get("baby_sn")) && ((Number) t.get("date")).longValue() == day) {
                    return String.valueOf(t.get("title"));
                }
            }
        }
        return null;
    }
}
