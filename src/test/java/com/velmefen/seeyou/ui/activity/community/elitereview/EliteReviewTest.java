package com.velmefen.seeyou.ui.activity.community.elitereview;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velmefen.seeyou.p_community.R;
import com.velmefen.seeyou.ui.activity.community.CommunityTestEnv;
import com.velmefen.seeyou.ui.activity.community.model.EliteReviewTopicModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * J36: the elite-review screen shows the circle's new elite topics one by one with their replies;
 * each verdict is sent to the server and the next topic slides in; when none is left the screen
 * says so.
 */
@RunWith(RobolectricTestRunner.class)
public class EliteReviewTest {

    static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        if (root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    /** the title of the topic on show */
    static String shownTitle(EliteReviewActivity review) throws Exception {
        Field field = EliteReviewActivity.class.getDeclaredField("displayedTopics");
        field.setAccessible(true);
        List<?> shown = (List<?>) field.get(review);
        return shown.isEmpty() ? null : ((EliteReviewTopicModel) shown.get(0)).title;
    }

    static List<Object> verdicts(CommunityTestEnv env) {
        List<Object> verdicts = new ArrayList<Object>();
        for (Map<String, Object> audit : env.table("community_elite_audits")) {
            if ("tok-j36".equals(audit.get("user"))) {
                verdicts.add(audit.get("topic_id") + ":" + audit.get("result"));
            }
        }
        return verdicts;
    }

    @Test
    public void eachEliteTopicIsJudgedInTurnAndTheVerdictsReachTheServer() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.start("tok-j36", 7360);
        env.addForum(860, "精华圈", "");
        env.join(860);
        env.addTopic(86001, 860, "自制辅食日记", "2016-09-02 10:00:00").put("is_elite", true);
        env.addTopic(86002, 860, "早产宝宝成长记", "2016-09-01 10:00:00").put("is_elite", true);
        env.addTopic(86003, 860, "普通的话题", "2016-09-03 10:00:00");
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        reply.put("id", 86101);
        reply.put("topic_id", "86001");
        reply.put("forum_id", "860");
        reply.put("content", "写得真好");
        reply.put("image", "");
        reply.put("publisher_id", 9301);
        reply.put("publisher_name", "小美");
        reply.put("floor_no", 1);
        reply.put("published_date", "2016-09-02 11:00:00");
        reply.put("is_deleted", false);
        env.table("community_replies").add(reply);

        Intent intent = new Intent(env.app, EliteReviewActivity.class);
        intent.putExtra("BlockId", "860");
        final EliteReviewActivity review = Robolectric.buildActivity(EliteReviewActivity.class, intent).setup().get();

        // the newest elite topic first, with its replies
        final View content = review.findViewById(R.id.flContent);
        CommunityTestEnv.await(() -> "自制辅食日记".equals(shownTitle(review)) && content.getVisibility() == View.VISIBLE);
        CommunityTestEnv.await(() -> texts(content).contains("写得真好"));
        assertEquals(View.VISIBLE, review.findViewById(R.id.linearBottom).getVisibility());

        // "精华": kept on the server, and the next topic comes
        review.findViewById(R.id.tvGreat).performClick();
        CommunityTestEnv.await(() -> "早产宝宝成长记".equals(shownTitle(review)) && verdicts(env).size() == 1);
        assertEquals(Arrays.asList((Object) "86001:3"), verdicts(env));

        // "不是精华" on the last one (once the slide has ended): kept too, and then nothing is left
        CommunityTestEnv.await(() -> true);
        review.findViewById(R.id.tvBad).performClick();
        CommunityTestEnv.await(() -> verdicts(env).size() == 2 && content.getVisibility() == View.GONE);
        assertEquals(Arrays.asList((Object) "86001:3", "86002:1"), verdicts(env));
        assertEquals(Boolean.TRUE, env.table("community_topics").stream()
                .filter(t -> "86001".equals(String.valueOf(t.get("id")))).findFirst().get().get("is_elite"));
        assertEquals(Boolean.FALSE, env.table("community_topics").stream()
                .filter(t -> "86002".equals(String.valueOf(t.get("id")))).findFirst().get().get("is_elite"));
        CommunityTestEnv.await(() -> texts(review.findViewById(R.id.loadingView)).contains("没有需要审核的帖子了"));
    }
}
