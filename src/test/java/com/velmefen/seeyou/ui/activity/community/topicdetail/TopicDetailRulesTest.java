/*
 * Robolectric tests for the topic screen, reusing TopicDetailTest.open and TopicDetailTest.replies
 * to open a topic by uri and read the reply contents. One test opens a topic through
 * openFromMessage with a reply id and expects the list to start at that reply. Another picks the
 * owner-only item from the title menu and expects only the publisher's replies to remain. The last
 * casts more votes than allowed and expects a toast, and then checks that only the allowed choices
 * reach the server.
 */
package com.velmefen.seeyou.ui.activity.community.topicdetail;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The topic screen's rules: a message (or the user's reply list) opens the topic at the reply it
 * is about; "只看楼主" shows the owner's replies only; a multiple-choice vote takes no more than
 * its limit.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailRulesTest {

    @Test
    public void aMessageOpensTheTopicAtItsReply() throws Exception {
        CommunityTestEnv env = CommunityTestEnv.signIn("消息妈妈");
        Map<String, Object> topic = env.addTopic(env.addForum("消息圈", ""), "很多回复的话题", "2016-05-01 10:00:00");
        Map<String, Object> target = null;
        // Adds 30 floors with publishers 9901 to 9930 and keeps floor 25's map as the reply the
        // message points to.
        for (int floor = 1; floor <= 30; floor++) {
            Map<String, Object> reply = env.addReply(topic, floor, "第" + floor + "楼", 9900 + floor, "网友" + floor);
            target = floor == 25 ? reply : target;
        }
        TopicDetailActivity.openFromMessage(env.app, CommunityTestEnv.id(topic), CommunityTestEnv.id(target), "网友25", false, null);
        final TopicDetailActivity detail = env.next(TopicDetailActivity.class);

        StartTestEnv.await(() -> TopicDetailTest.replies(detail).size() > 0);
        // The first reply listed is floor 25, not floor 1, so the screen opened at the message's
        // reply.
        assertEquals("第25楼", TopicDetailTest.replies(detail).get(0));
    }

    @Test
    public void ownerOnlyShowsTheOwnersReplies() throws Exception {
        CommunityTestEnv env = CommunityTestEnv.signIn("楼主妈妈");
        Map<String, Object> topic = env.addTopic(env.addForum("楼主圈", ""), "楼主的话题", "2016-05-02 10:00:00");
        // the topic's publisher is 9900 (CommunityTestEnv.addTopic)
        env.addReply(topic, 1, "楼主补充一", 9900, "别的妈妈");
        // 9911 is the only publisher other than the topic's own 9900, so only this reply should
        // drop out.
        env.addReply(topic, 2, "路人回复", 9911, "路人");
        env.addReply(topic, 3, "楼主补充二", 9900, "别的妈妈");
        final TopicDetailActivity detail = TopicDetailTest.open(env, topic);
        StartTestEnv.await(() -> TopicDetailTest.replies(detail).size() == 3);

        // Tapping the title opens menuLayout; the third view of its first row is the owner-only
        // choice this test relies on.
        detail.findViewById(R.id.tvTitle).performClick();
        ((LinearLayout) detail.menuLayout.getChildAt(0)).getChildAt(2).performClick();
        StartTestEnv.await(() -> TopicDetailTest.replies(detail).size() == 2);
        // The owner's two replies stay, in floor order.
        assertEquals(Arrays.asList("楼主补充一", "楼主补充二"), TopicDetailTest.replies(detail));
    }

    @Test
    public void aMultipleChoiceVoteTakesNoMoreThanItsLimit() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.signIn("投票妈妈");
        Map<String, Object> topic = env.addTopic(env.addForum("投票圈", ""), "周末去哪玩", "2016-05-03 10:00:00");
        // most_choose is 2, below the three items offered, which is the limit the toast later
        // names.
        topic.put("vote", JSON.parseObject("{\"id\":88,\"vote_type\":2,\"item_type\":1,\"most_choose\":2,\"over_time\":86400,"
                + "\"items\":[{\"id\":1,\"name\":\"公园\",\"image\":\"\"},{\"id\":2,\"name\":\"商场\",\"image\":\"\"},"
                + "{\"id\":3,\"name\":\"游乐场\",\"image\":\"\"}]}"));
        final TopicDetailActivity detail = TopicDetailTest.open(env, topic);
        StartTestEnv.await(() -> StartTestEnv.withText(detail.voteLayout, "游乐场") != null);

        StartTestEnv.tap(detail.voteLayout, "公园");
        StartTestEnv.tap(detail.voteLayout, "游乐场");
        // This third choice exceeds the limit of 2, so it is refused with the toast and not added.
        StartTestEnv.tap(detail.voteLayout, "商场");
        assertEquals("最多只能选2项哦", ShadowToast.getTextOfLatestToast());
        StartTestEnv.tap(detail.voteLayout, "投票");
        StartTestEnv.await(() -> env.mine("community_votes").size() == 2);
        List<Object> chosen = new ArrayList<Object>();
        for (Map<String, Object> vote : env.mine("community_votes")) {
            chosen.add(vote.get("item_id"));
        }
        // Item ids come back as strings, and only the first two taps, items 1 and 3, were counted.
        assertEquals(Arrays.asList((Object) "1", "3"), chosen);
    }
}
