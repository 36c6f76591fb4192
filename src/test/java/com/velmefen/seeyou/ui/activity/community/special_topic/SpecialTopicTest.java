/*
 * Robolectric test that opens a special through the /circles/specialTopic uri and checks its
 * pager. The pager holds a 全部 page followed by one page per category named in the special's cate
 * list, and each category page lists its topics. page() finds a category's fragment by catId, and
 * titles() reads its topics. titles() treats a missing fragment as empty, so await conditions can
 * poll before the pager has created that page.
 */
package com.velmefen.seeyou.ui.activity.community.special_topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.baby.common.utils.BabyUriParseUtil;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A special opened through its uri shows a "全部" page and one page per category, each with
 * the topics the server files under it; at a page's end the next page of topics comes.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialTopicTest {

    /**
     * Returns null while the fragment for catId has not been created yet.
     */
    static SpecialTopicFragment page(SpecialTopicActivity activity, int catId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SpecialTopicFragment && ((SpecialTopicFragment) f).catId == catId) {
                return (SpecialTopicFragment) f;
            }
        }
        return null;
    }

    static List<String> titles(SpecialTopicFragment page) {
        List<String> titles = new ArrayList<String>();
        // A null page yields an empty list, so an await condition keeps polling instead of
        // throwing.
        for (TopicModel topic : page == null ? new ArrayList<TopicModel>() : page.topics) {
            titles.add(topic.title);
        }
        return titles;
    }

    @Test
    public void aSpecialShowsItsCategoriesAndTheirTopicsPageByPage() throws Exception {
        CommunityTestEnv env = CommunityTestEnv.signIn("专题妈妈");
        long forum = env.addForum("专题圈", "");
        List<Object> entries = new ArrayList<Object>();
        // 23 topics: numbers 1 and 2 go under category 1, and numbers 3 to 23, that is 21 topics,
        // go under category 2, one more than a first page holds.
        for (int i = 1; i <= 23; i++) {
            Map<String, Object> topic = env.addTopic(forum, i <= 2 ? "夏天防护" + i : "夏天饮食" + i, "2016-08-01 10:00:00");
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("catid", i <= 2 ? 1 : 2);
            entry.put("topic_id", topic.get("id"));
            entries.add(entry);
        }
        // The special takes its id from the store's own sequence so it cannot collide with the
        // seeded forums and topics.
        long specialId = env.server.store().nextId();
        Map<String, Object> special = new LinkedHashMap<String, Object>();
        special.put("id", specialId);
        special.put("name", "宝宝过夏天");
        special.put("view_style", 0);
        // The cate entries supply the tab titles that follow 全部, in the order they are given here.
        special.put("cate", com.alibaba.fastjson.JSON.parseArray("[{\"catid\":1,\"name\":\"防护\"},{\"catid\":2,\"name\":\"饮食\"}]"));
        special.put("topics", entries);
        env.table("community_specials").add(special);

        Map<String, Object> params = new HashMap<String, Object>();
        // The uri parameter is passed as a string, the way a link would carry it.
        params.put("special_id", String.valueOf(specialId));
        BabyUriParseUtil.openUri("/circles/specialTopic", params);
        final SpecialTopicActivity activity = env.next(SpecialTopicActivity.class);

        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        // Three pages means 全部 plus the two categories.
        StartTestEnv.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("全部", "防护", "饮食"), Arrays.asList(pager.getAdapter().getPageTitle(0).toString(),
                pager.getAdapter().getPageTitle(1).toString(), pager.getAdapter().getPageTitle(2).toString()));
        StartTestEnv.await(() -> titles(page(activity, 1)).size() == 2);
        assertEquals(Arrays.asList("夏天防护1", "夏天防护2"), titles(page(activity, 1)));

        // the category's first 20, then at the list's end the rest
        pager.setCurrentItem(2);
        // Category 2 shows its first 20 topics before any scrolling.
        StartTestEnv.await(() -> titles(page(activity, 2)).size() == 20);
        // The scrolling list sits inside the PullToRefreshListView, so its inner refreshable
        // ListView is the one that gets the scroll events.
        final ListView list = ((PullToRefreshListView) page(activity, 2).getRootView().findViewById(R.id.pull_list_view)).getRefreshableView();
        list.setSelection(list.getCount() - 1);
        StartTestEnv.await(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        // Reporting the scroll as idle at the last row is what triggers the next page.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        StartTestEnv.await(() -> titles(page(activity, 2)).size() == 21);
        // Index 20 is the 21st topic, the last one added to category 2.
        assertEquals("夏天饮食23", titles(page(activity, 2)).get(20));
    }
}
