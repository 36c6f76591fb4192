package com.velmefen.seeyou.ui.activity.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oblatia.sdk.common.http.HttpHelper;
import com.velmefen.baby.StartTestEnv;
import com.velmefen.seeyou.ui.activity.community.block.CommunityBlockActivity;
import com.velmefen.seeyou.ui.activity.community.controller.CommunityController;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityCacheManager;
import com.velmefen.seeyou.ui.activity.community.manager.CommunityHttpManager;
import com.velmefen.seeyou.ui.activity.community.model.TopicModel;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicDetailActivity;
import com.velmefen.seeyou.ui.activity.community.topicdetail.TopicPushBlackListController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The rules the community screens rest on: a circle's topics come page by page after the last one
 * shown, the pinned one first; the topics whose pushes the user muted are fetched after login,
 * none too, and by the block list's sync; a user banned in a circle gets 430 and its screen closes; a deleted topic's screen
 * says so and closes.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityRulesTest {

    @Test
    public void aCirclesTopicsComePageByPageAfterTheLastOneShown() throws Exception {
        CommunityTestEnv env = CommunityTestEnv.signIn("翻页妈妈");
        long forum = env.addForum("翻页圈", "");
        List<String> expected = new ArrayList<String>();
        for (int i = 1; i <= 45; i++) {
            Map<String, Object> topic = env.addTopic(forum, "话题" + i, String.format("2016-04-01 08:%02d:00", 60 - i));
            topic.put("is_ontop", i == 45);
            expected.add(String.valueOf(topic.get("id")));
        }
        Collections.rotate(expected, 1);
        CommunityHttpManager manager = new CommunityHttpManager(env.app);
        List<String> seen = new ArrayList<String>();
        List<TopicModel> page = manager.getBlockTopicList(new HttpHelper(), String.valueOf(forum), "", 20, "reviewed_date_desc", "").getResult();
        assertEquals(21, page.size());
        while (!page.isEmpty()) {
            for (TopicModel topic : page) {
                seen.add(topic.id);
            }
            page = manager.getBlockTopicList(new HttpHelper(), String.valueOf(forum), page.get(page.size() - 1).reviewed_date, 20,
                    "reviewed_date_desc", "").getResult();
        }
        assertEquals(expected, seen);
    }

    @Test
    public void theMutedTopicsAreFetchedAfterLoginNoneToo() throws Exception {
        final CommunityTestEnv env = CommunityTestEnv.signIn("静音妈妈");
        // what the app does on each login (CompatInit)
        CommunityController.getInstance().getTopicPushBlacklistId(env.app);
        // the login's own fetch may be rewriting the file, so each check reads it once
        StartTestEnv.await(() -> Collections.emptyList().equals(CommunityCacheManager.getInstance().loadTopicBlackList(env.app)));

        Map<String, Object> muted = new LinkedHashMap<String, Object>();
        muted.put("user", env.token());
        muted.put("topic_id", "4242");
        env.table("community_push_blacklist").add(muted);
        CommunityController.getInstance().getTopicPushBlacklistId(env.app);
        StartTestEnv.await(() -> Arrays.asList("4242").equals(CommunityCacheManager.getInstance().loadTopicBlackList(env.app)));
    }

    @Test
    public void theBlockListSyncStoresTheMutedTopics() throws Exception {
        CommunityTestEnv env = CommunityTestEnv.signIn("屏蔽妈妈");
        // the login's own fetch of the list lands before the topic is muted
        StartTestEnv.settleTasks();
        Map<String, Object> muted = new LinkedHashMap<String, Object>();
        muted.put("user", env.token());
        muted.put("topic_id", "4343");
        env.table("community_push_blacklist").add(muted);

        TopicPushBlackListController.getInstance().syncBlackList(env.app);
        assertTrue(TopicPushBlackListController.getInstance().isBlocked(env.app, 4343));
    }

    @Test
    public void aBannedUserGets430AndTheCircleCloses() throws Exception {
        CommunityTestEnv env = CommunityTestEnv.signIn("禁言妈妈");
        long forum = env.addForum("禁言圈", "");
        Map<String, Object> ban = new LinkedHashMap<String, Object>();
        ban.put("user", env.token());
        ban.put("forum_id", String.valueOf(forum));
        env.table("community_bans").add(ban);

        assertEquals(430, new CommunityHttpManager(env.app).getBlockHome(new HttpHelper(), (int) forum, false).getFailedStatusCode());
        CommunityBlockActivity.start(env.app, (int) forum);
        final CommunityBlockActivity circle = env.next(CommunityBlockActivity.class);
        StartTestEnv.await(circle::isFinishing);
    }

    @Test
    public void aDeletedTopicsScreenSaysSoAndCloses() throws Exception {
        CommunityTestEnv env = CommunityTestEnv.signIn("删帖妈妈");
        Map<String, Object> topic = env.addTopic(env.addForum("删帖圈", ""), "已删的话题", "2016-04-02 08:00:00");
        topic.put("is_deleted", true);
        TopicDetailActivity.open(env.app, CommunityTestEnv.id(topic));
        final TopicDetailActivity detail = env.next(TopicDetailActivity.class);
        StartTestEnv.await(() -> "该话题已删除~".equals(ShadowToast.getTextOfLatestToast()));
        StartTestEnv.await(detail::isFinishing);
    }
}
