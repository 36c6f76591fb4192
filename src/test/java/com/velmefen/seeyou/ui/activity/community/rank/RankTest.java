package com.velmefen.seeyou.ui.activity.community.rank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;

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
 * J34: a circle's expert ("达人") and helper ("帮帮") rankings show the people the server ranks, in
 * its order, with the user's own place.
 */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

    static List<String> names(List<RankModel> models) {
        List<String> names = new ArrayList<String>();
        for (RankModel model : models) {
            names.add(model.screen_name);
        }
        return names;
    }

    static void topicBy(CommunityTestEnv env, int id, int publisherId, String name) {
        Map<String, Object> topic = env.addTopic(id, 840, "话题" + id, "2016-07-01 10:00:00");
        topic.put("publisher_id", publisherId);
        topic.put("publisher_name", name);
    }

    static void replyBy(CommunityTestEnv env, int id, int topicId, int publisherId, String name) {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("id", id);
        reply.put("topic_id", String.valueOf(topicId));
        reply.put("forum_id", "840");
        reply.put("content", "回复" + id);
        reply.put("image", "");
        reply.put("publisher_id", publisherId);
        reply.put("publisher_name", name);
        reply.put("floor_no", 1);
        reply.put("published_date", "2016-07-01 11:00:00");
        reply.put("is_deleted", false);
        env.table("community_replies").add(reply);
    }

    @Test
    public void bothRankingsShowWhatTheServerRanks() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-j34", 7340);
        env.addForum(840, "龙凤胎", "");
        env.join(840);
        // 小红: two topics (10); 小明: a topic and a reply (6); the user: two replies (2)
        topicBy(env, 84001, 9101, "小红");
        topicBy(env, 84002, 9101, "小红");
        topicBy(env, 84003, 9102, "小明");
        replyBy(env, 84101, 84001, 9102, "小明");
        replyBy(env, 84102, 84001, 7340, "用户7340");
        replyBy(env, 84103, 84003, 7340, "用户7340");

        List<String> tabs = Arrays.asList(env.app.getString(R.string.daren_rank_list), env.app.getString(R.string.bangbang_rank_list));
        final RankFragmentActivity rank = Robolectric.buildActivity(RankFragmentActivity.class,
                RankFragmentActivity.buildIntent(env.app, "840", true, new ArrayList<String>(tabs))).setup().get();
        final RankPagerAdapter pages = (RankPagerAdapter) ((android.support.v4.view.ViewPager) rank.findViewById(R.id.pager)).getAdapter();
        assertEquals(2, pages.getCount());

        final DaRenFragment experts = (DaRenFragment) pages.getDarenFragment();
        assertNotNull(experts);
        CommunityTestEnv.await(() -> experts.rankModels.size() == 3);
        assertEquals(Arrays.asList("小红", "小明", "用户7340"), names(experts.rankModels));
        assertEquals(10, experts.rankModels.get(0).score);
        CommunityTestEnv.await(() -> experts.myRank != null);
        assertEquals(3, experts.myRank.ranking);

        final BangbangFragment helpers = (BangbangFragment) pages.getBangbangFragment();
        assertNotNull(helpers);
        CommunityTestEnv.await(() -> helpers.rankModels.size() == 3);
        assertEquals(Arrays.asList("小红", "小明", "用户7340"), names(helpers.rankModels));
        assertNotNull(helpers.rankAllModel);
    }
}
