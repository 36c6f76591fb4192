package com.velmefen.seeyou.ui.activity.community.block;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velmefen.baby.StartTestEnv;
import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;
import com.velmefen.seeyou.ui.activity.community.blockdetail.BlockDetailActivity;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * A circle of the user's, opened from the /circles tab, asks for its topics and shows them,
 * each row opening its own topic; checking in there, quitting on its detail page (which shows its
 * rules) and joining again change what the server keeps and what the screen offers.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    public static List<String> titles(CommunityBlockActivity circle) {
        List<String> titles = new ArrayList<String>();
        ListAdapter adapter = circle.listView.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof TopicModel) {
                titles.add(((TopicModel) adapter.getItem(i)).title);
            }
        }
        return titles;
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    @Test
    public void aCircleShowsItsTopicsAndCheckingInQuittingAndJoiningReachTheServer() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.signIn("春天妈妈");
        long forum = env.addForum("春天圈", "只聊春天的事\n不发广告");
        Map<String, Object> second = null;
        for (int i = 1; i <= 25; i++) {
            Map<String, Object> topic = env.addTopic(forum, "春天的话题" + i, String.format("2016-03-01 10:%02d:00", i));
            if (i == 24) {
                second = topic;
            }
        }
        env.join(forum);
        final CommunityBlockActivity circle = env.openCircle("春天圈");

        // its first page: the 20 topics replied to last, newest first
        StartTestEnv.await(() -> titles(circle).size() == 20);
        assertEquals("春天的话题25", titles(circle).get(0));
        assertEquals("春天的话题6", titles(circle).get(19));

        // a topic's row (after the list's header, through the ad SDK's adapter) opens that topic
        ListAdapter rows = circle.listView.getAdapter();
        assertEquals("春天的话题24", ((TopicModel) rows.getItem(2)).title);
        rows.getView(2, null, circle.listView).performClick();
        assertEquals(CommunityTestEnv.id(second), StartTestEnv.awaitStarted(TopicDetailActivity.class).getIntExtra("topic_id", 0));

        // checking in is kept on the server under the user, and the arrow replaces the button
        final View checkIn = circle.findViewById(R.id.tvSignBlock);
        final View join = circle.findViewById(R.id.tvAddBlock);
        StartTestEnv.await(() -> shown(checkIn));
        checkIn.performClick();
        StartTestEnv.await(() -> env.mine("community_checkins").size() == 1 && shown(circle.findViewById(R.id.ivRightarrow)));
        assertEquals(String.valueOf(forum), env.mine("community_checkins").get(0).get("forum_id"));

        // the detail page shows the rules line by line; quitting there leaves the circle
        circle.findViewById(R.id.llQuanInfo).performClick();
        final BlockDetailActivity detail = env.next(BlockDetailActivity.class);
        final LinearLayout rules = (LinearLayout) detail.findViewById(R.id.linearRule);
        StartTestEnv.await(() -> rules.getChildCount() == 2);
        assertEquals("只聊春天的事", ((TextView) rules.getChildAt(0).findViewById(R.id.tvRuleContent)).getText().toString());
        detail.findViewById(R.id.ivAdd).performClick();
        StartTestEnv.await(() -> env.joinedOnServer().isEmpty() && shown(join));

        // the circle's join button joins it again
        join.performClick();
        StartTestEnv.await(() -> env.joinedOnServer().equals(Arrays.asList(String.valueOf(forum))) && !shown(join));
        assertTrue(!circle.isFinishing());
    }
}
