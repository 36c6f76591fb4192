package com.velmefen.seeyou.ui.activity.community.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.oblatia.framework.biz.ui.VelmefenActivity;
import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;
import com.velmefen.seeyou.ui.activity.community.model.BlockModel;
import com.velmefen.seeyou.ui.activity.community.model.ModeCommunityFeedModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localserver.Call;

/**
 * J28: the /circles tab (CommunityMainFragment) shows the community home from the server: the
 * circles the user joined, the hot circles they have not, and the feed of the joined circles'
 * topics, newest reply first; pulling down brings what is new, scrolling to the end the older page.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityHomeTest {

    /** the feed rows the list holds, in order */
    private static List<ModeCommunityFeedModel> feeds(ListView list) {
        List<ModeCommunityFeedModel> feeds = new ArrayList<ModeCommunityFeedModel>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ModeCommunityFeedModel) {
                feeds.add((ModeCommunityFeedModel) adapter.getItem(i));
            }
        }
        return feeds;
    }

    private static List<ModeCommunityFeedModel> topics(ListView list) {
        List<ModeCommunityFeedModel> topics = feeds(list);
        topics.removeIf(f -> f.isRecommendInfo);
        return topics;
    }

    /** the first page of the pager: the topic feed */
    private static ModeCommunityFeedsFragment feedsPage(CommunityMainFragment main) {
        for (Fragment f : main.getChildFragmentManager().getFragments()) {
            if (f instanceof ModeCommunityFeedsFragment) {
                return (ModeCommunityFeedsFragment) f;
            }
        }
        return null;
    }

    /** the finger pulls the list down from its top row (the "my circles" title) */
    private static void pullDown(PullToRefreshListView view) {
        long down = SystemClock.uptimeMillis();
        float[] ys = {10, 40, 310, 310};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + i * 16, action, 100, ys[i], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void theHomeShowsMyAndHotCirclesAndTheFeedRefreshesAndLoadsMore() throws Exception {
        CommunityTestEnv env = CommunityTestEnv.start("tok-j28", 7028);
        env.join(103, 101);
        // the app's screens are VelmefenActivity ones (the main screen hosts the tab)
        VelmefenActivity host = Robolectric.buildActivity(VelmefenActivity.class).setup().get();
        CommunityMainFragment main = new CommunityMainFragment();
        host.getSupportFragmentManager().beginTransaction().add(com.oblatia.framework.biz.R.id.biz_base_content, main).commitNow();

        CommunityTestEnv.await(() -> feedsPage(main) != null && feedsPage(main).getRootView() != null);
        ModeCommunityFeedsFragment feedsPage = feedsPage(main);
        PullToRefreshListView pull = (PullToRefreshListView) feedsPage.getRootView().findViewById(R.id.pulllistview);
        final ListView list = pull.getRefreshableView();
        CommunityTestEnv.await(() -> topics(list).size() == 20);

        // my circles, in the user's order
        ListView myCircles = (ListView) feedsPage.getRootView().findViewById(R.id.lv_my_circles);
        List<String> mine = new ArrayList<String>();
        for (int i = 0; i < myCircles.getAdapter().getCount(); i++) {
            if (myCircles.getAdapter().getItem(i) instanceof BlockModel) {
                View row = myCircles.getAdapter().getView(i, null, myCircles);
                mine.add(((TextView) row.findViewById(R.id.tv_circle_name)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("宝宝辅食", "备孕交流"), mine);

        // the hot circles the user has not joined, in a row of their own
        List<String> hot = new ArrayList<String>();
        for (ModeCommunityFeedModel f : feeds(list)) {
            if (f.isRecommendInfo) {
                for (BlockModel b : f.recommendForums) {
                    hot.add(b.name);
                }
            }
        }
        assertEquals(Arrays.asList("好孕妈妈"), hot);

        // the feed: the joined circles' topics, newest reply first
        List<ModeCommunityFeedModel> first = topics(list);
        for (int i = 0; i < first.size(); i++) {
            assertTrue(first.get(i).forum_id == 101 || first.get(i).forum_id == 103);
            assertTrue(i == 0 || first.get(i - 1).updated_date.compareTo(first.get(i).updated_date) >= 0);
        }

        // pulling down brings the topic replied to since
        env.addTopic(7281, 101, "刚刚有人回复的话题", CommunityTestEnv.now());
        pullDown(pull);
        CommunityTestEnv.await(() -> topics(list).size() == 21);
        assertEquals("刚刚有人回复的话题", topics(list).get(0).title);
        assertEquals("备孕交流", topics(list).get(0).circle_name);

        // scrolling to the end loads the page after the last topic
        final String lastShown = topics(list).get(20).updated_date;
        list.setSelection(list.getCount() - 1);
        CommunityTestEnv.await(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        CommunityTestEnv.await(() -> topics(list).size() == 41);
        Call more = env.server.store().lastCall("/mode_community");
        assertEquals("next", more.param("load_direction", ""));
        assertEquals(lastShown, more.param("last", ""));
        assertTrue(topics(list).get(21).updated_date.compareTo(lastShown) < 0);
    }
}
