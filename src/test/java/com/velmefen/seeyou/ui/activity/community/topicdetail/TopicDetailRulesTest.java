package com.velmefen.seeyou.ui.activity.community.topicdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;
import com.velmefen.seeyou.ui.activity.community.model.TopicCommentModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The topic screen's rules: a message opens the topic at the reply it is about; "只看楼主" shows
 * the owner's replies only; a multiple-choice vote takes no more than its limit; an empty reply is
 * refused, and a user outside the circle is asked to join it before replying.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicDetailRulesTest {

    @Test
    public void aMessageOpensTheTopicAtItsReply() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-r30a", 7301);
        env.addForum(805, "消息圈", "");
        env.join(805);
        env.addTopic(80501, 805, "很多回复的话题", CommunityTestEnv.now());
        for (int floor = 1; floor <= 30; floor++) {
            TopicDetailTest.addReply(env, 80600 + floor, 80501, 805, floor, "第" + floor + "楼", 9900 + floor);
        }
        TopicDetailActivity.openFromMessage(env.app, 80501, 80625, "用户9925", false, null);
        Intent started = shadowOf(env.app).getNextStartedActivity();
        final TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, started).setup().get();

        CommunityTestEnv.await(() -> detail.detailModel.reviews.size() > 0);
        assertEquals("第25楼", detail.detailModel.reviews.get(0).content);
        assertEquals("80625", String.valueOf(env.server.store().lastCall("/v2/topic_detail").params.get("review_id")));
    }

    @Test
    public void ownerOnlyShowsTheOwnersReplies() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-r30b", 7302);
        env.addForum(806, "楼主圈", "");
        env.join(806);
        env.addTopic(80601, 806, "楼主的话题", CommunityTestEnv.now());
        // the topic's publisher is 9900 (see CommunityTestEnv.addTopic)
        TopicDetailTest.addReply(env, 80701, 80601, 806, 1, "楼主补充一", 9900);
        TopicDetailTest.addReply(env, 80702, 80601, 806, 2, "路人回复", 9911);
        TopicDetailTest.addReply(env, 80703, 80601, 806, 3, "楼主补充二", 9900);
        final TopicDetailActivity detail = TopicDetailTest.open(env, 80601);
        CommunityTestEnv.await(() -> TopicDetailTest.shownReplies(detail).size() == 3);

        detail.findViewById(R.id.tvTitle).performClick();
        LinearLayout tabs = (LinearLayout) detail.menuLayout.getChildAt(0);
        tabs.getChildAt(2).performClick();
        CommunityTestEnv.await(() -> TopicDetailTest.shownReplies(detail).size() == 2);
        assertEquals(Arrays.asList("楼主补充一", "楼主补充二"), TopicDetailTest.shownReplies(detail));
        assertEquals("owner", env.server.store().lastCall("/v2/topic_detail").params.get("filter_by"));
    }

    @Test
    public void aMultipleChoiceVoteTakesNoMoreThanItsLimit() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-r30d", 7304);
        env.addForum(808, "投票圈", "");
        env.join(808);
        Map<String, Object> topic = env.addTopic(80801, 808, "周末去哪玩", CommunityTestEnv.now());
        Map<String, Object> vote = new LinkedHashMap<String, Object>();
        vote.put("id", 88);
        vote.put("vote_type", 2);
        vote.put("item_type", 1);
        vote.put("most_choose", 2);
        vote.put("over_time", 86400);
        List<Object> items = new ArrayList<Object>();
        String[] names = {"公园", "商场", "游乐场"};
        for (int i = 0; i < names.length; i++) {
            Map<String, Object> option = new LinkedHashMap<String, Object>();
            option.put("id", i + 1);
            option.put("name", names[i]);
            option.put("image", "");
            items.add(option);
        }
        vote.put("items", items);
        topic.put("vote", vote);
        final TopicDetailActivity detail = TopicDetailTest.open(env, 80801);
        CommunityTestEnv.await(() -> detail.detailModel.topic != null && detail.detailModel.topic.vote != null
                && TopicDetailTest.withText(detail.voteLayout, "游乐场") != null);

        TopicDetailTest.tapIn(detail.voteLayout, "公园");
        TopicDetailTest.tapIn(detail.voteLayout, "游乐场");
        TopicDetailTest.tapIn(detail.voteLayout, "商场");
        assertEquals("最多只能选2项哦", ShadowToast.getTextOfLatestToast());
        TopicDetailTest.tapIn(detail.voteLayout, "投票");
        CommunityTestEnv.await(() -> TopicDetailTest.rowsOf(env, "community_votes", "tok-r30d").size() == 2);
        List<Object> chosen = new ArrayList<Object>();
        for (Map<String, Object> row : TopicDetailTest.rowsOf(env, "community_votes", "tok-r30d")) {
            chosen.add(row.get("item_id"));
        }
        assertEquals(Arrays.asList((Object) "1", "3"), chosen);
    }

    @Test
    public void anEmptyReplyIsRefusedAndAnOutsiderIsAskedToJoin() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-r30c", 7303);
        env.addForum(807, "没加入的圈", "");
        env.addTopic(80701, 807, "圈外看到的话题", CommunityTestEnv.now());
        final TopicDetailActivity detail = TopicDetailTest.open(env, 80701);
        CommunityTestEnv.await(() -> detail.detailModel.topic != null && detail.block != null);
        int repliesBefore = env.table("community_replies").size();

        detail.replyEdit.setText("   ");
        detail.findViewById(R.id.tvSend).performClick();
        assertEquals("回复内容不能为空~", ShadowToast.getTextOfLatestToast());

        detail.replyEdit.setText("我想说两句");
        detail.findViewById(R.id.tvSend).performClick();
        CommunityTestEnv.await(() -> ShadowDialog.getLatestDialog() != null
                && TopicDetailTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加入话题所在的圈子后才能回复哦") != null);
        assertNotNull(TopicDetailTest.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "加入圈子"));
        CommunityTestEnv.await(() -> true);
        assertEquals(repliesBefore, env.table("community_replies").size());
        for (Map<String, Object> reply : env.table("community_replies")) {
            assertTrue(!"我想说两句".equals(reply.get("content")));
        }
        for (TopicCommentModel shown : detail.detailModel.reviews) {
            assertTrue(!"我想说两句".equals(shown.content));
        }
    }
}
