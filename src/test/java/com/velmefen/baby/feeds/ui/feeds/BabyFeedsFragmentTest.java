package com.velmefen.baby.feeds.ui.feeds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.View;

import com.velmefen.baby.MainActivity;
import com.velmefen.baby.RealTabHost;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.base.BabyDlgFragment;
import com.velmefen.baby.common.utils.BabyTimeUtil;
import com.velmefen.baby.feeds.R;
import com.velmefen.baby.feeds.ui.BabyFeedsFragment;
import com.velmefen.baby.ui.main.timeaxis.TimeAxisTestEnv;
import com.oblatia.framework.biz.ui.webview.WebTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The /home feed shows today's page for the baby's age: its tasks, tips, tools and the
 * community's picks; a task ticked off is kept by the server, and the tip it brings closes after
 * its second, also when the user has left the app meanwhile. The album and a tip's tag open their
 * pages, which the local server answers.
 */
@RunWith(RobolectricTestRunner.class)
// a screen tall enough for the whole day's feed
@Config(qualifiers = "w360dp-h4000dp", shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class BabyFeedsFragmentTest {

    @Test
    public void todaysFeedForTheBabysAgeShowsAndAFinishedTaskIsKept() throws Exception {
        // a baby born on the 31st, 14 or 15 months ago (394 to 458 days old): a birthday at a
        // month's end, which the year, month and day the app sends can't give back
        Calendar born = Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai"));
        born.setTimeInMillis(TimeAxisTestEnv.dayStart(0) * 1000);
        born.set(Calendar.DAY_OF_MONTH, 1);
        born.add(Calendar.MONTH, -14);
        born.add(Calendar.MONTH, born.getActualMaximum(Calendar.DAY_OF_MONTH) < 31 ? -1 : 0);
        born.set(Calendar.DAY_OF_MONTH, 31);
        long days = (TimeAxisTestEnv.dayStart(0) - born.getTimeInMillis() / 1000) / 86400;
        final TimeAxisTestEnv env = TimeAxisTestEnv.start(BabyTimeUtil.formatDashDateShanghai(born.getTimeInMillis() / 1000));
        feedItem(env, "feeds_tasks", 9001, "给宝宝读一本绘本", 300, 500);
        feedItem(env, "feeds_tasks", 9002, "给新生儿做抚触", 0, 100);
        feedItem(env, "feeds_tips", 9003, "一岁宝宝的辅食", 300, 500).put("introduction", "一岁以后可以吃软饭了");
        Map<String, Object> tool = feedItem(env, "feeds_tools", 9004, "宝宝辅食大全", 300, 500);
        tool.put("type", 102);
        tool.put("data", Collections.singletonMap("post_title", "南瓜小米粥"));
        feedItem(env, "feeds_essence", 9005, "周岁宝宝怎么玩", 300, 500).put("source", "育儿圈");
        env.addServerPhoto(TimeAxisTestEnv.dayStart(0) + 3600, "album_today.png", "爸爸");

        MainActivity host = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(env.app, "/home"))
                .setup().get();
        final BabyFeedsFragment feeds = (BabyFeedsFragment) host.getSupportFragmentManager().findFragmentByTag("/home");
        TimeAxisTestEnv.await("today's page", () -> today(feeds) != null && today(feeds).getView() != null);
        final View root = today(feeds).getView();
        TimeAxisTestEnv.await("today's feed", () -> StartTestEnv.withText(root, "宝宝辅食大全") != null && StartTestEnv.withText(root, "周岁宝宝怎么玩") != null);
        assertNotNull(StartTestEnv.withText(root, "给宝宝读一本绘本"));
        assertNotNull(StartTestEnv.withText(root, "一岁宝宝的辅食"));
        assertNotNull(StartTestEnv.withText(root, "南瓜小米粥"));
        assertNull(StartTestEnv.withText(root, "给新生儿做抚触"));
        // the prompt counts the birth day as day 1
        assertNotNull(StartTestEnv.withText(root, "宝宝今天" + (days + 1) + "天"));
        assertEquals(TimeAxisTestEnv.dayStart(0), today(feeds).babyId);
        // with the network up the header's loading view stays inside the hidden no-network area
        assertFalse(root.findViewById(R.id.load_views).isShown());

        // ticking the task off
        View row = (View) StartTestEnv.withText(root, "给宝宝读一本绘本").getParent();
        row.findViewById(R.id.iv).performClick();
        TimeAxisTestEnv.await("the finished task on the server", () -> isDone(env, 9001));

        // 音乐相册 opens the album of the day's photos, a tip's tag the tips with that tag
        root.findViewById(R.id.gallery_rly).performClick();
        assertTrue(WebTestEnv.served(shadowOf(env.app).getNextStartedActivity()).contains("album_today.png"));
        StartTestEnv.withText(root, "睡眠").performClick();
        assertTrue(WebTestEnv.served(shadowOf(env.app).getNextStartedActivity()).contains("<h2>宝宝的睡眠规律</h2>"));
    }

    @Test
    public void aToolWithoutDataShowsItsTitle() throws Exception {
        // a baby 600 days old, whose feed has a tool the server sends without its data
        TimeAxisTestEnv env = TimeAxisTestEnv.start(BabyTimeUtil.formatDashDateShanghai(TimeAxisTestEnv.dayStart(600)));
        feedItem(env, "feeds_tools", 9101, "宝宝能吃蛋黄吗", 590, 610).put("type", 104);

        MainActivity host = Robolectric.buildActivity(MainActivity.class, MainActivity.createIntent(env.app, "/home"))
                .setup().get();
        final BabyFeedsFragment feeds = (BabyFeedsFragment) host.getSupportFragmentManager().findFragmentByTag("/home");
        TimeAxisTestEnv.await("today's page", () -> today(feeds) != null && today(feeds).getView() != null);
        final View root = today(feeds).getView();
        TimeAxisTestEnv.await("the tool", () -> StartTestEnv.withText(root, "宝宝能吃蛋黄吗") != null);
    }

    @Test
    public void leavingTheAppWhileAFinishedTasksTipShowsClosesTheTip() throws Exception {
        TimeAxisTestEnv env = TimeAxisTestEnv.start(BabyTimeUtil.formatDashDateShanghai(TimeAxisTestEnv.dayStart(300)));
        feedItem(env, "feeds_tasks", 9201, "带宝宝晒太阳", 290, 310);
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class,
                MainActivity.createIntent(env.app, "/home")).setup();
        final BabyFeedsFragment feeds = (BabyFeedsFragment) host.get().getSupportFragmentManager().findFragmentByTag("/home");
        TimeAxisTestEnv.await("today's page", () -> today(feeds) != null && today(feeds).getView() != null);
        final View root = today(feeds).getView();
        TimeAxisTestEnv.await("the task", () -> StartTestEnv.withText(root, "带宝宝晒太阳") != null);
        // animations off, as a device can have them: the tip's rotation takes no time, so its
        // second passes only as the test's clock moves
        ValueAnimator.setDurationScale(0);
        ((View) StartTestEnv.withText(root, "带宝宝晒太阳").getParent()).findViewById(R.id.iv).performClick();
        final android.support.v4.app.FragmentManager pages = today(feeds).getFragmentManager();
        TimeAxisTestEnv.await("the tip", () -> pages.findFragmentByTag(BabyDlgFragment.TAG) != null
                && ((BabyDlgFragment) pages.findFragmentByTag(BabyDlgFragment.TAG)).getDialog().isShowing());

        // the user leaves the app within the second the tip shows; the tip closes all the same
        host.pause().saveInstanceState(new Bundle()).stop();
        StartTestEnv.await(() -> pages.findFragmentByTag(BabyDlgFragment.TAG) == null);
    }

    /** the page of today in the feed's pager */
    private static BabyFeedsInfoFragment today(BabyFeedsFragment feeds) {
        for (android.support.v4.app.Fragment page : feeds.getChildFragmentManager().getFragments()) {
            if (page instanceof BabyFeedsInfoFragment
                    && ((BabyFeedsInfoFragment) page).currentIndex == BabyFeedsFragment.getCurrentPosition()) {
                return (BabyFeedsInfoFragment) page;
            }
        }
        return null;
    }

    private static Map<String, Object> feedItem(TimeAxisTestEnv env, String table, long id, String title,
                                                int minDay, int maxDay) {
        Map<String, Object> item = new LinkedHashMap<String, Object>();
        item.put("id", id);
        item.put("title", title);
        item.put("min_day", minDay);
        item.put("max_day", maxDay);
        env.server.store().table(table).add(item);
        return item;
    }

    private static boolean isDone(TimeAxisTestEnv env, long id) {
        List<Map<String, Object>> done = env.server.store().table("feeds_task_done");
        synchronized (done) {
            for (Map<String, Object> d : done) {
                if (env.babySn.equals(d.get("baby_sn")) && ((Number) d.get("id")).longValue() == id
                        && ((Number) d.get("date")).longValue() == TimeAxisTestEnv.dayStart(0)) {
                    return true;
                }
            }
        }
        return false;
    }
}
