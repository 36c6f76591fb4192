/*
 * Opens a circle's rank screen under Robolectric and checks its tabs: the experts fragment and the
 * helpers fragment read their rankings from the fake server, seeded with topics and replies under
 * fixed publisher ids. Tests reach the screen from the circle's rank row or through startWithTabs,
 * fetch the fragments from RankPagerAdapter, and poll rankModels, myRank or rankAllModel until the
 * server's answer lands. One test recreates the activity to check that the tabs and title survive.
 */
package com.velmefen.seeyou.ui.activity.community.rank;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.oblatia.framework.biz.ui.webview.WebViewActivity;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A circle's rank row leads to its rankings: the experts (达人榜) by their topics and replies,
 * the helpers (帮帮榜) by their answers to help topics, each in the server's order; the user, ranked
 * last, is told the score to the one above.
 */
@RunWith(RobolectricTestRunner.class)
public class RankTest {

    /**
     * Maps ranking rows to their screen_name in the order the fragment holds them, so assertions
     * check the order as well as the names.
     */
    static List<String> names(List<RankModel> models) {
        List<String> names = new ArrayList<String>();
        for (RankModel model : models) {
            names.add(model.screen_name);
        }
        return names;
    }

    /**
     * Adds a topic under the given publisher id and name; every such topic shares one title and
     * time.
     */
    static Map<String, Object> topicBy(CommunityTestEnv env, long forum, long publisherId, String name) {
        Map<String, Object> topic = env.addTopic(forum, "话题", "2016-07-01 10:00:00");
        topic.put("publisher_id", publisherId);
        topic.put("publisher_name", name);
        return topic;
    }

    @Test
    public void theRankRowLeadsToTheExpertsAndTheHelpers() throws Exception {
        CommunityTestEnv env = CommunityTestEnv.signIn("龙凤胎妈妈");
        long forum = env.addForum("龙凤胎圈", "");
        // experts: 小红 two topics (10), 小明 a topic and a reply (6), 小李 two replies (2), the
        // user a reply (1); helpers: 小李, who answered the help topic
        Map<String, Object> first = topicBy(env, forum, 9101, "小红");
        topicBy(env, forum, 9101, "小红");
        Map<String, Object> help = topicBy(env, forum, 9102, "小明");
        // for_help marks this as the help topic, so on the helpers' tab only the reply to it
        // counts, by the third publisher.
        help.put("for_help", true);
        env.addReply(first, 1, "同问", 9102, "小明");
        env.addReply(help, 1, "试试这个办法", 9103, "小李");
        env.addReply(first, 2, "我也想知道", 9103, "小李");
        env.addReply(first, 3, "蹲一个", env.userId(), "龙凤胎妈妈");
        env.join(forum);

        CommunityBlockActivity circle = env.openCircle("龙凤胎圈");
        StartTestEnv.await(() -> circle.findViewById(R.id.rl_rank_mode).isShown());
        circle.findViewById(R.id.rl_rank_mode).performClick();
        RankFragmentActivity rank = env.next(RankFragmentActivity.class);
        RankPagerAdapter pages = (RankPagerAdapter) ((ViewPager) rank.findViewById(R.id.pager)).getAdapter();
        assertEquals(2, pages.getCount());

        final DaRenFragment experts = (DaRenFragment) pages.getDarenFragment();
        // The await covers both the list of four and the user's own rank entry before either is
        // read.
        StartTestEnv.await(() -> experts.rankModels.size() == 4 && experts.myRank != null);
        assertEquals(Arrays.asList("小红", "小明", "小李", "龙凤胎妈妈"), names(experts.rankModels));
        assertEquals(10, experts.rankModels.get(0).score);
        // the user, last, is told the score to the one above
        assertEquals("离前一名差", ((TextView) experts.getView().findViewById(R.id.rank_tv_promote_rankdesc)).getText().toString());
        // The gap is the score of the row above minus the user's: 2 for the publisher with two
        // replies minus 1 for the user's one reply gives 1.
        assertEquals("1", ((TextView) experts.getView().findViewById(R.id.rank_tv_promote_rankdesc_value)).getText().toString());

        final BangbangFragment helpers = (BangbangFragment) pages.getBangbangFragment();
        StartTestEnv.await(() -> helpers.rankModels.size() == 1);
        assertEquals(Arrays.asList("小李"), names(helpers.rankModels));
    }

    @Test
    public void theRankScreenTurnedKeepsItsCircleAndBothTabs() throws Exception {
        CommunityTestEnv env = CommunityTestEnv.signIn("转屏妈妈");
        long forum = env.addForum("转屏圈", "");
        Map<String, Object> help = topicBy(env, forum, 9201, "小芳");
        help.put("for_help", true);
        env.addReply(help, 1, "多抱抱", 9202, "小丽");
        env.join(forum);
        CommunityBlockActivity circle = env.openCircle("转屏圈");
        StartTestEnv.await(() -> circle.findViewById(R.id.rl_rank_mode).isShown());
        circle.findViewById(R.id.rl_rank_mode).performClick();
        // awaitStarted takes the intent the rank row fired; building the activity from it under a
        // controller allows recreate below.
        ActivityController<RankFragmentActivity> rank = Robolectric.buildActivity(RankFragmentActivity.class,
                StartTestEnv.awaitStarted(RankFragmentActivity.class)).setup();

        // the user turns the phone: the screen is made again, with the circle's two tabs
        rank.recreate();
        assertEquals(2, ((ViewPager) rank.get().findViewById(R.id.pager)).getAdapter().getCount());
        assertEquals("积分榜", rank.get().titleText.getText().toString());
    }

    @Test
    public void aCircleRankedOnlyByItsHelpersShowsItsRules() throws Exception {
        CommunityTestEnv env = CommunityTestEnv.signIn("规则妈妈");
        long forum = env.addForum("规则圈", "");
        Map<String, Object> help = topicBy(env, forum, 9301, "小燕");
        help.put("for_help", true);
        env.addReply(help, 1, "喝点温水", 9302, "小青");
        // The tab list passed here holds only the 帮帮榜 name; the pager's adapter must still supply
        // the helpers fragment.
        RankFragmentActivity.startWithTabs(env.app, String.valueOf(forum), true,
                new ArrayList<String>(Arrays.asList("帮帮榜")));
        RankFragmentActivity rank = env.next(RankFragmentActivity.class);
        final BangbangFragment helpers = (BangbangFragment) ((RankPagerAdapter) ((ViewPager) rank.findViewById(R.id.pager)).getAdapter()).getBangbangFragment();
        // rankAllModel being set shows the server's answer is in before the rule button is used.
        StartTestEnv.await(() -> helpers.rankAllModel != null);

        // the title bar's rule button opens the circle's rules, as the helpers' list
        rank.ruleButton.performClick();
        Intent rules = StartTestEnv.awaitStarted(WebViewActivity.class);
        // The rules URL joins the fake server's base, the forum id and istataquan=1.
        assertEquals(env.server.url() + "/community_rules?forum_id=" + forum + "&istataquan=1", rules.getStringExtra("url"));
    }
}
