package com.velmefen.seeyou.ui.activity.community.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;
import com.velmefen.seeyou.ui.activity.community.blockdetail.BlockDetailActivity;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * J29: a circle (CommunityBlockActivity) opens with its topics; joining and checking in there, and
 * quitting on its detail page (BlockDetailActivity, which shows the circle's rules), change what
 * the server keeps and what both screens show.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    private static List<TopicModel> topics(CommunityBlockActivity block) {
        List<TopicModel> topics = new ArrayList<TopicModel>();
        ListAdapter adapter = block.listView.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof TopicModel) {
                topics.add((TopicModel) adapter.getItem(i));
            }
        }
        return topics;
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    private int checkinsOnServer(CommunityTestEnv env, int forumId) {
        int n = 0;
        for (Map<String, Object> c : env.table("community_checkins")) {
            if (env.token.equals(c.get("user")) && String.valueOf(forumId).equals(String.valueOf(c.get("forum_id")))) {
                n++;
            }
        }
        return n;
    }

    @Test
    public void aCircleShowsItsTopicsAndJoiningCheckingInAndQuittingReachTheServer() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-j29", 7029);
        env.addForum(290, "春天妈妈", "只聊春天的事\n不发广告\n互相帮助");
        for (int i = 1; i <= 25; i++) {
            env.addTopic(29000 + i, 290, "春天的话题" + i, String.format("2016-03-01 10:%02d:00", i));
        }
        final CommunityBlockActivity block = Robolectric.buildActivity(CommunityBlockActivity.class,
                CommunityBlockActivity.createIntent(env.app, 290)).setup().get();

        // the circle's first page: its 20 newest topics, newest reply first
        CommunityTestEnv.await(() -> topics(block).size() == 20);
        assertEquals("春天的话题25", topics(block).get(0).title);
        assertEquals("春天的话题6", topics(block).get(19).title);

        // not joined yet: the join button shows; tapping it joins on the server, and the check-in
        // button takes its place
        final View join = block.findViewById(R.id.tvAddBlock);
        final View signIn = block.findViewById(R.id.tvSignBlock);
        final View arrow = block.findViewById(R.id.ivRightarrow);
        CommunityTestEnv.await(() -> block.homeModel.data != null && shown(join));
        assertFalse(shown(signIn));
        join.performClick();
        CommunityTestEnv.await(() -> env.joinedOnServer().contains("290") && shown(signIn));
        assertFalse(shown(join));

        // checking in is kept on the server, and the arrow replaces the check-in button
        signIn.performClick();
        CommunityTestEnv.await(() -> checkinsOnServer(env, 290) == 1 && shown(arrow));
        assertFalse(shown(signIn));

        // the circle's detail page shows its rules, line by line, and the quit button
        block.findViewById(R.id.llQuanInfo).performClick();
        Intent started = shadowOf(env.app).getNextStartedActivity();
        assertEquals(BlockDetailActivity.class.getName(), started.getComponent().getClassName());
        final BlockDetailActivity detail = Robolectric.buildActivity(BlockDetailActivity.class, started).setup().get();
        final LinearLayout rules = (LinearLayout) detail.findViewById(R.id.linearRule);
        CommunityTestEnv.await(() -> rules.getChildCount() == 3);
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < rules.getChildCount(); i++) {
            lines.add(((TextView) rules.getChildAt(i).findViewById(R.id.tvRuleContent)).getText().toString());
        }
        assertEquals(Arrays.asList("只聊春天的事", "不发广告", "互相帮助"), lines);
        assertEquals("春天妈妈", ((TextView) detail.findViewById(R.id.tvCircleName)).getText().toString());
        assertEquals("春天妈妈圈规", ((TextView) detail.findViewById(R.id.tvOneStipulate)).getText().toString());
        assertEquals("1", ((TextView) detail.findViewById(R.id.tvMemberCount)).getText().toString());

        // quitting there leaves the circle on the server, and the circle screen offers joining again
        detail.findViewById(R.id.ivAdd).performClick();
        CommunityTestEnv.await(() -> !env.joinedOnServer().contains("290") && shown(join));
        assertFalse(shown(signIn));
        assertTrue(env.joinedOnServer().isEmpty());
    }
}
