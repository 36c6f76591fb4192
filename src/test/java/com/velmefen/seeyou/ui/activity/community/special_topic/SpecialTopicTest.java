package com.velmefen.seeyou.ui.activity.community.special_topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.AbsListView;
import android.widget.ListView;

import com.oblatia.framework.ui.widgets.pulltorefreshview.PullToRefreshListView;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * J35: a special-topic page shows the special's name, a "全部" page and one page per category,
 * each with the topics the server files under it; scrolling to the end brings the next page.
 */
@RunWith(RobolectricTestRunner.class)
public class SpecialTopicTest {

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
        if (page != null) {
            for (TopicModel topic : page.topics) {
                titles.add(topic.title);
            }
        }
        return titles;
    }

    @Test
    public void aSpecialShowsItsCategoriesAndTheirTopics() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-j35", 7350);
        env.addForum(850, "专题圈", "");
        env.addTopic(85001, 850, "夏天防蚊", "2016-08-01 10:00:00");
        env.addTopic(85002, 850, "夏天防晒", "2016-08-02 10:00:00");
        env.addTopic(85003, 850, "夏天吃什么", "2016-08-03 10:00:00");
        for (int i = 4; i <= 23; i++) {
            env.addTopic(85000 + i, 850, "夏天话题" + i, String.format("2016-08-%02d 10:00:00", i));
        }
        Map<String, Object> special = new LinkedHashMap<String, Object>();
        special.put("id", 35);
        special.put("name", "宝宝过夏天");
        special.put("view_style", 0);
        List<Object> cate = new ArrayList<Object>();
        for (Object[] c : new Object[][]{{1, "防护"}, {2, "饮食"}}) {
            Map<String, Object> category = new LinkedHashMap<String, Object>();
            category.put("catid", c[0]);
            category.put("name", c[1]);
            cate.add(category);
        }
        special.put("cate", cate);
        List<Object> topics = new ArrayList<Object>();
        for (int i = 1; i <= 23; i++) {
            Map<String, Object> entry = new LinkedHashMap<String, Object>();
            entry.put("catid", i <= 2 ? 1 : 2);
            entry.put("topic_id", 85000 + i);
            topics.add(entry);
        }
        special.put("topics", topics);
        env.table("community_specials").add(special);

        final SpecialTopicActivity activity = Robolectric.buildActivity(SpecialTopicActivity.class,
                SpecialTopicActivity.createIntent(env.app, 35, 0, "宝宝过夏天")).setup().get();
        assertEquals("宝宝过夏天", activity.getTitleBar().getTitle().getText().toString());

        // the "全部" page, then one page per category
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        CommunityTestEnv.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
        assertEquals("全部", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("防护", pager.getAdapter().getPageTitle(1).toString());
        assertEquals("饮食", pager.getAdapter().getPageTitle(2).toString());
        CommunityTestEnv.await(() -> titles(page(activity, -1)).size() == 20);
        assertEquals(Arrays.asList("夏天防蚊", "夏天防晒", "夏天吃什么"), titles(page(activity, -1)).subList(0, 3));
        CommunityTestEnv.await(() -> titles(page(activity, 1)).size() == 2);
        assertEquals(Arrays.asList("夏天防蚊", "夏天防晒"), titles(page(activity, 1)));

        pager.setCurrentItem(2);
        CommunityTestEnv.await(() -> titles(page(activity, 2)).size() == 20);
        assertEquals("夏天吃什么", titles(page(activity, 2)).get(0));

        // at the end of the list the page after the last topic shown is added below it
        final ListView list = ((PullToRefreshListView) page(activity, 2).getRootView().findViewById(R.id.pull_list_view)).getRefreshableView();
        list.setSelection(list.getCount() - 1);
        CommunityTestEnv.await(() -> list.getLastVisiblePosition() == list.getCount() - 1);
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        CommunityTestEnv.await(() -> titles(page(activity, 2)).size() == 21);
        assertEquals("夏天吃什么", titles(page(activity, 2)).get(0));
        assertEquals("夏天话题23", titles(page(activity, 2)).get(20));
    }
}
